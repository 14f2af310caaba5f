// Stand-in for DataFixerUpper's RecordCodecBuilder: only the members this mod calls.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * One field of a record codec: how to read the field's value from the record ({@code getter}) and
 * how to decode/encode it ({@code codec}). {@link Instance#group} collects fields; the group's
 * {@code apply} gives the builder of the whole record.
 */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return whole.codec;
    }

    /**
     * The builder of a whole record from its fields: decoding reads every field in order and calls
     * {@code make} with the values; encoding writes every field read through its getter.
     */
    @SuppressWarnings("unchecked")
    public static <R> RecordCodecBuilder<R, R> build(List<App<?, ?>> fields, Function<Object[], R> make) {
        MapCodec<R> whole = new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> decoded = ((RecordCodecBuilder<?, ?>) fields.get(i)).codec.decode(ops, input);
                    if (decoded.isError()) {
                        return DataResult.error(decoded.error().get().messageSupplier());
                    }
                    values[i] = decoded.getOrThrow();
                }
                return DataResult.success(make.apply(values));
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(R value, DynamicOps<T> ops, Map<String, T> out) {
                for (App<?, ?> field : fields) {
                    RecordCodecBuilder<R, Object> f = (RecordCodecBuilder<R, Object>) field;
                    DataResult<Map<String, T>> encoded = f.codec.encode(f.getter.apply(value), ops, out);
                    if (encoded.isError()) {
                        return encoded;
                    }
                }
                return DataResult.success(out);
            }
        };
        return new RecordCodecBuilder<>(Function.identity(), whole);
    }

    /** Marker for the record being built (as in {@code Products.P1<RecordCodecBuilder.Mu<O>, T1>}). */
    public static final class Mu<O> {
    }

    /** Collects the fields of record {@code O}. */
    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * This stub has group only for 1, 2, 5 and 6 fields; DataFixerUpper's Instance has
         * overloads for 1 up to 16 fields.
         */
        public <T1> Products.P1<Mu<O>, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(List.of(t1));
        }

        public <T1, T2> Products.P2<Mu<O>, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3, T4, T5> Products.P5<Mu<O>, T1, T2, T3, T4, T5> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5) {
            return new Products.P5<>(List.of(t1, t2, t3, t4, t5));
        }

        public <T1, T2, T3, T4, T5, T6> Products.P6<Mu<O>, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new Products.P6<>(List.of(t1, t2, t3, t4, t5, t6));
        }
    }
}
