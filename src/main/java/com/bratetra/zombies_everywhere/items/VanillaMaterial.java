/*
 * Maps each of four vanilla materials to its tool tier, a registry name string, an armor material
 * and a five-entry durability table. Each armor material is built from per-piece defense values,
 * enchantability, equip sound, repair ingredient, toughness and knockback resistance. The
 * durability table is read by index through the SLOT_* constants: index 0 is the sword and 1 to 4
 * are the armor pieces from helmet to boots. The defense helper turns four ints into the map the
 * armor material constructor expects.
 */
package com.bratetra.zombies_everywhere.items;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * 原版材料栈 —— 铁/金/钻石/下界合金。
 */
public enum VanillaMaterial {

    /**
     * Iron: defense 2/6/5/2 from helmet to boots, enchantability 9, empty layer list, zero
     * toughness and zero knockback resistance; durability is 500 for the sword and 330/480/450/390
     * for the armor.
     */
    IRON    (Tiers.IRON,      "iron",      new ArmorMaterial(defense(2, 6, 5, 2), 9,
                                                                SoundEvents.ARMOR_EQUIP_IRON, () -> Ingredient.of(Items.IRON_INGOT),   List.of(), 0.0F, 0.0F),
                                                                new int[]{500, 330, 480, 450, 390}),

    /**
     * The registry name is "golden", not "gold", so any id built from it reads like golden_helmet.
     */
    GOLD    (Tiers.GOLD,      "golden",    new ArmorMaterial(defense(2, 5, 3, 1), 25,
                                                                SoundEvents.ARMOR_EQUIP_GOLD, () -> Ingredient.of(Items.GOLD_INGOT),   List.of(), 0.0F, 0.0F),
                                                                new int[]{64, 154, 224, 210, 182}),

    /**
     * Diamond is the first entry with toughness above zero (2.0); its sword durability of 3122 is
     * far above its armor values.
     */
    DIAMOND (Tiers.DIAMOND,   "diamond",   new ArmorMaterial(defense(3, 8, 6, 3), 10,
                                                                SoundEvents.ARMOR_EQUIP_DIAMOND, () -> Ingredient.of(Items.DIAMOND),   List.of(), 2.0F, 0.0F),
                                                                new int[]{3122, 726, 1056, 990, 858}),

    /**
     * Netherite keeps diamond's defense but is the only entry with knockback resistance above zero
     * (0.1).
     */
    NETHERITE(Tiers.NETHERITE, "netherite", new ArmorMaterial(defense(3, 8, 6, 3), 15,
                                                                SoundEvents.ARMOR_EQUIP_NETHERITE, () -> Ingredient.of(Items.NETHERITE_INGOT), List.of(), 3.0F, 0.1F),
                                                                new int[]{4062, 814, 1184, 1110, 962});

    /** 槽位索引（武器 + 四装备）。 */
    public static final int SLOT_SWORD      = 0;
    /**
     * These indices must match the order of every durabilityBySlot array, for example
     * DIAMOND.durability(SLOT_CHESTPLATE) gives 1056.
     */
    public static final int SLOT_HELMET     = 1;
    public static final int SLOT_CHESTPLATE = 2;
    public static final int SLOT_LEGGINGS   = 3;
    public static final int SLOT_BOOTS      = 4;

    private final Tier tier;
    private final String registryName;
    private final ArmorMaterial armorMaterial;
    private final int[] durabilityBySlot;

    VanillaMaterial(Tier tier, String registryName, ArmorMaterial armorMaterial, int[] durabilityBySlot) {
        this.tier = tier;
        this.registryName = registryName;
        this.armorMaterial = armorMaterial;
        this.durabilityBySlot = durabilityBySlot;
    }

    public Tier tier() { return tier; }
    public String registryName() { return registryName; }
    public ArmorMaterial armorMaterial() { return armorMaterial; }
    /**
     * There is no range check, so a slot outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public int durability(int slot) { return durabilityBySlot[slot]; }

    /**
     * Only the four listed piece types get an entry; an EnumMap keeps them in the enum's declared
     * order.
     */
    private static Map<ArmorItem.Type, Integer> defense(int helmet, int chestplate, int leggings, int boots) {
        Map<ArmorItem.Type, Integer> map = new EnumMap<>(ArmorItem.Type.class);
        map.put(ArmorItem.Type.HELMET,     helmet);
        map.put(ArmorItem.Type.CHESTPLATE, chestplate);
        map.put(ArmorItem.Type.LEGGINGS,   leggings);
        map.put(ArmorItem.Type.BOOTS,      boots);
        return map;
    }
}
