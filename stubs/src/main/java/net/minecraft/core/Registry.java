// Stand-in for Minecraft's Registry: only the members this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * A map of id -> value with a {@link Holder.Reference} per entry and tags bound from data. A
 * registry with a default id answers {@link #get} for unknown ids with the default entry (as the
 * item registry answers with air).
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.registerEntry(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.registerEntry(id, value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds an entry; an id or a value can be registered only once. */
    public synchronized Holder.Reference<T> registerEntry(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value already registered in " + key.location() + " as " + byValue.get(value).key().location() + ": " + value);
        }
        Holder.Reference<T> reference = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, reference);
        byValue.put(value, reference);
        return reference;
    }

    /** The entry with this id, the default entry when there is none and the registry has a default, else null. */
    public T get(ResourceLocation id) {
        Holder.Reference<T> reference = id == null ? null : byId.get(id);
        if (reference == null && defaultId != null) {
            reference = byId.get(defaultId);
        }
        return reference == null ? null : reference.value();
    }

    /** The id of a registered value, or null. */
    public ResourceLocation getKey(T value) {
        // This gives null even when the registry has a default; the game's defaulted registries
        // return the default id.
        Holder.Reference<T> reference = byValue.get(value);
        return reference == null ? null : reference.key().location();
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return entryKey.registry().equals(key.location()) ? getHolder(entryKey.location()) : Optional.empty();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> entryKey) {
        return getHolder(entryKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + entryKey.location()));
    }

    /** The registry entry of a registered value, or a direct holder for an unregistered one. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return new ArrayList<>(byId.values()).stream();
    }

    /** The contents of a tag, empty when the tag was never bound or created. */
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    /** The set of a tag, created unbound when absent; loading data fills it in place. */
    public synchronized HolderSet.Named<T> getOrCreateTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    /**
     * Replaces all tag bindings (the host calls this when it loads data): each entry's tag set and
     * each tag's contents are set from {@code bindings}; a tag not in them is left empty.
     */
    public synchronized void bindTags(Map<TagKey<T>, List<Holder<T>>> bindings) {
        Map<Holder.Reference<T>, List<TagKey<T>>> tagsPerEntry = new IdentityHashMap<>();
        tags.values().forEach(set -> set.bind(List.of()));
        for (Map.Entry<TagKey<T>, List<Holder<T>>> e : bindings.entrySet()) {
            tags.computeIfAbsent(e.getKey(), HolderSet.Named::new).bind(e.getValue());
            for (Holder<T> holder : e.getValue()) {
                if (holder instanceof Holder.Reference<T> reference) {
                    tagsPerEntry.computeIfAbsent(reference, r -> new ArrayList<>()).add(e.getKey());
                }
            }
        }
        for (Holder.Reference<T> reference : byId.values()) {
            Collection<TagKey<T>> entryTags = tagsPerEntry.getOrDefault(reference, List.of());
            reference.bindTags(entryTags);
        }
    }

    public int size() {
        return byId.size();
    }

    public Stream<T> stream() {
        return holders().map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Encodes an entry as its id and decodes an id to the registered entry. */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> byId.containsKey(id) ? DataResult.success(byId.get(id).value())
                        : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id),
                value -> {
                    ResourceLocation id = getKey(value);
                    return id != null ? DataResult.success(id)
                            : DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value);
                });
    }

    /** This registry seen as a {@link HolderLookup.RegistryLookup}. */
    public HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
                return getHolder(entryKey);
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
