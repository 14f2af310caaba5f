// Stand-in for NeoForge's NeoForgeMod: only the members this mod calls.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** NeoForge's own content keys. */
public final class NeoForgeMod {
    /** NeoForge's poison damage type (registered with the vanilla damage types, see RegistryAccess.server()). */
    public static final ResourceKey<DamageType> POISON_DAMAGE = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.fromNamespaceAndPath("neoforge", "poison"));
}
