/*
 * Registers the mod's loot modifier codecs under the zombies_everywhere namespace, so loot
 * modifier JSON can name them by id as its type.
 */
package com.bratetra.zombies_everywhere.loot;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class LootModifiers {
    /**
     * Entries resolve only after this register is attached to the mod event bus. Reading either
     * supplier before that fails.
     */
    public static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "zombies_everywhere");

    public static final Supplier<MapCodec<ZombieLootModifier>> ZOMBIE_LOOT_MODIFIER =
            GLOBAL_LOOT_MODIFIER_SERIALIZERS.register("zombie_loot_modifier", () -> ZombieLootModifier.CODEC);

    /**
     * The supplier returns the class's static CODEC, so JSON typed
     * zombies_everywhere:explosive_arrow_chest_loot decodes with its min_count and max_count
     * fields.
     */
    public static final Supplier<MapCodec<ExplosiveArrowChestLootModifier>> EXPLOSIVE_ARROW_CHEST_LOOT =
            GLOBAL_LOOT_MODIFIER_SERIALIZERS.register("explosive_arrow_chest_loot", () -> ExplosiveArrowChestLootModifier.CODEC);
}
