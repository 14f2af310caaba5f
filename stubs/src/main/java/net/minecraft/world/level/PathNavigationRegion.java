// Stand-in for Minecraft's PathNavigationRegion: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The part of a level a path search may look at, between two corners. Cells outside the region
 * read as air, as the real region leaves chunks outside it empty.
 */
public class PathNavigationRegion {
    private final Level level;
    private final BlockPos from;
    private final BlockPos to;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.level = level;
        this.from = new BlockPos(Math.min(from.getX(), to.getX()), Math.min(from.getY(), to.getY()),
                Math.min(from.getZ(), to.getZ()));
        this.to = new BlockPos(Math.max(from.getX(), to.getX()), Math.max(from.getY(), to.getY()),
                Math.max(from.getZ(), to.getZ()));
    }

    public BlockState getBlockState(BlockPos pos) {
        boolean inside = pos.getX() >= from.getX() && pos.getX() <= to.getX()
                && pos.getY() >= from.getY() && pos.getY() <= to.getY()
                && pos.getZ() >= from.getZ() && pos.getZ() <= to.getZ();
        // The game's region spans whole chunks, not exactly the corners.
        return inside ? level.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }
}
