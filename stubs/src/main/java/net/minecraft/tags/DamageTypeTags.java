// Stand-in for Minecraft's DamageTypeTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Vanilla damage type tag keys (their contents are bound by {@link TagLoader}). */
public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("is_fire"));
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("is_projectile"));
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("bypasses_armor"));
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("is_explosion"));
}
