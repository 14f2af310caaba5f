/*
 * Armor item backed by a vanilla armor material: each request for attribute modifiers rebuilds
 * that material's armor, toughness and knockback resistance for the piece's slot. When
 * EnhancementHelper reports a health bonus for the stack, a max-health modifier scaled on base
 * health is added as well. The display name gains the enhancement level once it is above zero.
 */
package com.bratetra.zombies_everywhere.items;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 原版材质污染盔甲：保留原材质的防御、韧性与击退抗性，并按强化附加最大生命值。
 */
public class CorruptedVanillaArmorItem extends ArmorItem {

    /**
     * Indexed by getType().ordinal(), so the order must follow the type enum: helmet, chestplate,
     * leggings, boots.
     */
    private static final ResourceLocation[] BASE_ARMOR_IDS = new ResourceLocation[] {
            ResourceLocation.withDefaultNamespace("armor.helmet"),
            ResourceLocation.withDefaultNamespace("armor.chestplate"),
            ResourceLocation.withDefaultNamespace("armor.leggings"),
            ResourceLocation.withDefaultNamespace("armor.boots")
    };

    private final VanillaMaterial material;

    public CorruptedVanillaArmorItem(VanillaMaterial material, Type type, Properties properties) {
        super(Holder.direct(material.armorMaterial()), type, properties);
        this.material = material;
    }

    /**
     * Builds per-slot ids; e.g. type chestplate and name max_health give
     * zombies_everywhere:vanilla_enhance_max_health.chestplate, so pieces in different slots never
     * share a modifier id.
     */
    private static ResourceLocation slotModifierId(Type type, String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "vanilla_enhance_" + name + "." + type.getName()
        );
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        int baseArmor = material.armorMaterial().getDefense(getType());
        float toughness = material.armorMaterial().toughness();
        float knockback = material.armorMaterial().knockbackResistance();
        double health = EnhancementHelper.getHealthBonusValue(stack);

        EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(getEquipmentSlot());
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR,
                        new AttributeModifier(BASE_ARMOR_IDS[getType().ordinal()], baseArmor,
                                AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.ARMOR_TOUGHNESS,
                        new AttributeModifier(slotModifierId(getType(), "armor_toughness"), toughness,
                                AttributeModifier.Operation.ADD_VALUE), group)
                .add(Attributes.KNOCKBACK_RESISTANCE,
                        new AttributeModifier(slotModifierId(getType(), "knockback_resistance"), knockback,
                                AttributeModifier.Operation.ADD_VALUE), group);
        // Skipped at zero so unenhanced armor carries no health entry; with ADD_MULTIPLIED_BASE a
        // bonus of 0.1 on a base of 20 adds 2 health.
        if (health > 0) {
            builder.add(Attributes.MAX_HEALTH,
                    new AttributeModifier(slotModifierId(getType(), "max_health"), health,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE), group);
        }
        return builder.build();
    }

    @Override
    public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        int level = EnhancementHelper.getEnhancementLevel(stack);
        // Level 0 returns the material's own name unchanged.
        return level > 0
                ? Component.translatable("item.zombies_everywhere.vanilla_enhanced", base, level)
                : base;
    }
}
