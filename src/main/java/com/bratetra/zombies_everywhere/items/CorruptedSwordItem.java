/*
 * Defines a sword whose attack damage, attack speed and reach are recomputed from the stack's
 * enhancement state and applied as main-hand modifiers. Each hit also rolls an infection on the
 * target. The static helpers share the base constants and enhancement multipliers, so the tooltip,
 * preview and modifier code all derive the same numbers. The name and tooltip read the stack's
 * enhancement level and durability.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import org.jetbrains.annotations.NotNull;

public class CorruptedSwordItem extends SwordItem {

    /**
     * These are ADD_VALUE amounts added on top of the wielder's own base attribute values. They
     * are scaled by the enhancement multipliers before use.
     */
    private static final double BASE_DAMAGE = 15.0;
    private static final double BASE_SPEED = 4.4;
    private static final double BASE_RANGE = 3.3;
    private static final int MAX_DURABILITY = 1500;

    /**
     * Fixed ids mean each attribute gets one modifier from this sword.
     */
    private static final ResourceLocation DAMAGE_ID = ResourceLocation.fromNamespaceAndPath(
        "zombies_everywhere", "corrupted_sword_damage");
    private static final ResourceLocation SPEED_ID = ResourceLocation.fromNamespaceAndPath(
        "zombies_everywhere", "corrupted_sword_speed");
    private static final ResourceLocation RANGE_ID = ResourceLocation.fromNamespaceAndPath(
        "zombies_everywhere", "corrupted_sword_range");

    /**
     * The modifiers come from computeAttributeModifiers, because getDefaultAttributeModifiers is
     * overridden, so the tier's attack stats are not used for them.
     */
    public CorruptedSwordItem(Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    @Override
    @NotNull
    public ItemAttributeModifiers getDefaultAttributeModifiers(@NotNull ItemStack stack) {
        return computeAttributeModifiers(stack);
    }

    @Override
    public int getMaxDamage(@NotNull ItemStack stack) {
        return MAX_DURABILITY;
    }

    /**
     * Appends remaining over maximum durability. With the fixed maximum of 1500 and 100 damage
     * taken, it shows 1400 and 1500.
     */
    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        tooltip.add(Component.translatable("item.durability",
            stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage())
            .withStyle(ChatFormatting.GRAY));
    }

    /**
     * Above level 0, the level is shown through the enhanced translation key; otherwise the plain
     * name is used.
     */
    @Override
    @NotNull
    public Component getName(@NotNull ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);

        if (enhancement.level() > 0) {
            Component baseName = super.getName(stack);
            return Component.translatable("item.zombies_everywhere.corrupted_sword.enhanced",
                baseName, enhancement.level());
        }

        return super.getName(stack);
    }

    /**
     * The infection roll runs on every hit before the parent's handling, whatever the parent
     * returns.
     */
    @Override
    public boolean hurtEnemy(@NotNull ItemStack stack, @NotNull LivingEntity target,
                             @NotNull LivingEntity attacker) {
        InfectionEffect.rollFromCorruptedWeapon(target);
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Only damage uses the level-based multiplier; speed and range use just their eighth-level
     * multipliers. For example, 15 × 1.2 × 1.0 gives 18.
     */
    public static double getEnhancedDamage(ItemStack stack) {
        return BASE_DAMAGE
            * EnhancementHelper.getDamageBonusMultiplier(stack)
            * EnhancementHelper.getAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ATTACK_DAMAGE);
    }

    public static double getEnhancedSpeed(ItemStack stack) {
        return BASE_SPEED
            * EnhancementHelper.getAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ATTACK_SPEED);
    }

    public static double getEnhancedRange(ItemStack stack) {
        return BASE_RANGE
            * EnhancementHelper.getAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ATTACK_RANGE);
    }

    /**
     * Same as getEnhancedDamage, but with the preview damage multiplier in place of the
     * current-level one.
     */
    public static double getPreviewDamage(ItemStack stack) {
        return BASE_DAMAGE
            * EnhancementHelper.getPreviewDamageBonusMultiplier(stack)
            * EnhancementHelper.getAttributeBonusMultiplier(stack,
                EnhancementHelper.EighthLevelAttribute.ATTACK_DAMAGE);
    }

    public static int getEnhancementLevel(ItemStack stack) {
        return EnhancementLevelComponent.get(stack).level();
    }

    /**
     * Reads the configured maximum each call and asks the stack's component whether another level
     * fits below it.
     */
    public static boolean canEnhance(ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);
        return enhancement.canUpgrade(Config.MAX_ENHANCEMENT_LEVEL.get());
    }

    /**
     * All three modifiers are always present, and all apply only in the main hand. Holding the
     * sword in the offhand adds none of them.
     */
    public static ItemAttributeModifiers computeAttributeModifiers(ItemStack stack) {
        double damage = getEnhancedDamage(stack);
        double speed = getEnhancedSpeed(stack);
        double range = getEnhancedRange(stack);

        return ItemAttributeModifiers.builder()
            .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                    DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
            .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                    SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
            .add(Attributes.ENTITY_INTERACTION_RANGE, new AttributeModifier(
                    RANGE_ID, range, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND)
            .build();
    }
}
