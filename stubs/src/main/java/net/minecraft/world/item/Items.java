// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The vanilla items, each registered under minecraft:&lt;id&gt;. Besides the constants the mod names,
 * the items it refers to by id (loot pools, cure items, the vanilla gear it enhances) are
 * registered too, as plain items or gear of their material.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item FLINT = register("flint", new Item(new Item.Properties()));
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties().rarity(Rarity.EPIC)));
    public static final Item BARRIER = register("barrier", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new EnchantedBookItem(new Item.Properties().stacksTo(1)));
    public static final Item ARROW = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().durability(384)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().durability(250)));
    public static final Item WOODEN_SWORD = register("wooden_sword", new SwordItem(Tiers.WOOD, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new Item(new Item.Properties().durability(250)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new SwordItem(Tiers.NETHERITE, new Item.Properties()));

    private static final Holder<ArmorMaterial> NETHERITE_ARMOR = armor(3, 8, 6, 3, 15,
            SoundEvents.ARMOR_EQUIP_NETHERITE, NETHERITE_INGOT, 3.0F, 0.1F);
    public static final Item NETHERITE_HELMET = register("netherite_helmet",
            new ArmorItem(NETHERITE_ARMOR, ArmorItem.Type.HELMET, new Item.Properties().durability(407)));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate",
            new ArmorItem(NETHERITE_ARMOR, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(592)));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings",
            new ArmorItem(NETHERITE_ARMOR, ArmorItem.Type.LEGGINGS, new Item.Properties().durability(555)));
    public static final Item NETHERITE_BOOTS = register("netherite_boots",
            new ArmorItem(NETHERITE_ARMOR, ArmorItem.Type.BOOTS, new Item.Properties().durability(481)));

    static {
        // The other vanilla gear the mod enhances (minecraft:<material>_<piece>).
        registerSword("golden_sword", Tiers.GOLD);
        registerSword("diamond_sword", Tiers.DIAMOND);
        registerArmor("iron", armor(2, 6, 5, 2, 9, SoundEvents.ARMOR_EQUIP_IRON, IRON_INGOT, 0.0F, 0.0F), 165, 240, 225, 195);
        registerArmor("golden", armor(2, 5, 3, 1, 25, SoundEvents.ARMOR_EQUIP_GOLD, GOLD_INGOT, 0.0F, 0.0F), 77, 112, 105, 91);
        registerArmor("diamond", armor(3, 8, 6, 3, 10, SoundEvents.ARMOR_EQUIP_DIAMOND, DIAMOND, 2.0F, 0.0F), 363, 528, 495, 429);

        // Items the mod names by id in its loot pools and cure list.
        Item bucket = register("bucket", new Item(new Item.Properties().stacksTo(16)));
        Item glassBottle = register("glass_bottle", new Item(new Item.Properties()));
        register("milk_bucket", new Item(new Item.Properties().stacksTo(1).craftRemainder(bucket)));
        // In Minecraft a honey bottle can be drunk. Here it is a plain item with no food, so use
        // passes and it is never consumed.
        register("honey_bottle", new Item(new Item.Properties().stacksTo(16).craftRemainder(glassBottle)));
        register("golden_apple", new Item(new Item.Properties().food(new FoodProperties(4, 9.6F, true, 1.6F))));
        // Minecraft's enchanted golden apple is food. Here it has no food properties, so it cannot
        // be eaten.
        register("enchanted_golden_apple", new Item(new Item.Properties().rarity(Rarity.EPIC)));
        register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
        // A plain item here, not a crossbow: unlike Minecraft's, it cannot be loaded or fired and
        // only has its durability.
        register("crossbow", new Item(new Item.Properties().durability(465)));
        register("saddle", new Item(new Item.Properties().stacksTo(1)));
        register("music_disc_13", new Item(new Item.Properties().stacksTo(1)));
        register("ominous_banner", new Item(new Item.Properties().stacksTo(16)));
        register("tipped_arrow", new ArrowItem(new Item.Properties()));
        register("oak_planks", new Item(new Item.Properties())); // repairs wooden gear (the planks tag) in an anvil
        for (String id : List.of("rotten_flesh", "carrot", "potato", "blaze_rod", "ghast_tear", "magma_cream",
                "wither_skeleton_skull", "gold_nugget", "glowstone_dust", "coal", "porkchop", "leather",
                "spider_eye", "string", "slime_ball", "redstone", "sugar", "bone", "phantom_membrane",
                "prismarine_shard", "prismarine_crystals", "cod", "sponge", "creeper_head", "ender_pearl",
                "nautilus_shell", "emerald", "shulker_shell", "sculk_catalyst", "echo_shard", "wind_charge",
                "trial_key", "creaking_heart")) {
            // Several of these ids, such as rotten_flesh, carrot, potato, porkchop and cod, are
            // food in Minecraft, and the skull, head and sponge can be placed as blocks. In this
            // stub each is a plain item that can do neither.
            register(id, new Item(new Item.Properties()));
        }
    }

    private static <T extends Item> T register(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    private static void registerSword(String id, Tier tier) {
        register(id, new SwordItem(tier, new Item.Properties()));
    }

    private static void registerArmor(String material, Holder<ArmorMaterial> armor,
                                      int helmet, int chestplate, int leggings, int boots) {
        register(material + "_helmet", new ArmorItem(armor, ArmorItem.Type.HELMET, new Item.Properties().durability(helmet)));
        register(material + "_chestplate", new ArmorItem(armor, ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(chestplate)));
        register(material + "_leggings", new ArmorItem(armor, ArmorItem.Type.LEGGINGS, new Item.Properties().durability(leggings)));
        register(material + "_boots", new ArmorItem(armor, ArmorItem.Type.BOOTS, new Item.Properties().durability(boots)));
    }

    private static Holder<ArmorMaterial> armor(int helmet, int chestplate, int leggings, int boots, int enchantmentValue,
                                               Holder<SoundEvent> sound, Item repair, float toughness, float knockbackResistance) {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.HELMET, helmet);
        defense.put(ArmorItem.Type.CHESTPLATE, chestplate);
        defense.put(ArmorItem.Type.LEGGINGS, leggings);
        defense.put(ArmorItem.Type.BOOTS, boots);
        return Holder.direct(new ArmorMaterial(defense, enchantmentValue, sound, () -> Ingredient.of(repair),
                List.of(), toughness, knockbackResistance));
    }
}
