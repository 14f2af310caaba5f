// Stand-in for Minecraft's InteractionHand: only the members this mod calls.
package net.minecraft.world;

/** The hand an item is used with. */
public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
