// Stand-in for Minecraft's ItemTags: only the members this mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Vanilla item tag keys (their contents are bound by {@link TagLoader}). */
public final class ItemTags {
    public static final TagKey<Item> BOW_ENCHANTABLE = TagKey.create(Registries.ITEM,
            ResourceLocation.withDefaultNamespace("enchantable/bow"));
}
