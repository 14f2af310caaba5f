// Stand-in for Minecraft's UseAnim: only the members this mod calls.
package net.minecraft.world.item;

/** The arm pose shown while an item is being used. */
public enum UseAnim {
    NONE,
    BOW,
    SPEAR
}
