// Stand-in for Minecraft's ChunkAccess: only the members this mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16 column of the world, from the minimum to the maximum build height. */
public abstract class ChunkAccess {
    /**
     * Fixed here; Minecraft reads these from the level.
     */
    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 320;

    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public abstract Level getLevel();

    public abstract BlockState getBlockState(BlockPos pos);

    public boolean isOutsideBuildHeight(int y) {
        return y < MIN_BUILD_HEIGHT || y >= MAX_BUILD_HEIGHT;
    }
}
