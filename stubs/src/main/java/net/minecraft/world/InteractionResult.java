// Stand-in for Minecraft's InteractionResult: only the members this mod calls.
package net.minecraft.world;

/** How a use or interaction went: done (SUCCESS/CONSUME), not handled (PASS) or refused (FAIL). */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
