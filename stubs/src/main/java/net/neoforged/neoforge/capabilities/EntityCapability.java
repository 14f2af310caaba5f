// Stand-in for NeoForge's EntityCapability: only the members this mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Something an entity can offer (e.g. item slots), asked for with a context of type C. */
public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final BiFunction<Entity, C, T> provider;

    private EntityCapability(ResourceLocation name, BiFunction<Entity, C, T> provider) {
        this.name = name;
        this.provider = provider;
    }

    /** A capability asked for without context, offered by the given provider (null = not offered). */
    public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name, BiFunction<Entity, Void, T> provider) {
        // The provider is fixed when the capability is created, unlike NeoForge, where providers
        // are registered per entity type during RegisterCapabilitiesEvent.
        return new EntityCapability<>(name, provider);
    }

    /** What the entity offers for this capability, or null. */
    @Nullable
    public T getCapability(Entity entity, C context) {
        return provider.apply(entity, context);
    }
}
