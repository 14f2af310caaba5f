// Stand-in for Minecraft's PushReaction: only the members this mod calls.
package net.minecraft.world.level.material;

/** How a block reacts to a piston: NORMAL moves, BLOCK cannot be pushed. */
public enum PushReaction {
    NORMAL, BLOCK
}
