// Stand-in for DataFixerUpper: only the members this project calls (real encoding over DynamicOps).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String input) { return DataResult.success(ops.createString(input)); }
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) { return ops.getStringValue(input); }
    };
    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer input) { return DataResult.success(ops.createInt(input)); }
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(Number::intValue); }
    };

    default MapCodec<A> fieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, T map) { return ops.get(map, name).flatMap(v -> codec.parse(ops, v)); }
            public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T map) { return codec.encodeStart(ops, value).map(v -> ops.set(map, name, v)); }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> codec = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T map) {
                Optional<T> v = ops.get(map, name).result();
                return DataResult.success(v.flatMap(t -> codec.parse(ops, t).result()));
            }
            public <T> DataResult<T> encode(Optional<A> value, DynamicOps<T> ops, T map) {
                return value.isEmpty() ? DataResult.success(map) : codec.encodeStart(ops, value.get()).map(v -> ops.set(map, name, v));
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = codec.encodeStart(ops, a);
                    if (!r.isSuccess()) return r;
                    out.add(r.result().get());
                }
                return DataResult.success(ops.createList(out.stream()));
            }
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    for (T t : (Iterable<T>) s::iterator) {
                        DataResult<A> r = codec.parse(ops, t);
                        // A failing element ends the parse here with only that element's error and
                        // no partial list, while the real list codec reads every element and keeps
                        // the good ones as a partial result.
                        if (!r.isSuccess()) return DataResult.error(() -> r.error().get());
                        out.add(r.result().get());
                    }
                    return DataResult.success(List.copyOf(out));
                });
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> codec = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) { return codec.encodeStart(ops, from.apply(input)); }
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) { return codec.parse(ops, input).map(to); }
        };
    }
}
