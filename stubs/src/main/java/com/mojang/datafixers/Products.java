// Stand-in for DataFixerUpper's Products: only the members this mod calls.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function5;
import com.mojang.datafixers.util.Function6;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Groups of 1, 2, 3, 5 or 6 record fields ({@code M} is {@code RecordCodecBuilder.Mu<O>} for record O, so
 * fields added with {@code and} must belong to the same record). {@code and} adds a
 * field; {@code apply} gives the builder of the whole record from a constructor-like function.
 */
@SuppressWarnings("unchecked")
public final class Products {
    private static List<App<?, ?>> plus(List<App<?, ?>> fields, App<?, ?> next) {
        List<App<?, ?>> all = new ArrayList<>(fields);
        all.add(next);
        return all;
    }

    public static final class P1<M, T1> {
        private final List<App<?, ?>> fields;

        public P1(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T2> P2<M, T1, T2> and(App<M, T2> t2) {
            return new P2<>(plus(fields, t2));
        }

        /**
         * The instance argument is ignored here and in every apply below; DataFixerUpper's apply
         * builds its result through that instance.
         */
        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function<T1, R> f) {
            return RecordCodecBuilder.build(fields, v -> f.apply((T1) v[0]));
        }
    }

    public static final class P2<M, T1, T2> {
        private final List<App<?, ?>> fields;

        public P2(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <T3> P3<M, T1, T2, T3> and(App<M, T3> t3) {
            return new P3<>(plus(fields, t3));
        }

        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, BiFunction<T1, T2, R> f) {
            return RecordCodecBuilder.build(fields, v -> f.apply((T1) v[0], (T2) v[1]));
        }
    }

    public static final class P3<M, T1, T2, T3> {
        private final List<App<?, ?>> fields;

        public P3(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function3<T1, T2, T3, R> f) {
            return RecordCodecBuilder.build(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    public static final class P5<M, T1, T2, T3, T4, T5> {
        private final List<App<?, ?>> fields;

        public P5(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance, Function5<T1, T2, T3, T4, T5, R> f) {
            return RecordCodecBuilder.build(fields, v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    public static final class P6<M, T1, T2, T3, T4, T5, T6> {
        private final List<App<?, ?>> fields;

        public P6(List<App<?, ?>> fields) {
            this.fields = fields;
        }

        public <R> RecordCodecBuilder<R, R> apply(RecordCodecBuilder.Instance<R> instance,
                                                  Function6<T1, T2, T3, T4, T5, T6, R> f) {
            return RecordCodecBuilder.build(fields,
                    v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4], (T6) v[5]));
        }
    }
}
