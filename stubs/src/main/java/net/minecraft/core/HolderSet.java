// Stand-in for Minecraft's HolderSet: only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** An ordered set of holders: a fixed list ({@link Direct}) or the contents of a tag ({@link Named}). */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    int size();

    boolean contains(Holder<T> holder);

    Stream<Holder<T>> stream();

    @SafeVarargs
    static <T> Direct<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> Direct<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    /** Shared list-backed behaviour. */
    abstract class ListBacked<T> implements HolderSet<T> {
        protected abstract List<Holder<T>> contents();

        @Override
        public int size() {
            return contents().size();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return contents().contains(holder);
        }

        @Override
        public Stream<Holder<T>> stream() {
            return contents().stream();
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return contents().iterator();
        }
    }

    class Direct<T> extends ListBacked<T> {
        private final List<Holder<T>> contents;

        Direct(List<Holder<T>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }
    }

    /** A tag's contents, bound when the host loads tags. */
    class Named<T> extends ListBacked<T> {
        private final TagKey<T> key;
        private List<Holder<T>> contents = List.of();

        Named(TagKey<T> key) {
            this.key = key;
        }

        void bind(List<Holder<T>> newContents) {
            this.contents = List.copyOf(newContents);
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents;
        }
    }
}
