// Stand-in for Minecraft's Ingredient: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * What a recipe slot accepts: any of some items, or any item in a tag (looked up when tested, so
 * it follows the loaded tag data). In JSON: {"item": "ns:id"} or {"tag": "ns:id"}.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), null);

    public static final Codec<Ingredient> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.optionalFieldOf("item", "").forGetter(Ingredient::itemIdForJson),
            Codec.STRING.optionalFieldOf("tag", "").forGetter(Ingredient::tagIdForJson)
    ).apply(instance, Ingredient::fromJson));

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = List.copyOf(items);
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            list.add(item.asItem());
        }
        return new Ingredient(list, null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    @Override
    public boolean test(ItemStack stack) {
        // A null stack matches here when the ingredient is empty, while vanilla returns false for
        // null; tags are also looked up on every test, while vanilla resolves them once into a
        // cached list.
        if (stack == null || stack.isEmpty()) {
            return isEmpty();
        }
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    /** One stack of each accepted item (for a tag: its items as loaded now). */
    public ItemStack[] getItems() {
        List<ItemStack> stacks = new ArrayList<>();
        if (tag != null) {
            BuiltInRegistries.ITEM.getTag(tag).ifPresent(set -> {
                for (Holder<Item> holder : set) {
                    stacks.add(new ItemStack(holder.value()));
                }
            });
        } else {
            for (Item item : items) {
                stacks.add(new ItemStack(item));
            }
        }
        return stacks.toArray(new ItemStack[0]);
    }

    /**
     * An ingredient of several items writes neither field here, so it reads back as EMPTY; vanilla
     * writes it as a JSON array.
     */
    private String itemIdForJson() {
        return tag == null && items.size() == 1 ? BuiltInRegistries.ITEM.getKey(items.get(0)).toString() : "";
    }

    private String tagIdForJson() {
        return tag != null ? tag.location().toString() : "";
    }

    private static Ingredient fromJson(String itemId, String tagId) {
        if (!tagId.isEmpty()) {
            return of(TagKey.create(Registries.ITEM, ResourceLocation.parse(tagId)));
        }
        if (!itemId.isEmpty()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
            if (item == null) {
                throw new IllegalArgumentException("Unknown item " + itemId);
            }
            return of(item);
        }
        return EMPTY;
    }
}
