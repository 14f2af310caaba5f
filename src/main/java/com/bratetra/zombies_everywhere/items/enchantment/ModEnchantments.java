package com.bratetra.zombies_everywhere.items.enchantment;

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

// 定义附魔的类
public class ModEnchantments {
    // 附魔注册表
    // Enchantments are data-driven: the game posts no registration event for them, so the
    // enchantments themselves are data/zombies_everywhere/enchantment/*.json, with the definitions
    // of enchantment/ModEnchantments (max level 6).
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = 
            DeferredRegister.create(Registries.ENCHANTMENT, "zombies_everywhere");
    
    // 分裂附魔
    public static final DeferredHolder<Enchantment, Enchantment> SPLITTING = 
            ENCHANTMENTS.register("splitting", () -> createSplittingEnchantment());
            
    // 集箭附魔
    public static final DeferredHolder<Enchantment, Enchantment> ARROW_COLLECTION = 
            ENCHANTMENTS.register("arrow_collection", () -> createArrowCollectionEnchantment());
            
    // 穿透箭附魔
    public static final DeferredHolder<Enchantment, Enchantment> PIERCING_ARROW = 
            ENCHANTMENTS.register("piercing_arrow", () -> createPiercingArrowEnchantment());
            
    // 破甲附魔
    public static final DeferredHolder<Enchantment, Enchantment> ARMOR_PIERCE = 
            ENCHANTMENTS.register("armor_pierce", () -> createArmorPierceEnchantment());
    
    // === 分裂附魔定义 ===
    private static Enchantment createSplittingEnchantment() {
        // 获取适用于弓的物品集合
        HolderSet<Item> supportedItems = getBowEnchantableItems();
        
        // 创建分裂附魔实例
        return new Enchantment(
                Component.translatable("enchantment.zombies_everywhere.splitting"),
                new Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5, // 权重
                        255, // 最大等级
                        Enchantment.dynamicCost(1, 10), // 最小消耗
                        Enchantment.dynamicCost(16, 10), // 最大消耗
                        4, // 铁砧消耗
                        List.of(EquipmentSlotGroup.HAND) // 适用槽位：手持
                ),
                HolderSet.direct(), // 互斥附魔
                DataComponentMap.EMPTY // 附魔特效组件
        );
    }
    
    // === 集箭附魔定义 ===
    private static Enchantment createArrowCollectionEnchantment() {
        // 获取适用于弓的物品集合
        HolderSet<Item> supportedItems = getBowEnchantableItems();
        
        // 创建集箭附魔实例
        return new Enchantment(
                Component.translatable("enchantment.zombies_everywhere.arrow_collection"),
                new Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5, // 权重
                        255, // 最大等级
                        Enchantment.dynamicCost(1, 10), // 最小消耗
                        Enchantment.dynamicCost(16, 10), // 最大消耗
                        4, // 铁砧消耗
                        List.of(EquipmentSlotGroup.HAND) // 适用槽位：手持
                ),
                HolderSet.direct(), // 互斥附魔
                DataComponentMap.EMPTY // 附魔特效组件
        );
    }
    
    // === 穿透箭附魔定义 ===
    private static Enchantment createPiercingArrowEnchantment() {
        // 获取适用于弓的物品集合
        HolderSet<Item> supportedItems = getBowEnchantableItems();
        
        // 创建穿透箭附魔实例
        return new Enchantment(
                Component.translatable("enchantment.zombies_everywhere.piercing_arrow"),
                new Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5, // 权重
                        255, // 最大等级
                        Enchantment.dynamicCost(1, 10), // 最小消耗
                        Enchantment.dynamicCost(16, 10), // 最大消耗
                        4, // 铁砧消耗
                        List.of(EquipmentSlotGroup.HAND) // 适用槽位：手持
                ),
                HolderSet.direct(), // 互斥附魔
                DataComponentMap.EMPTY // 附魔特效组件
        );
    }
    
    // === 破甲附魔定义 ===
    private static Enchantment createArmorPierceEnchantment() {
        // 获取适用于弓的物品集合
        HolderSet<Item> supportedItems = getBowEnchantableItems();
        
        // 创建破甲附魔实例
        return new Enchantment(
                Component.translatable("enchantment.zombies_everywhere.armor_pierce"),
                new Enchantment.EnchantmentDefinition(
                        supportedItems,
                        Optional.empty(),
                        5, // 权重
                        255, // 最大等级
                        Enchantment.dynamicCost(1, 10), // 最小消耗
                        Enchantment.dynamicCost(16, 10), // 最大消耗
                        4, // 铁砧消耗
                        List.of(EquipmentSlotGroup.HAND) // 适用槽位：手持
                ),
                HolderSet.direct(), // 互斥附魔
                DataComponentMap.EMPTY // 附魔特效组件
        );
    }
    
    // === 辅助方法：获取适用于弓的物品集合 ===
    private static HolderSet<Item> getBowEnchantableItems() {
        // 获取"可附魔为弓"标签的物品集合
        // Uses a named tag set that is created when absent and filled once item tags are bound, so
        // each enchantment accepts the tagged items and never fails to build. The lookup runs inside
        // each registration supplier, so the set is taken when the supplier runs, not at class
        // load.
        return BuiltInRegistries.ITEM.getOrCreateTag(ItemTags.BOW_ENCHANTABLE);
    }
}
