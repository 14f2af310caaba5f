/*
 * Answers queries about corrupted vanilla equipment, some through item tags and some through a
 * mapping built from item components. On first use, the mapping reads every registered item's
 * `CORRUPTED_FROM` component and builds a map each way between vanilla ids and corrupted item ids.
 * It is cached for the rest of the run, so the first query must come after item registration. The
 * same mapping feeds the energy cost, which combines a per-item configured base cost with a
 * stepped curve over the current enhancement level. Random sword and armor bonuses are drawn from
 * configured ranges.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.config.VanillaEnhancementCostConfig;
import com.bratetra.zombies_everywhere.items.components.ModComponents;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * 强化原版装备功能的通用查询助手。
 */
public final class VanillaEnhancementHelper {

    private VanillaEnhancementHelper() {}

    // Tag keys
    public static final TagKey<Item> VANILLA_ENHANCEABLE = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "vanilla_enhanceable"));
    /**
     * These tags get their members from data files, whereas `isCorruptedVanilla` and the id
     * lookups use the component mapping. The two sources are independent of each other.
     */
    public static final TagKey<Item> CORRUPTED_VANILLA_ITEMS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_vanilla_items"));
    public static final TagKey<Item> ENHANCEABLE_INPUTS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "enhanceable_inputs"));

    public static final TagKey<Item> CORRUPTED_VANILLA_SWORDS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_vanilla_swords"));
    public static final TagKey<Item> CORRUPTED_VANILLA_ARMOR = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_vanilla_armor"));

    /**
     * Both maps stay null until `ensureMappings` first runs, and are then never rebuilt.
     */
    private static Map<ResourceLocation, ResourceLocation> vanillaToCorrupted;
    private static Map<ResourceLocation, ResourceLocation> corruptedToVanilla;

    private static void ensureMappings() {
        // After the first build this returns at once, so items added to the registry later never
        // enter the maps.
        if (vanillaToCorrupted != null) return;
        Map<ResourceLocation, ResourceLocation> v2c = new HashMap<>();
        Map<ResourceLocation, ResourceLocation> c2v = new HashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation source = item.components().get(ModComponents.CORRUPTED_FROM.get());
            if (source == null) continue;
            ResourceLocation corruptedId = item.builtInRegistryHolder().key().location();
            // When two items name the same vanilla source, the first one met in registry iteration
            // keeps the vanilla-to-corrupted entry and a warning is logged. Both still get a
            // corrupted-to-vanilla entry.
            ResourceLocation existing = v2c.putIfAbsent(source, corruptedId);
            if (existing != null && !existing.equals(corruptedId)) {
                ZombiesEverywhere.LOGGER.warn("[VanillaEnhance] 重复 CORRUPTED_FROM 映射 {}：{} 与 {}，保留前者", source, existing, corruptedId);
            }
            c2v.put(corruptedId, source);
        }
        vanillaToCorrupted = v2c;
        corruptedToVanilla = c2v;
    }

    private static ResourceLocation itemId(ItemStack stack) {
        return stack.getItem().builtInRegistryHolder().key().location();
    }

    public static boolean isCorruptedVanilla(ItemStack stack) {
        ensureMappings();
        return corruptedToVanilla.containsKey(itemId(stack));
    }

    public static boolean isCorruptedVanillaSword(ItemStack stack) {
        return stack.is(CORRUPTED_VANILLA_SWORDS);
    }

    public static boolean isCorruptedVanillaArmor(ItemStack stack) {
        return stack.is(CORRUPTED_VANILLA_ARMOR);
    }

    public static boolean isVanillaEnhanceable(ItemStack stack) {
        return stack.is(VANILLA_ENHANCEABLE);
    }

    public static boolean isEnhanceableInput(ItemStack stack) {
        return stack.is(ENHANCEABLE_INPUTS);
    }

    /**
     * Returns `Items.AIR` instead of null when the stack's item has no corrupted counterpart.
     */
    public static Item correspondingCorruptedItem(ItemStack vanillaStack) {
        ensureMappings();
        ResourceLocation corruptedId = vanillaToCorrupted.get(itemId(vanillaStack));
        if (corruptedId == null) return Items.AIR;
        Item item = BuiltInRegistries.ITEM.get(corruptedId);
        return item != null ? item : Items.AIR;
    }

    /**
     * A corrupted item yields its vanilla source id, and a vanilla item that has a corrupted
     * counterpart yields its own id. For example, both minecraft:iron_sword and the item made from
     * it yield minecraft:iron_sword. Any other item yields null.
     */
    public static ResourceLocation correspondingVanillaId(ItemStack stack) {
        ensureMappings();
        ResourceLocation id = itemId(stack);
        ResourceLocation mapped = corruptedToVanilla.get(id);
        return mapped != null ? mapped : (vanillaToCorrupted.containsKey(id) ? id : null);
    }

    // ===== 能量消耗 =====

    /** 返回强化一次该装备所需的能量点数（已计入阶梯增长）。不支持的物品返回 0。 */
    public static int getEnergyCost(ItemStack equipment) {
        // Vanilla and corrupted forms therefore share one cost entry keyed by the vanilla id.
        // Unsupported items return 0, while any supported item costs at least 1.
        ResourceLocation vanillaId = correspondingVanillaId(equipment);
        if (vanillaId == null) return 0;
        int maxCost = VanillaEnhancementCostConfig.getInstance().getCost(vanillaId);
        return applyCostCurve(maxCost, EnhancementHelper.getEnhancementLevel(equipment));
    }

    /**
     * 阶梯式能量递增公式：
     * 每 {@code stepLevels} 级提升一个阶梯，第 N 阶梯的成本 = {@code maxCost * min(1.0, stepRatio * (N+1))}，
     * 最少为 1。
     *
     * @param maxCost       该装备配置的基础消耗
     * @param currentLevel  该件装备当前已强化的等级
     */
    public static int applyCostCurve(int maxCost, int currentLevel) {
        int stepLevels = Config.VANILLA_ENHANCE_COST_STEP_LEVELS.get();
        double stepRatio = Config.VANILLA_ENHANCE_COST_STEP_RATIO.get();
        // `Math.max` keeps a configured step of zero or less from dividing by zero, and `floorDiv`
        // sends negative levels to negative buckets. For example, with `stepLevels` 5 and
        // `stepRatio` 0.25, level 7 falls in bucket 1, giving a ratio of 0.5.
        int bucket = Math.floorDiv(currentLevel, Math.max(1, stepLevels));
        double ratio = stepRatio * (bucket + 1);
        // Continuing the example with `maxCost` 40, level 7 costs 20. Level 20 gives a ratio of
        // 1.25, which is capped at 1.0 for a cost of 40. A `maxCost` of 0 still returns 1.
        return Math.max(1, (int) Math.round(maxCost * Math.min(1.0, ratio)));
    }

    // ===== 加成随机 =====

    public static double rollSwordBonus(RandomSource random) {
        double min = Config.VANILLA_ENHANCE_SWORD_BONUS_MIN.get();
        double max = Config.VANILLA_ENHANCE_SWORD_BONUS_MAX.get();
        // Taking the min and the absolute difference yields a value in [lower, upper) even if the
        // configured min and max are swapped. For example, with 0.1 and 0.3 the result is 0.1 + r
        // × 0.2.
        return Math.min(min, max) + random.nextDouble() * Math.abs(max - min);
    }

    public static double rollArmorBonus(RandomSource random) {
        double min = Config.VANILLA_ENHANCE_ARMOR_BONUS_MIN.get();
        double max = Config.VANILLA_ENHANCE_ARMOR_BONUS_MAX.get();
        return Math.min(min, max) + random.nextDouble() * Math.abs(max - min);
    }

    /**
     * The midpoint does not depend on which bound is larger, so it matches the centre of the range
     * that `rollSwordBonus` draws from.
     */
    public static double swordBonusMidpoint() {
        return (Config.VANILLA_ENHANCE_SWORD_BONUS_MIN.get() + Config.VANILLA_ENHANCE_SWORD_BONUS_MAX.get()) / 2.0;
    }

    public static double armorBonusMidpoint() {
        return (Config.VANILLA_ENHANCE_ARMOR_BONUS_MIN.get() + Config.VANILLA_ENHANCE_ARMOR_BONUS_MAX.get()) / 2.0;
    }
}
