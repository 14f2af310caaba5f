// Stand-in for Minecraft's Enchantment: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;

/** A data-driven enchantment: its name, where it applies, its costs and what it excludes. */
public record Enchantment(
        Component description,
        EnchantmentDefinition definition,
        HolderSet<Enchantment> exclusiveSet,
        DataComponentMap effects) {

    /** A cost of base at level 1, plus perLevelAboveFirst for each level above it. */
    public static Cost dynamicCost(int base, int perLevelAboveFirst) {
        return new Cost(base, perLevelAboveFirst);
    }

    public record Cost(int base, int perLevelAboveFirst) {
    }

    public record EnchantmentDefinition(
            HolderSet<Item> supportedItems,
            Optional<HolderSet<Item>> primaryItems,
            int weight,
            int maxLevel,
            Cost minCost,
            Cost maxCost,
            int anvilCost,
            List<EquipmentSlotGroup> slots) {
    }
}
