/*
 * Registers four bow enchantments under the zombies_everywhere namespace through one
 * DeferredRegister; each holder wraps a supplier that builds its Enchantment only when the
 * register is resolved. All four builders share one shape: the bow-enchantable tag from
 * getBowEnchantableItems, no primary items, weight 5, max level 6, the same cost curves, anvil
 * cost 4, hand slots, an empty exclusive set and no effect components. Only the translation key
 * tells them apart.
 */
package com.bratetra.zombies_everywhere.enchantment;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 附魔注册类
 */
public class ModEnchantments {
    // 附魔注册表
    // Enchantments are data-driven: the game posts no registration event for them, so the
    // enchantments themselves are data/zombies_everywhere/enchantment/*.json, with these definitions.
    public static final DeferredRegister<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENTS =
            DeferredRegister.create(Registries.ENCHANTMENT, "zombies_everywhere");
    
    /**
     * 分裂弓弦附魔
     */
    public static final DeferredHolder<net.minecraft.world.item.enchantment.Enchantment, net.minecraft.world.item.enchantment.Enchantment> SPLITTING = ENCHANTMENTS.register(
            "splitting",
            () -> createSplittingEnchantment()
    );
    
    /**
     * 收集弓弦附魔
     */
    public static final DeferredHolder<net.minecraft.world.item.enchantment.Enchantment, net.minecraft.world.item.enchantment.Enchantment> ARROW_COLLECTION = ENCHANTMENTS.register(
            "arrow_collection",
            () -> createArrowCollectionEnchantment()
    );
    
    /**
     * 穿透箭附魔
     */
    public static final DeferredHolder<net.minecraft.world.item.enchantment.Enchantment, net.minecraft.world.item.enchantment.Enchantment> PIERCING_ARROW = ENCHANTMENTS.register(
            "piercing_arrow",
            () -> createPiercingArrowEnchantment()
    );
    
    /**
     * 穿甲附魔
     */
    public static final DeferredHolder<net.minecraft.world.item.enchantment.Enchantment, net.minecraft.world.item.enchantment.Enchantment> ARMOR_PIERCE = ENCHANTMENTS.register(
            "armor_pierce",
            () -> createArmorPierceEnchantment()
    );
    
    /**
     * 创建分裂弓弦附魔
     */
    private static net.minecraft.world.item.enchantment.Enchantment createSplittingEnchantment() {
        // Uses the named bow_enchantable item tag set; its contents are filled in once tags are
        // bound by data loading.
        HolderSet<Item> supportedItems = getBowEnchantableItems();

        // dynamicCost(base, perLevel) gives base + perLevel × (level − 1), so level 1 spans
        // enchanting power 1 to 16 and level 6 spans 51 to 66. Optional.empty() for primary items
        // makes the enchanting table fall back to the supported tag. HolderSet.direct() with no
        // entries leaves the enchantment compatible with every other one, and
        // DataComponentMap.EMPTY means the definition carries no effects. Weight 5 is its relative
        // share when candidates are picked at random. Anvil cost 4 is charged per level, e.g. 4 ×
        // 6 = 24 for level 6 from a non-book item.
        return new net.minecraft.world.item.enchantment.Enchantment(
                Component.translatable("enchantment.zombies_everywhere.splitting"),
                new net.minecraft.world.item.enchantment.Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5,     // weight
                        6,     // maxLevel
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(1, 10),  // minCost
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(16, 10), // maxCost
                        4,     // anvilCost
                        List.of(EquipmentSlotGroup.HAND)
                ),
                HolderSet.direct(),
                DataComponentMap.EMPTY
        );
    }
    
    /**
     * 创建收集弓弦附魔
     * 不与其他附魔互斥
     */
    private static net.minecraft.world.item.enchantment.Enchantment createArrowCollectionEnchantment() {
        // Same tag lookup as the splitting builder; each call asks the registry for the tag again
        // rather than sharing one field.
        HolderSet<Item> supportedItems = getBowEnchantableItems();

        // Identical numbers to splitting, including the empty exclusive set that the no-conflict
        // note in the Javadoc depends on. Changing a value here affects only this enchantment.
        return new net.minecraft.world.item.enchantment.Enchantment(
                Component.translatable("enchantment.zombies_everywhere.arrow_collection"),
                new net.minecraft.world.item.enchantment.Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5,      // weight
                        6,      // maxLevel
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(1, 10),  // minCost
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(16, 10), // maxCost
                        4,      // anvilCost
                        List.of(EquipmentSlotGroup.HAND)
                ),
                HolderSet.direct(),
                DataComponentMap.EMPTY
        );
    }
    
    /**
     * 创建穿透箭附魔
     */
    private static net.minecraft.world.item.enchantment.Enchantment createPiercingArrowEnchantment() {
        // Same bow-enchantable tag as the other three builders, so all four apply to exactly the
        // same items.
        HolderSet<Item> supportedItems = getBowEnchantableItems();

        // Same weight, level range, costs and hand slots as splitting, so table odds and anvil
        // prices match the other three.
        return new net.minecraft.world.item.enchantment.Enchantment(
                Component.translatable("enchantment.zombies_everywhere.piercing_arrow"),
                new net.minecraft.world.item.enchantment.Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5,     // weight
                        6,     // maxLevel
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(1, 10),  // minCost
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(16, 10), // maxCost
                        4,     // anvilCost
                        List.of(EquipmentSlotGroup.HAND)
                ),
                HolderSet.direct(),
                DataComponentMap.EMPTY
        );
    }
    
    /**
     * 创建穿甲附魔
     */
    private static net.minecraft.world.item.enchantment.Enchantment createArmorPierceEnchantment() {
        HolderSet<Item> supportedItems = getBowEnchantableItems();

        // Also declared with no exclusive set, so it can sit on the same bow as splitting,
        // arrow_collection and piercing_arrow, each up to level 6.
        return new net.minecraft.world.item.enchantment.Enchantment(
                Component.translatable("enchantment.zombies_everywhere.armor_pierce"),
                new net.minecraft.world.item.enchantment.Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5,     // weight
                        6,     // maxLevel
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(1, 10),  // minCost
                        net.minecraft.world.item.enchantment.Enchantment.dynamicCost(16, 10), // maxCost
                        4,     // anvilCost
                        List.of(EquipmentSlotGroup.HAND)
                ),
                HolderSet.direct(),
                DataComponentMap.EMPTY
        );
    }
    
    /**
     * 获取弓可附魔物品标签，标签不存在时返回空集合
     */
    private static HolderSet<Item> getBowEnchantableItems() {
        // getOrCreateTag returns a named set that is bound later, when tags are loaded.
        return BuiltInRegistries.ITEM.getOrCreateTag(ItemTags.BOW_ENCHANTABLE);
    }
}
