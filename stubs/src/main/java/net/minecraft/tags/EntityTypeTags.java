// Stand-in for Minecraft's EntityTypeTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

/** Vanilla entity type tag keys (their contents are bound by {@link TagLoader}). */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("undead"));
}
