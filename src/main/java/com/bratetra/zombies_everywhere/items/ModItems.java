/*
 * Declares every item of the mod in one deferred item register, and each public holder resolves
 * only after registration has run. For each vanilla material, a static block generates a corrupted
 * sword and four corrupted armor pieces and collects their holders in a list for the creative tab.
 * Each generated piece carries a `CORRUPTED_FROM` component naming the `minecraft:` item it
 * derives from, which `VanillaEnhancementHelper` scans to map items both ways. Static initialisers
 * run in source order, so those generated items are queued before the custom corrupted gear, the
 * arrow and the spawn eggs.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.items.components.ModComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Items queued on this register are created only once the register has been attached to an
     * event bus elsewhere.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("zombies_everywhere");

    /**
     * 腐化的鲜血物品
     */
    public static final DeferredHolder<Item, CorruptedBloodItem> CORRUPTED_BLOOD = ITEMS.register(
            "corrupted_blood",
            () -> new CorruptedBloodItem(new Item.Properties())
    );

    /**
     * 腐化之星物品
     */
    public static final DeferredHolder<Item, CorruptionStarItem> CORRUPTION_STAR = ITEMS.register(
            "corruption_star",
            () -> new CorruptionStarItem(new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .stacksTo(1))
    );
    /**
     * 强化原版物品（每种材质的剑和四件盔甲），每件携带 CORRUPTED_FROM 数据组件，指向对应的原版物品。
     * 用 List 收集，供创造模式物品栏使用。
     */
    public static final List<DeferredHolder<Item, ?>> CORRUPTED_VANILLA = new ArrayList<>();
    static {
        // Swords for all materials are queued first, then armor in groups of four per material.
        // `CORRUPTED_VANILLA` keeps that same order.
        for (VanillaMaterial mat : VanillaMaterial.values()) {
            // The registry name concatenates the material's `registryName()`. For example, if it
            // returned "iron" the name would be "corrupted_iron_sword". Slot 0 is passed so
            // `corruptedProps` picks sword durability and a `_sword` source id.
            CORRUPTED_VANILLA.add(ITEMS.register("corrupted_" + mat.registryName() + "_sword",
                    () -> new CorruptedVanillaSwordItem(
                            mat, corruptedProps(mat, 0))));
        }
        for (VanillaMaterial mat : VanillaMaterial.values()) {
            // Slots 1 to 4 here must agree with the `vanillaId` switch and with
            // `VanillaMaterial.durability`, because both helpers index by the same int.
            CORRUPTED_VANILLA.add(ITEMS.register("corrupted_" + mat.registryName() + "_helmet",
                    () -> new CorruptedVanillaArmorItem(
                            mat, ArmorItem.Type.HELMET, corruptedProps(mat, 1))));
            CORRUPTED_VANILLA.add(ITEMS.register("corrupted_" + mat.registryName() + "_chestplate",
                    () -> new CorruptedVanillaArmorItem(
                            mat, ArmorItem.Type.CHESTPLATE, corruptedProps(mat, 2))));
            CORRUPTED_VANILLA.add(ITEMS.register("corrupted_" + mat.registryName() + "_leggings",
                    () -> new CorruptedVanillaArmorItem(
                            mat, ArmorItem.Type.LEGGINGS, corruptedProps(mat, 3))));
            CORRUPTED_VANILLA.add(ITEMS.register("corrupted_" + mat.registryName() + "_boots",
                    () -> new CorruptedVanillaArmorItem(
                            mat, ArmorItem.Type.BOOTS, corruptedProps(mat, 4))));
        }
    }

    /**
     * Called inside the registration suppliers, so the properties are built when the item is
     * created, not in the static block itself. Each corrupted vanilla item is given epic rarity,
     * its material's durability for the slot, and a `CORRUPTED_FROM` component pointing at the
     * vanilla id.
     */
    private static Item.Properties corruptedProps(
            VanillaMaterial mat, int slot) {
        return new Item.Properties()
                .rarity(Rarity.EPIC)
                .durability(mat.durability(slot))
                .component(ModComponents.CORRUPTED_FROM,
                        vanillaId(mat, slot));
    }

    private static ResourceLocation vanillaId(
            VanillaMaterial mat, int slot) {
        // Only 0 to 3 are matched explicitly, so 4 and any other value map to "boots".
        String suffix = switch (slot) {
            case 0 -> "sword";
            case 1 -> "helmet";
            case 2 -> "chestplate";
            case 3 -> "leggings";
            default -> "boots";
        };
        // Produces an id in the minecraft namespace. For example, a `registryName()` of "diamond"
        // with slot 2 gives minecraft:diamond_chestplate. The id is not checked against the item
        // registry here.
        return ResourceLocation.fromNamespaceAndPath(
                "minecraft", mat.registryName() + "_" + suffix);
    }

    /**
     * 腐化之剑 - 史诗稀有度，耐久 1500
     */
    public static final DeferredHolder<Item, CorruptedSwordItem> CORRUPTED_SWORD = ITEMS.register(
            "corrupted_sword",
            () -> new CorruptedSwordItem(new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .durability(1500))
    );

    /**
     * 腐化盔甲物品 - 史诗稀有度，耐久 1500
     */
    public static final DeferredHolder<Item, CorruptedArmorItem> CORRUPTED_HELMET =
            ITEMS.register("corrupted_helmet",
                    () -> new CorruptedArmorItem(CorruptedArmorItem.ArmorSlot.HELMET,
                            new Item.Properties().rarity(Rarity.EPIC).durability(1500)));

    /**
     * Like the helmet, each of these pieces gets its own epic-rarity `Properties` with durability
     * 1500. They differ only in the `ArmorSlot` they pass.
     */
    public static final DeferredHolder<Item, CorruptedArmorItem> CORRUPTED_CHESTPLATE =
            ITEMS.register("corrupted_chestplate",
                    () -> new CorruptedArmorItem(CorruptedArmorItem.ArmorSlot.CHESTPLATE,
                            new Item.Properties().rarity(Rarity.EPIC).durability(1500)));

    public static final DeferredHolder<Item, CorruptedArmorItem> CORRUPTED_LEGGINGS =
            ITEMS.register("corrupted_leggings",
                    () -> new CorruptedArmorItem(CorruptedArmorItem.ArmorSlot.LEGGINGS,
                            new Item.Properties().rarity(Rarity.EPIC).durability(1500)));

    public static final DeferredHolder<Item, CorruptedArmorItem> CORRUPTED_BOOTS =
            ITEMS.register("corrupted_boots",
                    () -> new CorruptedArmorItem(CorruptedArmorItem.ArmorSlot.BOOTS,
                            new Item.Properties().rarity(Rarity.EPIC).durability(1500)));

    /**
     * 腐化之弓 - 史诗稀有度，耐久 1500
     */
    public static final DeferredHolder<Item, CorruptedBowItem> CORRUPTED_BOW = ITEMS.register(
            "corrupted_bow",
            () -> new CorruptedBowItem(new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .durability(1500))
    );

    /**
     * 腐化三叉戟 - 史诗稀有度，耐久 1500
     */
    public static final DeferredHolder<Item, CorruptedTridentItem> CORRUPTED_TRIDENT = ITEMS.register(
            "corrupted_trident",
            () -> new CorruptedTridentItem(new Item.Properties()
                    .rarity(Rarity.EPIC)
                    .durability(1500))
    );

    /**
     * 爆炸箭
     */
    public static final DeferredHolder<Item, ExplosiveArrowItem> EXPLOSIVE_ARROW = ITEMS.register(
            "explosive_arrow",
            () -> new ExplosiveArrowItem(new Item.Properties())
    );

    // ================== 刷怪蛋 ==================

    public static final DeferredHolder<Item, DeferredSpawnEggItem> BURNING_ZOMBIE_SPAWN_EGG =
            ITEMS.register("burning_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.BURNING_ZOMBIE, 0xFF4500, 0xFFD700, new Item.Properties()));

    /**
     * The two hex ints after the entity holder are the egg's base colour and spot colour. The
     * entity is passed as a holder, so it need not be resolved when the egg is constructed. The
     * poison and priest eggs share the base colour 0x2E8B57.
     */
    public static final DeferredHolder<Item, DeferredSpawnEggItem> POISON_ZOMBIE_SPAWN_EGG =
            ITEMS.register("poison_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.POISON_ZOMBIE, 0x2E8B57, 0x9ACD32, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> FAST_ZOMBIE_SPAWN_EGG =
            ITEMS.register("fast_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.FAST_ZOMBIE, 0x48D1CC, 0xFFFFFF, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> ELITE_ZOMBIE_SPAWN_EGG =
            ITEMS.register("elite_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.ELITE_ZOMBIE, 0x9370DB, 0xFFD700, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> SUMMONER_ZOMBIE_SPAWN_EGG =
            ITEMS.register("summoner_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.SUMMONER_ZOMBIE, 0x191970, 0xA9A9A9, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> NORMAL_ZOMBIE_SPAWN_EGG =
            ITEMS.register("normal_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.NORMAL_ZOMBIE, 0x4B5320, 0xF5DEB3, new Item.Properties()));

    public static final DeferredHolder<Item, DeferredSpawnEggItem> PRIEST_ZOMBIE_SPAWN_EGG =
            ITEMS.register("priest_zombie_spawn_egg",
                    () -> new DeferredSpawnEggItem(ZombieEntities.PRIEST_ZOMBIE, 0x2E8B57, 0xF0FFF0, new Item.Properties()));

}
