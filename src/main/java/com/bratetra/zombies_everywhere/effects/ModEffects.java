/*
 * Registers two mob effects in the zombies_everywhere namespace through a deferred register, and
 * the holders resolve only after EFFECTS is registered on the mod event bus. Both effects are
 * InfectionEffect instances; they differ only in category, color and the sign that scales their
 * speed and max-health modifiers.
 */
package com.bratetra.zombies_everywhere.effects;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "zombies_everywhere");

    /**
     * Harmful variant with a sign of -1: a level 1 speed magnitude of 0.15 becomes a -0.15
     * multiplier.
     */
    public static final DeferredHolder<MobEffect, InfectionEffect> INFECTION =
            EFFECTS.register("infection", () -> new InfectionEffect(
                    MobEffectCategory.HARMFUL,
                    0x7C0A02,
                    -1         // harmful: attributes scaled by magnitude * -1
            ));

    /**
     * The boon reuses those same magnitudes as bonuses.
     */
    public static final DeferredHolder<MobEffect, InfectionEffect> CORRUPTION_BOON =
            EFFECTS.register("corruption_boon", () -> new InfectionEffect(
                    MobEffectCategory.BENEFICIAL,
                    0x9B59B6,
                    +1         // beneficial: sign*magnitude == magnitude
            ));
}
