package com.bratetra.zombies_everywhere.items;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 原版材质污染剑：保留原材质剑的攻击速度，攻击力按强化加成放大。
 */
public class CorruptedVanillaSwordItem extends SwordItem {

    /**
     * A vanilla sword deals 3 plus its tier's bonus and swings at -2.4, both added to the
     * player's base values.
     */
    private static final float SWORD_BASE_DAMAGE = 3.0F;
    private static final float SWORD_ATTACK_SPEED = -2.4F;

    /**
     * The vanilla base ids, so the held sword replaces the hand's base modifiers exactly as the
     * vanilla sword it came from does.
     */
    private static final ResourceLocation BASE_DAMAGE_ID = ResourceLocation.withDefaultNamespace("base_attack_damage");
    private static final ResourceLocation BASE_SPEED_ID = ResourceLocation.withDefaultNamespace("base_attack_speed");

    private final VanillaMaterial material;

    /**
     * Sword that keeps the vanilla material's tier and swing speed and scales its attack damage
     * by the enhancement bonus.
     */
    public CorruptedVanillaSwordItem(VanillaMaterial material, Properties properties) {
        super(material.tier(), properties);
        this.material = material;
    }

    /**
     * The bonus is a fraction of the vanilla damage: +0.05 on a diamond sword's 6 gives 6.3.
     */
    public double getEnhancedDamage(ItemStack stack) {
        // Diamond: 3 plus its tier bonus of 3 gives 6, before the player's own base damage is
        // added on top.
        double base = SWORD_BASE_DAMAGE + material.tier().getAttackDamageBonus();
        // A bonus of zero leaves the vanilla damage unchanged.
        return base * (1.0 + EnhancementHelper.getDamageBonusValue(stack));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Rebuilt from the stack on every call, so a changed bonus shows the next time the
        // modifiers are read.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(BASE_DAMAGE_ID, getEnhancedDamage(stack),
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(BASE_SPEED_ID, SWORD_ATTACK_SPEED,
                                AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                .build();
    }

    @Override
    public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        int level = EnhancementHelper.getEnhancementLevel(stack);
        // Level 0 keeps the material's plain sword name.
        return level > 0
                ? Component.translatable("item.zombies_everywhere.vanilla_enhanced", base, level)
                : base;
    }
}
