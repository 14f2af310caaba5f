// Stand-in for Minecraft's Rarity: only the members this mod calls.
package net.minecraft.world.item;

/** How rare an item is (sets the colour of its name). */
public enum Rarity {
    COMMON,
    EPIC
}
