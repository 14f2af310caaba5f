// Stand-in for NeoForge's DeferredHolder: only the members this mod calls.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A holder for an entry that a DeferredRegister will create: it knows the key from the start and
 * finds the registered value in its registry once the registration event has run.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return create(ResourceKey.create(registryKey, id));
    }

    private Optional<Holder.Reference<R>> reference() {
        ResourceKey<Registry<R>> registryKey = ResourceKey.createRegistryKey(key.registry());
        return BuiltInRegistries.registryFor(registryKey).getHolder(key);
    }

    /** The registered value; throws if the registration event has not put it in yet. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value();
    }

    @Override
    public R value() {
        return reference().orElseThrow(() -> new NullPointerException("Trying to access unbound value: " + key)).value();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public boolean is(ResourceKey<R> otherKey) {
        return key.equals(otherKey);
    }

    @Override
    public boolean is(TagKey<R> tag) {
        return reference().map(r -> r.is(tag)).orElse(false);
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Holder<?> h && h.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
