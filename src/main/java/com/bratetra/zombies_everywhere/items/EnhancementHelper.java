/*
 * Tracks an item's enhancement progress. It rolls success chances and random percentage bonuses,
 * and stores each bonus as one entry in a per-category list kept in the stack's history data
 * component. Every write reads the current history record, builds a new record with one list or
 * the attribute map changed, and sets it back on the stack, so no stored list is changed in place.
 * Preview helpers append a fixed entry that the matching removeLast helper must later pop, so
 * previews and removals have to be paired. Other helpers add or upgrade one random enchantment
 * from a pool for each item type, pick a random eighth-level attribute, and read custom
 * enchantment levels by registry id.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.components.EnhancementHistoryComponent;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.bratetra.zombies_everywhere.items.components.ModComponents;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class EnhancementHelper {
    /**
     * Candidate pool for sword upgrades. Ids are resolved against the live enchantment registry
     * when a roll happens, so an id the registry lacks is skipped instead of failing.
     */
    private static final List<ResourceLocation> SWORD_ENCHANTMENT_IDS = List.of(
            Enchantments.SHARPNESS.location(),
            Enchantments.SMITE.location(),
            Enchantments.BANE_OF_ARTHROPODS.location(),
            Enchantments.KNOCKBACK.location(),
            Enchantments.FIRE_ASPECT.location(),
            Enchantments.LOOTING.location(),
            Enchantments.SWEEPING_EDGE.location(),
            Enchantments.UNBREAKING.location(),
            Enchantments.MENDING.location()
    );

    /**
     * Armor pool. Unbreaking and Mending appear in all three pools.
     */
    private static final List<ResourceLocation> ARMOR_ENCHANTMENT_IDS = List.of(
            Enchantments.PROTECTION.location(),
            Enchantments.BLAST_PROTECTION.location(),
            Enchantments.FIRE_PROTECTION.location(),
            Enchantments.PROJECTILE_PROTECTION.location(),
            Enchantments.THORNS.location(),
            Enchantments.UNBREAKING.location(),
            Enchantments.MENDING.location()
    );

    /**
     * Bow pool. The last four ids are in the zombies_everywhere namespace and are skipped at roll
     * time if the registry has no entry for them.
     */
    private static final List<ResourceLocation> BOW_ENCHANTMENT_IDS = List.of(
            Enchantments.POWER.location(),
            Enchantments.PUNCH.location(),
            Enchantments.FLAME.location(),
            Enchantments.INFINITY.location(),
            Enchantments.UNBREAKING.location(),
            Enchantments.MENDING.location(),
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "splitting"),
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "arrow_collection"),
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "piercing_arrow"),
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "armor_pierce")
    );

    /**
     * Each rolled bonus is uniform in [0.075, 0.125). Its mean of 0.1 is the same fixed value the
     * preview helpers use.
     */
    private static final double MIN_BONUS = 0.075;
    private static final double MAX_BONUS = 0.125;

    // ===== Attribute bonus system for 8th level effects =====

    public enum EighthLevelAttribute {
        // Sword attributes
        ATTACK_DAMAGE,
        ATTACK_SPEED,
        ATTACK_RANGE,
        // Armor attributes
        ARMOR,
        ARMOR_TOUGHNESS,
        KNOCKBACK_RESISTANCE,
        MAX_HEALTH,
        MOVEMENT_SPEED,
        // Bow attributes
        ARROW_DAMAGE,
        DRAW_SPEED,
        ARROW_VELOCITY,
    }

    // Component-backed bonus histories.
    // Attribute bonuses are stored in the Map keyed by the EighthLevelAttribute enum name.
    private static final String TAG_DAMAGE = "EnhancementDamageHistory";
    private static final String TAG_ARMOR = "EnhancementArmorHistory";
    private static final String TAG_BOW = "EnhancementBowDamageHistory";
    private static final String TAG_HEALTH = "EnhancementHealthHistory";

    /**
     * The chance drops 0.04 per current level, with a floor of 0.1. Level 0 gives 1.0 and level 5
     * gives 0.8. Level 23 would give 0.08, so it is clamped to 0.1. With failure disabled in
     * config, every attempt gets 1.0.
     */
    public static double calculateSuccessRate(int currentLevel) {
        if (!Config.ENHANCEMENT_FAILURE_ENABLED.get()) {
            return 1.0;
        }
        return Math.max(0.1, 1.0 - (currentLevel * 0.04));
    }

    public static boolean rollSuccess(Random random, double successRate) {
        // nextDouble is in [0, 1), so a rate of 1.0 always succeeds and a rate of 0 never does.
        return random.nextDouble() < successRate;
    }

    public static double rollDamageBonus(Random random) {
        // Worked example: a draw of 0.5 gives 0.075 + 0.5 * 0.05 = 0.1.
        return MIN_BONUS + random.nextDouble() * (MAX_BONUS - MIN_BONUS);
    }

    public static double rollHealthBonus(Random random) {
        double min = Config.ARMOR_HEALTH_BONUS_MIN.get();
        double max = Config.ARMOR_HEALTH_BONUS_MAX.get();
        // Using min and abs keeps the range valid even if the config values are swapped. With min
        // 2 and max 1 the result is 1 + r * 1, spanning [1, 2).
        return Math.min(min, max) + random.nextDouble() * Math.abs(max - min);
    }

    /**
     * Reads the level stored on the stack when called. Below the configured start level, or with
     * the feature off, armor gets no health entry.
     */
    private static boolean isHealthBonusEligible(ItemStack armor) {
        return Config.ARMOR_HEALTH_BONUS_ENABLED.get()
                && getEnhancementLevel(armor) >= Config.ARMOR_HEALTH_BONUS_START_LEVEL.get();
    }

    private static double getHealthBonusMidpoint() {
        // A fixed value used for previews and backfill in place of a random roll. Bounds of 1 and
        // 3 give 2.0.
        return (Config.ARMOR_HEALTH_BONUS_MIN.get() + Config.ARMOR_HEALTH_BONUS_MAX.get()) / 2.0;
    }

    // ===== Component history accessors =====

    private static EnhancementHistoryComponent getHistory(ItemStack stack) {
        // A stack without the component reads as EMPTY. Nothing is stored until setHistory runs.
        return stack.getOrDefault(ModComponents.ENHANCEMENT_HISTORY, EnhancementHistoryComponent.EMPTY);
    }

    private static void setHistory(ItemStack stack, EnhancementHistoryComponent h) {
        // Setting the component replaces the whole record. Each write must therefore carry over
        // all four lists and the attribute map.
        stack.set(ModComponents.ENHANCEMENT_HISTORY, h);
    }

    /**
     * The TAG strings only select which list of the record to use. An unknown string yields an
     * empty list, so its sum is 0 and the with* helpers return the record unchanged.
     */
    private static java.util.List<Double> listOf(EnhancementHistoryComponent h, String tagKey) {
        return switch (tagKey) {
            case TAG_DAMAGE -> h.swordDamage();
            case TAG_ARMOR -> h.armorDefense();
            case TAG_HEALTH -> h.armorHealth();
            case TAG_BOW -> h.bowDamage();
            default -> java.util.List.of();
        };
    }

    private static EnhancementHistoryComponent withAppended(EnhancementHistoryComponent h, String tagKey, double value) {
        // Copies the list before adding, so the record already on the stack keeps its own list and
        // only the new record sees the extra entry.
        java.util.List<Double> list = new java.util.ArrayList<>(listOf(h, tagKey));
        list.add(value);
        return switch (tagKey) {
            case TAG_DAMAGE -> new EnhancementHistoryComponent(list, h.armorDefense(), h.armorHealth(), h.bowDamage(), h.attrBonus());
            case TAG_ARMOR -> new EnhancementHistoryComponent(h.swordDamage(), list, h.armorHealth(), h.bowDamage(), h.attrBonus());
            case TAG_HEALTH -> new EnhancementHistoryComponent(h.swordDamage(), h.armorDefense(), list, h.bowDamage(), h.attrBonus());
            case TAG_BOW -> new EnhancementHistoryComponent(h.swordDamage(), h.armorDefense(), h.armorHealth(), list, h.attrBonus());
            default -> h;
        };
    }

    private static EnhancementHistoryComponent withRemovedLast(EnhancementHistoryComponent h, String tagKey) {
        java.util.List<Double> list = new java.util.ArrayList<>(listOf(h, tagKey));
        // Popping an empty list returns the same record. This is why removeLastArmorBonus can pop
        // the health list even when it is empty.
        if (list.isEmpty()) return h;
        list.remove(list.size() - 1);
        return switch (tagKey) {
            case TAG_DAMAGE -> new EnhancementHistoryComponent(list, h.armorDefense(), h.armorHealth(), h.bowDamage(), h.attrBonus());
            case TAG_ARMOR -> new EnhancementHistoryComponent(h.swordDamage(), list, h.armorHealth(), h.bowDamage(), h.attrBonus());
            case TAG_HEALTH -> new EnhancementHistoryComponent(h.swordDamage(), h.armorDefense(), list, h.bowDamage(), h.attrBonus());
            case TAG_BOW -> new EnhancementHistoryComponent(h.swordDamage(), h.armorDefense(), h.armorHealth(), list, h.attrBonus());
            default -> h;
        };
    }

    // ===== Private generic accessors to reduce duplication =====

    private static void addBonusEntry(ItemStack stack, String tagKey, double value) {
        setHistory(stack, withAppended(getHistory(stack), tagKey, value));
    }

    /**
     * Pops only the newest entry for the key, undoing the latest append to that list.
     */
    public static void removeLastBonusEntry(ItemStack stack, String tagKey) {
        setHistory(stack, withRemovedLast(getHistory(stack), tagKey));
    }

    private static double getBonusSum(ItemStack stack, String tagKey) {
        double sum = 0.0;
        // The value is a plain sum of fractions. Entries 0.1 and 0.08 give 0.18, which the
        // multiplier getters turn into 1.18.
        for (double bonus : listOf(getHistory(stack), tagKey)) sum += bonus;
        return sum;
    }

    // ===== Damage bonus accessors =====

    public static void applyDamageBonus(ItemStack sword, Random random) {
        // Appends one rolled entry in [0.075, 0.125) to the sword damage list.
        addBonusEntry(sword, TAG_DAMAGE, rollDamageBonus(random));
    }

    public static void addDamageBonusValue(ItemStack stack, double value) {
        addBonusEntry(stack, TAG_DAMAGE, value);
    }

    public static void addHealthBonusValue(ItemStack stack, double value) {
        addBonusEntry(stack, TAG_HEALTH, value);
    }

    /**
     * Touches the same list as removeLastDamageBonus. Both pop the newest sword damage entry.
     */
    public static void removeLastVanillaDamageBonus(ItemStack stack) {
        removeLastBonusEntry(stack, TAG_DAMAGE);
    }

    public static void removeLastVanillaHealthBonus(ItemStack stack) {
        removeLastBonusEntry(stack, TAG_HEALTH);
    }

    /**
     * Appends identical entries, one per level. For example, 3 levels at 0.1 add 0.3 to the sum.
     * Zero or negative levels add nothing.
     */
    public static void applyFixedDamageBonus(ItemStack stack, int levels, double bonusPerLevel) {
        for (int i = 0; i < levels; i++) {
            addBonusEntry(stack, TAG_DAMAGE, bonusPerLevel);
        }
    }

    /**
     * The 0.1 entry is stored like a real one. If it is not popped with removeLastDamageBonus, it
     * stays and counts in every later sum.
     */
    public static void addPreviewDamageBonus(ItemStack sword) {
        addBonusEntry(sword, TAG_DAMAGE, 0.1);
    }

    public static void removeLastDamageBonus(ItemStack sword) {
        removeLastBonusEntry(sword, TAG_DAMAGE);
    }

    public static double getDamageBonusValue(ItemStack sword) {
        return getBonusSum(sword, TAG_DAMAGE);
    }

    public static double getDamageBonusMultiplier(ItemStack sword) {
        // Bonuses stack additively. Three entries of 0.1 give 1.3, not 1.1 cubed.
        return 1.0 + getDamageBonusValue(sword);
    }

    public static double getPreviewDamageBonusMultiplier(ItemStack sword) {
        // Adds a hypothetical 0.1 without writing to the stack. Using this after
        // addPreviewDamageBonus would count the preview twice.
        return 1.0 + getDamageBonusValue(sword) + 0.1;
    }

    // ===== Armor bonus accessors (for armor sets) =====

    public static void applyArmorBonus(ItemStack armor, Random random) {
        // The armor entry uses the same range as swords. A health entry is added only when the
        // stack is eligible, so the health list can hold fewer entries than the armor list.
        addBonusEntry(armor, TAG_ARMOR, rollDamageBonus(random));
        if (isHealthBonusEligible(armor)) {
            addBonusEntry(armor, TAG_HEALTH, rollHealthBonus(random));
        }
    }

    public static void addPreviewArmorBonus(ItemStack armor) {
        addBonusEntry(armor, TAG_ARMOR, 0.1);
        if (isHealthBonusEligible(armor)) {
            // Uses the midpoint so the preview shows the mean health gain rather than a random
            // one.
            addBonusEntry(armor, TAG_HEALTH, getHealthBonusMidpoint());
        }
    }

    /**
     * Pops the newest entry from both the armor list and the health list. A list that is already
     * empty is left as it is.
     */
    public static void removeLastArmorBonus(ItemStack armor) {
        removeLastBonusEntry(armor, TAG_ARMOR);
        removeLastBonusEntry(armor, TAG_HEALTH);
    }

    public static double getArmorBonusValue(ItemStack armor) {
        return getBonusSum(armor, TAG_ARMOR);
    }

    public static double getArmorBonusMultiplier(ItemStack armor) {
        return 1.0 + getArmorBonusValue(armor);
    }

    public static double getPreviewArmorBonusMultiplier(ItemStack armor) {
        return 1.0 + getArmorBonusValue(armor) + 0.1;
    }

    public static double getHealthBonusValue(ItemStack armor) {
        return getBonusSum(armor, TAG_HEALTH);
    }

    /**
     * Backfill compares this count with the number of entries expected for the stack's level.
     */
    public static int getHealthHistoryCount(ItemStack armor) {
        return getHistory(armor).armorHealth().size();
    }

    /**
     * Walks every slot of the player's inventory and ender chest. Does nothing while health
     * bonuses are disabled in config.
     */
    public static void backfillHealthHistory(Player player) {
        if (!Config.ARMOR_HEALTH_BONUS_ENABLED.get()) return;

        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            backfillArmorStack(inventory.getItem(i));
        }

        var enderChestInventory = player.getEnderChestInventory();
        for (int i = 0; i < enderChestInventory.getContainerSize(); i++) {
            backfillArmorStack(enderChestInventory.getItem(i));
        }
    }

    private static void backfillArmorStack(ItemStack stack) {
        if (stack == null || stack.isEmpty() || !isCorruptedArmor(stack)) return;

        int level = getEnhancementLevel(stack);
        int startLevel = Config.ARMOR_HEALTH_BONUS_START_LEVEL.get();
        if (level < startLevel) return;

        // One health entry is expected for each level from the start level upward. With start 4
        // and level 6 that is 3 entries. A stack already at or above that count is left alone, so
        // repeated backfills add nothing.
        int expected = level - startLevel + 1;
        int existing = getHealthHistoryCount(stack);
        if (existing >= expected) return;

        // Missing entries get the midpoint, not a roll. For example, 1 existing of 3 expected adds
        // 2 midpoint entries.
        for (int i = existing; i < expected; i++) {
            addBonusEntry(stack, TAG_HEALTH, getHealthBonusMidpoint());
        }
    }

    // ===== Bow damage bonus accessors (for bows) =====

    public static void applyBowDamageBonus(ItemStack bow, Random random) {
        // Uses the same roll range as swords, but the entry goes into the separate bow list.
        addBonusEntry(bow, TAG_BOW, rollDamageBonus(random));
    }

    public static void addPreviewBowDamageBonus(ItemStack bow) {
        addBonusEntry(bow, TAG_BOW, 0.1);
    }

    public static void removeLastBowDamageBonus(ItemStack bow) {
        removeLastBonusEntry(bow, TAG_BOW);
    }

    public static double getBowDamageBonusValue(ItemStack bow) {
        return getBonusSum(bow, TAG_BOW);
    }

    public static double getBowDamageBonusMultiplier(ItemStack bow) {
        return 1.0 + getBowDamageBonusValue(bow);
    }

    // ===== 8th level attribute bonus accessors (for all types) =====

    public static void applyEighthLevelBonus(ItemStack stack, EighthLevelAttribute attr, Random random) {
        // Attribute bonuses are a single running total per attribute, not a list. Rolls of 0.1
        // then 0.08 store 0.18, and no helper removes a single roll.
        double bonus = rollDamageBonus(random);
        double current = getAttributeBonusValue(stack, attr);
        setAttributeBonusValue(stack, attr, current + bonus);
    }

    public static double getAttributeBonusValue(ItemStack stack, EighthLevelAttribute attr) {
        // Keyed by the enum constant's name. Renaming a constant leaves its stored value under the
        // old key, and the new name reads as 0.0.
        return getHistory(stack).attrBonus().getOrDefault(attr.name(), 0.0);
    }

    public static void setAttributeBonusValue(ItemStack stack, EighthLevelAttribute attr, double value) {
        EnhancementHistoryComponent h = getHistory(stack);
        // Copies the map before the put, then builds a new record that carries over the four lists
        // unchanged.
        java.util.Map<String, Double> bonus = new java.util.HashMap<>(h.attrBonus());
        bonus.put(attr.name(), value);
        setHistory(stack, new EnhancementHistoryComponent(h.swordDamage(), h.armorDefense(),
                h.armorHealth(), h.bowDamage(), bonus));
    }

    public static double getAttributeBonusMultiplier(ItemStack stack, EighthLevelAttribute attr) {
        return 1.0 + getAttributeBonusValue(stack, attr);
    }

    // Convenience methods for specific item types

    public static void applyArmorEighthLevelBonus(ItemStack armor, EighthLevelAttribute attr, Random r) {
        applyEighthLevelBonus(armor, attr, r);
    }

    public static double getArmorAttributeBonusMultiplier(ItemStack armor, EighthLevelAttribute attr) {
        // Gives the same result as getAttributeBonusMultiplier.
        return 1.0 + getAttributeBonusValue(armor, attr);
    }

    public static void addOrUpgradeEnchantment(ItemStack stack, Random random, Level level) {
        addOrUpgradeFromPool(stack, random, level, SWORD_ENCHANTMENT_IDS);
    }

    public static void addOrUpgradeEnchantmentExcluding(ItemStack stack, Random random, Level level, List<ResourceLocation> excluded) {
        // removeAll drops every occurrence of each excluded id. Excluding the whole pool leaves it
        // empty, and the stack is not changed.
        List<ResourceLocation> pool = new ArrayList<>(SWORD_ENCHANTMENT_IDS);
        pool.removeAll(excluded);
        addOrUpgradeFromPool(stack, random, level, pool);
    }

    public static void addOrUpgradeArmorEnchantment(ItemStack stack, Random random, Level level) {
        addOrUpgradeFromPool(stack, random, level, ARMOR_ENCHANTMENT_IDS);
    }

    public static void addOrUpgradeBowEnchantment(ItemStack stack, Random random, Level level) {
        addOrUpgradeFromPool(stack, random, level, BOW_ENCHANTMENT_IDS);
    }

    private static void addOrUpgradeFromPool(ItemStack stack, Random random, Level level, List<ResourceLocation> pool) {
        List<ResourceLocation> available = new ArrayList<>();

        // registryOrThrow throws if the level's registry access has no enchantment registry.
        var registry = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        for (ResourceLocation id : pool) {
            var holder = registry.getHolder(id);
            if (holder.isPresent()) {
                // An id qualifies only if it exists in the registry, is below level 255 on this
                // stack, and does not conflict with an enchantment already on the stack.
                if (stack.getEnchantmentLevel(holder.get()) < 255 && isEnchantmentCompatible(stack, holder.get())) {
                    available.add(id);
                }
            }
        }

        // When nothing qualifies, for example every candidate is at 255 or conflicts, the stack is
        // left untouched.
        if (available.isEmpty()) {
            return;
        }

        // Each qualifying id has an equal chance, whatever its current level. An enchantment not
        // yet on the stack reads as level 0.
        ResourceLocation chosen = available.get(random.nextInt(available.size()));
        registry.getHolder(chosen).ifPresent(ench -> {
            // Raises the chosen enchantment by exactly one level, so level 3 becomes 4 and an
            // absent one is added at 1. The min repeats the 255 filter.
            int newLevel = Math.min(255, stack.getEnchantmentLevel(ench) + 1);
            stack.enchant(ench, newLevel);
        });
    }

    private static boolean isEnchantmentCompatible(ItemStack stack, Holder<Enchantment> candidate) {
        // Only the candidate's own exclusive set is checked, against every enchantment currently
        // on the stack. An empty set means it is always compatible.
        var exclusive = candidate.value().exclusiveSet();
        if (exclusive.size() == 0) {
            return true;
        }
        for (var existing : stack.getEnchantments().keySet()) {
            if (exclusive.contains(existing)) {
                return false;
            }
        }
        return true;
    }

    public static boolean needsSpecialEnhancement(ItemStack stack) {
        EnhancementLevelComponent comp = EnhancementLevelComponent.get(stack);
        // True when the next level is a multiple of 4. Level 3 (next 4) and level 7 (next 8) are
        // true; level 4 (next 5) is false.
        int nextLevel = comp.level() + 1;
        return nextLevel % 4 == 0;
    }

    // ===== Shared item tags (driven by the corrupted equipment families) =====

    public static final TagKey<Item> CORRUPTED_ITEMS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_items"));
    /**
     * These keys only name tags. Which items belong to each tag comes from tag data, and the is*
     * checks below test membership with stack.is.
     */
    public static final TagKey<Item> CORRUPTED_SWORDS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_swords"));
    public static final TagKey<Item> CORRUPTED_ARMOR = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_armor"));
    public static final TagKey<Item> CORRUPTED_BOWS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_bows"));
    public static final TagKey<Item> CORRUPTED_TRIDENTS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_tridents"));

    /** True for items in the corrupted swords tag. */
    public static boolean isCorruptedSword(ItemStack stack) {
        return stack.is(CORRUPTED_SWORDS);
    }

    /** True for items in the corrupted armor tag. */
    public static boolean isCorruptedArmor(ItemStack stack) {
        return stack.is(CORRUPTED_ARMOR);
    }

    /** True for items in the corrupted bows tag. */
    public static boolean isCorruptedBow(ItemStack stack) {
        return stack.is(CORRUPTED_BOWS);
    }

    /** True for items in the corrupted tridents tag. */
    public static boolean isCorruptedTrident(ItemStack stack) {
        return stack.is(CORRUPTED_TRIDENTS);
    }

    /** True for any item in the corrupted items tag. */
    public static boolean isCorruptedEquipment(ItemStack stack) {
        return stack.is(CORRUPTED_ITEMS);
    }

    public static EighthLevelAttribute rollSwordEighthLevelAttribute(Random random) {
        // Three sword attributes, each chosen with probability 1/3. The array is rebuilt on each
        // call.
        EighthLevelAttribute[] values = new EighthLevelAttribute[]{
                EighthLevelAttribute.ATTACK_DAMAGE,
                EighthLevelAttribute.ATTACK_SPEED,
                EighthLevelAttribute.ATTACK_RANGE,
        };
        return values[random.nextInt(values.length)];
    }

    public static EighthLevelAttribute rollArmorEighthLevelAttribute(Random random) {
        // Five armor attributes, each chosen with probability 1/5.
        EighthLevelAttribute[] values = new EighthLevelAttribute[]{
                EighthLevelAttribute.ARMOR,
                EighthLevelAttribute.ARMOR_TOUGHNESS,
                EighthLevelAttribute.KNOCKBACK_RESISTANCE,
                EighthLevelAttribute.MAX_HEALTH,
                EighthLevelAttribute.MOVEMENT_SPEED,
        };
        return values[random.nextInt(values.length)];
    }

    public static EighthLevelAttribute rollBowEighthLevelAttribute(Random random) {
        // Three bow attributes, each chosen with probability 1/3.
        EighthLevelAttribute[] values = new EighthLevelAttribute[]{
                EighthLevelAttribute.ARROW_DAMAGE,
                EighthLevelAttribute.DRAW_SPEED,
                EighthLevelAttribute.ARROW_VELOCITY,
        };
        return values[random.nextInt(values.length)];
    }

    public static int getEnhancementLevel(ItemStack stack) {
        // The level lives in a separate level component, not in the history record, so history
        // edits never change it.
        return EnhancementLevelComponent.get(stack).level();
    }

    // ===== Registry-lookup helpers =====

    /**
     * Returns the level of a custom enchantment on {@code stack}, or 0 if absent / not found in
     * the {@code zombies_everywhere} namespace.
     */
    private static int getCustomEnchantLevel(ItemStack stack, RegistryAccess access, String name) {
        var holder = access.registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", name));
        // The stack's level for the holder found, or 0 when the registry has no such id.
        return holder.map(stack::getEnchantmentLevel).orElse(0);
    }

    public static int getSplittingEnchantmentLevel(ItemStack stack, RegistryAccess access) {
        // These name strings match the custom ids in the bow pool, so these getters read the same
        // enchantments that addOrUpgradeBowEnchantment raises.
        return getCustomEnchantLevel(stack, access, "splitting");
    }

    public static int getArrowCollectionEnchantmentLevel(ItemStack stack, RegistryAccess access) {
        return getCustomEnchantLevel(stack, access, "arrow_collection");
    }

    public static int getPiercingArrowEnchantmentLevel(ItemStack stack, RegistryAccess access) {
        return getCustomEnchantLevel(stack, access, "piercing_arrow");
    }

    public static int getArmorPierceEnchantmentLevel(ItemStack stack, RegistryAccess access) {
        return getCustomEnchantLevel(stack, access, "armor_pierce");
    }
}
