/*
 * Defines one armor item class whose four pieces draw their attribute modifiers from the stack's
 * enhancement state each time they are requested. The ArmorSlot passed to the constructor fixes a
 * piece's equipment slot, base armor points and infection resistance. computeAttributeModifiers
 * reads the per-stack values from the getEnhanced* helpers and writes them as modifiers under
 * per-slot ids built once in the static block. The tooltip and the display name read the same
 * enhancement data to show the health bonus and the level. The static helpers take only a stack,
 * so other code can compute stats or previews without an item instance.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.NotNull;

public class CorruptedArmorItem extends ArmorItem {
    
    /**
     * getMaxDamage returns this value for every stack, whatever its enhancement level.
     */
    private static final int MAX_DURABILITY = 1500;
    
    /**
     * These base values are scaled by enhancement multipliers. Toughness and knockback resistance
     * are also passed to the ArmorMaterial.
     */
    private static final double BASE_TOUGHNESS = 2.0;
    private static final double BASE_KNOCKBACK_RESISTANCE = 0.1;
    /**
     * Zero base means any movement speed bonus comes only from the eighth-level attribute
     * multiplier in getEnhancedMovementSpeed.
     */
    private static final double BASE_MOVEMENT_SPEED = 0.0;

    /**
     * infectionResistance is a per-piece fraction exposed through getInfectionResistance.
     * baseArmor holds the same points per piece as createDefenseMap (5, 12, 9, 5).
     */
    public enum ArmorSlot {
        HELMET(EquipmentSlot.HEAD, 0.10f, 5),
        CHESTPLATE(EquipmentSlot.CHEST, 0.15f, 12),
        LEGGINGS(EquipmentSlot.LEGS, 0.10f, 9),
        BOOTS(EquipmentSlot.FEET, 0.05f, 5);

        private final EquipmentSlot slot;
        private final float infectionResistance;
        private final int baseArmor;

        ArmorSlot(EquipmentSlot slot, float infectionResistance, int baseArmor) {
            this.slot = slot;
            this.infectionResistance = infectionResistance;
            this.baseArmor = baseArmor;
        }

        public EquipmentSlot getSlot() { return slot; }
        public float getInfectionResistance() { return infectionResistance; }
        public int getBaseArmor() { return baseArmor; }
    }

    /**
     * Each piece gets its own modifier id per attribute, so modifiers on the same attribute from
     * pieces worn together carry distinct ids.
     */
    private static final Map<ArmorSlot, ResourceLocation> ARMOR_IDS = new EnumMap<>(ArmorSlot.class);
    private static final Map<ArmorSlot, ResourceLocation> TOUGHNESS_IDS = new EnumMap<>(ArmorSlot.class);
    private static final Map<ArmorSlot, ResourceLocation> KNOCKBACK_IDS = new EnumMap<>(ArmorSlot.class);
    private static final Map<ArmorSlot, ResourceLocation> MAX_HEALTH_IDS = new EnumMap<>(ArmorSlot.class);
    private static final Map<ArmorSlot, ResourceLocation> MOVEMENT_SPEED_IDS = new EnumMap<>(ArmorSlot.class);

    static {
        for (ArmorSlot slot : ArmorSlot.values()) {
            // For example, HELMET gives the suffix "_helmet" and the armor id path
            // "corrupted_armor_armor_helmet".
            String suffix = "_" + slot.name().toLowerCase();
            ARMOR_IDS.put(slot, ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "corrupted_armor_armor" + suffix));
            TOUGHNESS_IDS.put(slot, ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "corrupted_armor_toughness" + suffix));
            KNOCKBACK_IDS.put(slot, ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "corrupted_armor_knockback" + suffix));
            MAX_HEALTH_IDS.put(slot, ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "corrupted_armor_max_health" + suffix));
            MOVEMENT_SPEED_IDS.put(slot, ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "corrupted_armor_movement_speed" + suffix));
        }
    }

    /**
     * Enchantability is 20 and the list of layers is empty. The repair ingredient is given as a
     * supplier, so ModItems.CORRUPTED_BLOOD is only read when the ingredient is requested, not
     * while this class initialises.
     */
    private static final ArmorMaterial CORRUPTED_ARMOR_MATERIAL = new ArmorMaterial(
        createDefenseMap(),
        20,
        SoundEvents.ARMOR_EQUIP_NETHERITE,
        () -> Ingredient.of(new ItemLike[]{ModItems.CORRUPTED_BLOOD.get()}),
        List.of(),
        (float) BASE_TOUGHNESS,
        (float) BASE_KNOCKBACK_RESISTANCE
    );
    
    /**
     * Defense points per armor type, matching the baseArmor values in ArmorSlot.
     */
    private static Map<Type, Integer> createDefenseMap() {
        Map<Type, Integer> map = new EnumMap<>(Type.class);
        map.put(Type.HELMET, 5);
        map.put(Type.CHESTPLATE, 12);
        map.put(Type.LEGGINGS, 9);
        map.put(Type.BOOTS, 5);
        return map;
    }
    /**
     * Set once in the constructor. It picks the slot group, the base armor and the modifier ids
     * for every stack of this item.
     */
    private final ArmorSlot armorSlot;

    /**
     * convertToArmorType maps the slot's EquipmentSlot to the vanilla armor type. Rarity is set to
     * EPIC on the given properties whatever was set on them before.
     */
    public CorruptedArmorItem(ArmorSlot slot, Properties properties) {
        super(
            Holder.direct(CORRUPTED_ARMOR_MATERIAL),
            convertToArmorType(slot.getSlot()),
            properties.rarity(Rarity.EPIC)
        );
        this.armorSlot = slot;
    }

    /**
     * Recomputed from the stack each call, so enhancement changes show up without rebuilding the
     * item.
     */
    @Override
    @NotNull
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        return computeAttributeModifiers(stack, getSlotGroup(this.armorSlot), this.armorSlot.getBaseArmor(), this.armorSlot);
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return MAX_DURABILITY;
    }

    /**
     * The health bonus line appears only when the bonus is positive, as a percentage. A bonus of
     * 0.15 prints "15.0%". The durability line shows remaining over maximum: with 300 damage
     * taken, it gives 1200 and 1500.
     */
    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        double healthBonus = getEnhancedMaxHealth(stack);
        if (healthBonus > 0) {
            tooltip.add(Component.translatable("tooltip.zombies_everywhere.armor_health_bonus",
                String.format("%.1f%%", healthBonus * 100))
                .withStyle(ChatFormatting.RED));
        }
        tooltip.add(Component.translatable("item.durability",
            stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage())
            .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Only head, chest, legs and feet map to a type. Any other slot throws, but the four ArmorSlot
     * constants use only these four.
     */
    private static Type convertToArmorType(EquipmentSlot slot) {
        return switch (slot) {
            case HEAD -> Type.HELMET;
            case CHEST -> Type.CHESTPLATE;
            case LEGS -> Type.LEGGINGS;
            case FEET -> Type.BOOTS;
            default -> throw new IllegalArgumentException("Unknown slot: " + slot);
        };
    }

    /**
     * A stack above level 0 wraps the normal name and the level in the enhanced translation key.
     * Level 0 keeps the plain name.
     */
    @Override
    @NotNull
    public Component getName(@NotNull ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);

        if (enhancement.level() > 0) {
            Component baseName = super.getName(stack);
            return Component.translatable("item.zombies_everywhere.corrupted_armor.enhanced",
                baseName, enhancement.level());
        }

        return super.getName(stack);
    }

    public float getInfectionResistance() {
        return this.armorSlot.getInfectionResistance();
    }

    public boolean isBoots() {
        return this.armorSlot == ArmorSlot.BOOTS;
    }

    public ArmorSlot getArmorSlot() {
        return this.armorSlot;
    }

    /**
     * Base armor times the level-based armor multiplier times the eighth-level ARMOR multiplier.
     * For example, a chestplate at base 12 with multipliers 1.5 and 1.1 gives 19.8.
     */
    public static double getEnhancedArmor(ItemStack stack, int baseArmor) {
        return baseArmor
            * EnhancementHelper.getArmorBonusMultiplier(stack)
            * EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ARMOR);
    }

    /**
     * Unlike armor, toughness is scaled only by the eighth-level multiplier, not by the
     * level-based armor multiplier.
     */
    public static double getEnhancedToughness(ItemStack stack) {
        return BASE_TOUGHNESS
            * EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ARMOR_TOUGHNESS);
    }

    public static double getEnhancedKnockbackResistance(ItemStack stack) {
        return BASE_KNOCKBACK_RESISTANCE
            * EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.KNOCKBACK_RESISTANCE);
    }

    /**
     * The result is a fraction, not health points. It is the level health bonus plus the
     * eighth-level multiplier minus 1, so a multiplier of 1.0 adds nothing. With bonus 0.1 and
     * multiplier 1.05 it returns 0.15.
     */
    public static double getEnhancedMaxHealth(ItemStack stack) {
        double bonus = EnhancementHelper.getHealthBonusValue(stack);
        var multiplier = EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
            EnhancementHelper.EighthLevelAttribute.MAX_HEALTH);
        bonus += (multiplier - 1.0);
        return bonus;
    }

    /**
     * Only the part of the multiplier above 1 counts, scaled by 0.02. A multiplier of 1.5 gives
     * 0.01; a multiplier of 1.0 gives 0, and then no speed modifier is added.
     */
    public static double getEnhancedMovementSpeed(ItemStack stack) {
        double speedBonus = BASE_MOVEMENT_SPEED;
        var multiplier = EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
            EnhancementHelper.EighthLevelAttribute.MOVEMENT_SPEED);
        speedBonus += 0.02 * (multiplier - 1.0);
        return speedBonus;
    }

    /**
     * Same formula as getEnhancedArmor, but with the preview armor multiplier in place of the
     * current-level one.
     */
    public static double getPreviewArmor(ItemStack stack, int baseArmor) {
        return baseArmor
            * EnhancementHelper.getPreviewArmorBonusMultiplier(stack)
            * EnhancementHelper.getArmorAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ARMOR);
    }

    public static int getEnhancementLevel(ItemStack stack) {
        return EnhancementLevelComponent.get(stack).level();
    }

    /**
     * The limit comes from the config value on each call, so changing the config changes the cap
     * without a restart of this code.
     */
    public static boolean canEnhance(ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);
        return enhancement.canUpgrade(Config.MAX_ENHANCEMENT_LEVEL.get());
    }

    /**
     * Armor, toughness and knockback resistance modifiers are always added, even when zero. Max
     * health and movement speed are added only when positive. Max health uses ADD_MULTIPLIED_BASE,
     * so 0.15 on a base of 20 adds 3 health. The slot group and base armor are parameters, so
     * callers can build modifiers for a piece without an item instance.
     */
    public static ItemAttributeModifiers computeAttributeModifiers(ItemStack stack, EquipmentSlotGroup slotGroup,
                                                                   int baseArmor, ArmorSlot armorSlot) {
        double armor = getEnhancedArmor(stack, baseArmor);
        double toughness = getEnhancedToughness(stack);
        double knockback = getEnhancedKnockbackResistance(stack);
        double maxHealth = getEnhancedMaxHealth(stack);
        double movementSpeed = getEnhancedMovementSpeed(stack);

        ResourceLocation armorId = ARMOR_IDS.get(armorSlot);
        ResourceLocation toughnessId = TOUGHNESS_IDS.get(armorSlot);
        ResourceLocation knockbackId = KNOCKBACK_IDS.get(armorSlot);
        ResourceLocation maxHealthId = MAX_HEALTH_IDS.get(armorSlot);
        ResourceLocation movementSpeedId = MOVEMENT_SPEED_IDS.get(armorSlot);

        var builder = ItemAttributeModifiers.builder()
            .add(Attributes.ARMOR, new AttributeModifier(armorId,
                    armor, AttributeModifier.Operation.ADD_VALUE), slotGroup)
            .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(toughnessId,
                    toughness, AttributeModifier.Operation.ADD_VALUE), slotGroup)
            .add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(knockbackId,
                    knockback, AttributeModifier.Operation.ADD_VALUE), slotGroup);

        if (maxHealth > 0) {
            builder.add(Attributes.MAX_HEALTH, new AttributeModifier(maxHealthId,
                    maxHealth, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), slotGroup);
        }

        if (movementSpeed > 0) {
            builder.add(Attributes.MOVEMENT_SPEED, new AttributeModifier(movementSpeedId,
                    movementSpeed, AttributeModifier.Operation.ADD_VALUE), slotGroup);
        }

        return builder.build();
    }

    /**
     * The switch covers all four ArmorSlot constants, so it needs no default branch.
     */
    public static EquipmentSlotGroup getSlotGroup(ArmorSlot slot) {
        return switch (slot) {
            case HELMET -> EquipmentSlotGroup.HEAD;
            case CHESTPLATE -> EquipmentSlotGroup.CHEST;
            case LEGGINGS -> EquipmentSlotGroup.LEGS;
            case BOOTS -> EquipmentSlotGroup.FEET;
        };
    }
}
