// Stand-in for DataFixerUpper: only the members this project calls (records of 2 or 3 fields).
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, java.util.function.BiFunction<A, B, O> f) {
            return build(List.of(a, b), v -> f.apply((A) v[0], (B) v[1]));
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        @SuppressWarnings("unchecked")
        public MapCodec<O> apply(Instance<O> i, F3<A, B, C, O> f) {
            return build(List.of(a, b, c), v -> f.apply((A) v[0], (B) v[1], (C) v[2]));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <O> MapCodec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> ctor) {
        return new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, T map) {
                Object[] values = new Object[fields.size()];
                for (int k = 0; k < values.length; k++) {
                    DataResult<?> r = fields.get(k).field.decode(ops, map);
                    // Stops at the first field that fails and returns its message alone, while the
                    // real builder decodes every field and joins their errors.
                    if (!r.isSuccess()) return DataResult.error(() -> r.error().get());
                    values[k] = r.result().orElse(null);
                }
                return DataResult.success(ctor.apply(values));
            }

            public <T> DataResult<T> encode(O value, DynamicOps<T> ops, T map) {
                DataResult<T> out = DataResult.success(map);
                for (RecordCodecBuilder f : fields) {
                    out = out.flatMap(m -> f.field.encode(f.getter.apply(value), ops, m));
                }
                return out;
            }
        };
    }
}
