// Stand-in for DataFixerUpper: only the members this project calls (a field set inside a map).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, T map);

    public abstract <T> DataResult<T> encode(A value, DynamicOps<T> ops, T map);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public Codec<A> codec() {
        MapCodec<A> map = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return map.encode(input, ops, ops.emptyMap()); }
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return map.decode(ops, input); }
        };
    }
}
