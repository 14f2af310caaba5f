// Stand-in for Minecraft's Enchantments: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import org.slf4j.LoggerFactory;

/**
 * Keys of the vanilla enchantments the mod names. Their values live in the world's data-driven
 * enchantment registry, which the host fills through {@link #bootstrap} and, for the enchantments of
 * the loaded mods, {@link #loadFromData}.
 */
public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SMITE = key("smite");
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> MENDING = key("mending");

    private static final List<EquipmentSlotGroup> ARMOR_SLOTS =
            List.of(EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST, EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET);
    private static final List<EquipmentSlotGroup> HAND_SLOTS = List.of(EquipmentSlotGroup.MAINHAND);
    private static final List<EquipmentSlotGroup> ANY_SLOTS = List.of(EquipmentSlotGroup.HAND,
            EquipmentSlotGroup.HEAD, EquipmentSlotGroup.CHEST, EquipmentSlotGroup.LEGS, EquipmentSlotGroup.FEET);

    /**
     * Registers the enchantments above. Items they apply to come from the item tags
     * minecraft:enchantable/...; the enchantments they exclude (the four protections, the three
     * damage kinds, infinity and mending) are looked up in the given registry when asked.
     */
    public static void bootstrap(BiConsumer<ResourceKey<Enchantment>, Enchantment> register, HolderLookup<Enchantment> enchantments) {
        // The game's bootstrap takes a BootstrapContext and registers every vanilla enchantment,
        // with exclusive sets taken from exclusive_set enchantment tags. This one registers only
        // the eighteen keys above through the consumer, and builds its exclusive sets from fixed
        // key lists.
        HolderSet<Enchantment> none = HolderSet.direct();
        HolderSet<Enchantment> armorExclusive = lazy(enchantments, PROTECTION, FIRE_PROTECTION, BLAST_PROTECTION, PROJECTILE_PROTECTION);
        HolderSet<Enchantment> damageExclusive = lazy(enchantments, SHARPNESS, SMITE, BANE_OF_ARTHROPODS);
        HolderSet<Enchantment> bowExclusive = lazy(enchantments, INFINITY, MENDING);

        register(register, PROTECTION, "armor", 10, 4, 1, 11, 12, 11, 1, ARMOR_SLOTS, armorExclusive);
        register(register, FIRE_PROTECTION, "armor", 5, 4, 10, 8, 18, 8, 2, ARMOR_SLOTS, armorExclusive);
        register(register, BLAST_PROTECTION, "armor", 2, 4, 5, 8, 13, 8, 4, ARMOR_SLOTS, armorExclusive);
        register(register, PROJECTILE_PROTECTION, "armor", 5, 4, 3, 6, 9, 6, 2, ARMOR_SLOTS, armorExclusive);
        register(register, THORNS, "armor", 1, 3, 10, 20, 60, 20, 8, ANY_SLOTS, none);
        // Sharpness, smite and bane of arthropods get the enchantable/sword tag here. The game
        // gives them wider tags: enchantable/sharp_weapon for sharpness and enchantable/weapon for
        // the other two.
        register(register, SHARPNESS, "sword", 10, 5, 1, 11, 21, 11, 1, HAND_SLOTS, damageExclusive);
        register(register, SMITE, "sword", 5, 5, 5, 8, 25, 8, 2, HAND_SLOTS, damageExclusive);
        register(register, BANE_OF_ARTHROPODS, "sword", 5, 5, 5, 8, 25, 8, 2, HAND_SLOTS, damageExclusive);
        register(register, KNOCKBACK, "sword", 5, 2, 5, 20, 55, 20, 2, HAND_SLOTS, none);
        register(register, FIRE_ASPECT, "fire_aspect", 2, 2, 10, 20, 60, 20, 4, HAND_SLOTS, none);
        register(register, LOOTING, "sword", 2, 3, 15, 9, 65, 9, 4, HAND_SLOTS, none);
        register(register, SWEEPING_EDGE, "sword", 2, 3, 5, 9, 20, 9, 4, HAND_SLOTS, none);
        register(register, UNBREAKING, "durability", 5, 3, 5, 8, 55, 8, 2, ANY_SLOTS, none);
        register(register, POWER, "bow", 10, 5, 1, 10, 16, 10, 1, HAND_SLOTS, none);
        register(register, PUNCH, "bow", 2, 2, 12, 20, 37, 20, 4, HAND_SLOTS, none);
        register(register, FLAME, "bow", 2, 1, 20, 0, 50, 0, 4, HAND_SLOTS, none);
        register(register, INFINITY, "bow", 1, 1, 20, 0, 50, 0, 8, HAND_SLOTS, bowExclusive);
        register(register, MENDING, "durability", 2, 1, 25, 25, 75, 25, 4, ANY_SLOTS, bowExclusive);
    }

    /**
     * Registers every data/&lt;ns&gt;/enchantment/&lt;path&gt;.json on the classpath, as the game reads a
     * data pack's enchantments: the description's translation key, the supported items (an item
     * tag, #namespace:path), weight, max level, costs and slots. Exclusive sets and effects are not
     * read (they are left empty). A file that fails to read is skipped with a message.
     */
    public static void loadFromData(BiConsumer<ResourceKey<Enchantment>, Enchantment> register, ClassLoader classLoader) {
        for (Map.Entry<String, URL> file : RecipeManager.listDataFiles(classLoader, "enchantment").entrySet()) {
            String path = file.getKey();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(path.substring(0, path.indexOf('/')),
                    path.substring(path.indexOf("/enchantment/") + "/enchantment/".length(), path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(file.getValue().openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only a tag string (#namespace:path) works here. The game also accepts a single
                // item id or a list, but here an id loses its first character and a list throws,
                // which skips the file. Likewise, primary_items is ignored, and the description
                // must be a translate component.
                String items = json.get("supported_items").getAsString();
                List<EquipmentSlotGroup> slots = new ArrayList<>();
                json.getAsJsonArray("slots").forEach(slot -> slots.add(EquipmentSlotGroup.valueOf(slot.getAsString().toUpperCase(Locale.ROOT))));
                register.accept(ResourceKey.create(Registries.ENCHANTMENT, id), new Enchantment(
                        Component.translatable(json.getAsJsonObject("description").get("translate").getAsString()),
                        new Enchantment.EnchantmentDefinition(
                                BuiltInRegistries.ITEM.getOrCreateTag(TagKey.create(Registries.ITEM, ResourceLocation.parse(items.substring(1)))),
                                Optional.empty(), json.get("weight").getAsInt(), json.get("max_level").getAsInt(),
                                cost(json.getAsJsonObject("min_cost")), cost(json.getAsJsonObject("max_cost")),
                                json.get("anvil_cost").getAsInt(), slots),
                        HolderSet.direct(),
                        DataComponentMap.EMPTY));
            } catch (IOException | RuntimeException e) {
                LoggerFactory.getLogger("Enchantments").error("Skipped enchantment {}: {}", id, e.getMessage());
            }
        }
    }

    private static Enchantment.Cost cost(JsonObject json) {
        return Enchantment.dynamicCost(json.get("base").getAsInt(), json.get("per_level_above_first").getAsInt());
    }

    private static void register(BiConsumer<ResourceKey<Enchantment>, Enchantment> register, ResourceKey<Enchantment> key,
                                 String enchantable, int weight, int maxLevel, int minBase, int minPerLevel,
                                 int maxBase, int maxPerLevel, int anvilCost, List<EquipmentSlotGroup> slots,
                                 HolderSet<Enchantment> exclusive) {
        TagKey<Item> itemTag = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("enchantable/" + enchantable));
        HolderSet<Item> supported = new LazyHolderSet<>(() -> BuiltInRegistries.ITEM.getTag(itemTag)
                .map(set -> set.stream().toList()).orElse(List.of()));
        register.accept(key, new Enchantment(
                Component.translatable("enchantment.minecraft." + key.location().getPath()),
                new Enchantment.EnchantmentDefinition(supported, Optional.empty(), weight, maxLevel,
                        Enchantment.dynamicCost(minBase, minPerLevel), Enchantment.dynamicCost(maxBase, maxPerLevel),
                        anvilCost, slots),
                exclusive,
                DataComponentMap.EMPTY));
    }

    @SafeVarargs
    private static HolderSet<Enchantment> lazy(HolderLookup<Enchantment> lookup, ResourceKey<Enchantment>... keys) {
        List<ResourceKey<Enchantment>> list = List.of(keys);
        return new LazyHolderSet<>(() -> list.stream()
                .<Holder<Enchantment>>flatMap(key -> lookup.get(key).stream())
                .toList());
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** A set whose holders are looked up each time it is read (entries registered after it was made). */
    private static final class LazyHolderSet<T> extends HolderSet.ListBacked<T> {
        private final Supplier<List<Holder<T>>> contents;

        LazyHolderSet(Supplier<List<Holder<T>>> contents) {
            this.contents = contents;
        }

        @Override
        protected List<Holder<T>> contents() {
            return contents.get();
        }
    }
}
