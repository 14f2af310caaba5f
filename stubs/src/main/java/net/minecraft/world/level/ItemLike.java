// Stand-in for Minecraft's ItemLike: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (an Item itself, for example). */
public interface ItemLike {
    Item asItem();
}
