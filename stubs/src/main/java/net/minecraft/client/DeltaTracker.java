// Stand-in for Minecraft's DeltaTracker: only the members this mod calls.
package net.minecraft.client;

/** How far the current frame is between two game ticks (0..1). */
public class DeltaTracker {
    private final float partialTick;

    public DeltaTracker(float partialTick) {
        this.partialTick = partialTick;
    }

    /** The frame's partial tick; the flag (whether the game runs while paused) changes nothing here. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
