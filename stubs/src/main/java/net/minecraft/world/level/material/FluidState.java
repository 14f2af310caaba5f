// Stand-in for Minecraft's FluidState: only the members this mod calls.
package net.minecraft.world.level.material;

/** The fluid in a block. The flat world holds no fluid, so every block has the empty state. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
