/*
 * Answers block questions for the gate code using only chunks already in memory, found with
 * getChunkNow. An unloaded chunk or a height outside the build range becomes null or false instead
 * of causing a load. "Open" means air, or a replaceable block with no fluid. "Solid" uses
 * BlockState#isSolid. Column looks up one chunk for a fixed x and z, then reuses a mutable
 * position for each y.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

/** 只读已加载区块的方块查询, 不触发区块加载. */
public final class GateBlockView {

    private GateBlockView() {
    }

    public static boolean isLoaded(ServerLevel level, int x, int z) {
        return chunkAt(level, x, z) != null;
    }

    public static boolean isLoaded(ServerLevel level, BlockPos pos) {
        return isLoaded(level, pos.getX(), pos.getZ());
    }

    /**
     * An empty collection counts as loaded.
     */
    public static boolean areLoaded(ServerLevel level, Iterable<BlockPos> positions) {
        for (BlockPos pos : positions) {
            if (!isLoaded(level, pos)) return false;
        }
        return true;
    }

    /** 已加载区块内的方块状态; 未加载或超出构建高度返回 null. */
    @Nullable
    public static BlockState peek(ServerLevel level, BlockPos pos) {
        LevelChunk chunk = chunkAt(level, pos.getX(), pos.getZ());
        // Checking the height first avoids passing out-of-range y values to getBlockState.
        if (chunk == null || chunk.isOutsideBuildHeight(pos.getY())) return null;
        return chunk.getBlockState(pos);
    }

    /** 可进入格(空气或可替换的非液体). 未加载返回 false. */
    public static boolean isOpen(ServerLevel level, BlockPos pos) {
        BlockState state = peek(level, pos);
        return state != null && isOpenState(state);
    }

    /** 实心方块(支撑面判定, 等价于 BlockState#isSolid). 未加载返回 false. */
    public static boolean isSolid(ServerLevel level, BlockPos pos) {
        BlockState state = peek(level, pos);
        return state != null && state.isSolid();
    }

    public static boolean isOpenState(BlockState state) {
        // Water and lava can be replaced but carry a fluid, so they are never open.
        return state.isAir() || (state.canBeReplaced() && state.getFluidState().isEmpty());
    }

    /** 取定一列(x,z)后逐 y 查询, 省去重复的区块查找. */
    public static Column column(ServerLevel level, int x, int z) {
        return new Column(x, z, chunkAt(level, x, z));
    }

    @Nullable
    private static LevelChunk chunkAt(ServerLevel level, int x, int z) {
        // The arithmetic shift floors negatives, so block x = -1 maps to chunk -1, not 0.
        return level.getChunkSource().getChunkNow(x >> 4, z >> 4);
    }

    public static final class Column {

        private final int x;
        private final int z;
        /**
         * Rewritten on every peek, so one Column must not be shared between threads.
         */
        private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        @Nullable
        private final LevelChunk chunk;

        private Column(int x, int z, @Nullable LevelChunk chunk) {
            this.x = x;
            this.z = z;
            this.chunk = chunk;
        }

        public boolean isLoaded() {
            return this.chunk != null;
        }

        @Nullable
        public BlockState peek(int y) {
            if (this.chunk == null || this.chunk.isOutsideBuildHeight(y)) return null;
            // The cursor is overwritten by the next call. Only the returned state is kept.
            return this.chunk.getBlockState(this.cursor.set(this.x, y, this.z));
        }

        public boolean isOpen(int y) {
            BlockState state = peek(y);
            return state != null && isOpenState(state);
        }

        public boolean isSolid(int y) {
            BlockState state = peek(y);
            return state != null && state.isSolid();
        }
    }
}
