// Stand-in for Minecraft's LevelChunk: only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A loaded flat chunk: grass at y=63, stone below it down to the build floor, air above. Blocks
 * set afterwards are kept per column and override the generated ones.
 */
public class LevelChunk extends ChunkAccess {
    public static final int GROUND_Y = 63;

    private final Level level;
    @SuppressWarnings("unchecked")
    private final TreeMap<Integer, BlockState>[] columns = new TreeMap[256];
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> tickers = new HashMap<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    private static int column(int x, int z) {
        return (x & 15) | ((z & 15) << 4);
    }

    private static BlockState generated(int y) {
        if (y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        return y == GROUND_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (isOutsideBuildHeight(y)) return Blocks.AIR.defaultBlockState();
        TreeMap<Integer, BlockState> col = columns[column(pos.getX(), pos.getZ())];
        BlockState placed = col == null ? null : col.get(y);
        return placed != null ? placed : generated(y);
    }

    /**
     * Puts state at pos. The old state's onRemove runs after the new state is in place (so it can
     * still reach its block entity), then the block entity is created, kept or dropped to match.
     *
     * @return the old state, or null when nothing changed
     */
    @Nullable
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean movedByPiston) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return null;
        BlockPos key = pos.immutable();
        int idx = column(pos.getX(), pos.getZ());
        if (columns[idx] == null) columns[idx] = new TreeMap<>();
        if (state.equals(generated(pos.getY()))) columns[idx].remove(pos.getY());
        else columns[idx].put(pos.getY(), state);
        if (state.getLightEmission() > 0) lightSources.add(key);
        else lightSources.remove(key);
        unsaved = true;

        old.onRemove(level, key, state, movedByPiston);
        if (old.hasBlockEntity() && !old.is(state.getBlock())) removeBlockEntity(key);

        // Minecraft returns null when onRemove has replaced the block and calls the new state's
        // onPlace; this stub does neither.
        if (state.hasBlockEntity() && getBlockState(key).equals(state)) {
            BlockEntity be = blockEntities.get(key);
            if (be == null || !be.getType().isValid(state)) {
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(key, state);
                if (created != null) setBlockEntity(created);
            } else {
                be.setBlockState(state);
                bindTicker(be);
            }
        }
        return old;
    }

    /** The highest y holding a non-air block in the column of x/z, or one below the floor. */
    public int getHighestBlockY(int x, int z) {
        TreeMap<Integer, BlockState> col = columns[column(x, z)];
        if (col != null) {
            for (Map.Entry<Integer, BlockState> e : col.descendingMap().entrySet()) {
                if (e.getKey() <= GROUND_Y) break;
                if (!e.getValue().isAir()) return e.getKey();
            }
        }
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = GROUND_Y; y >= MIN_BUILD_HEIGHT; y--) {
            if (!getBlockState(cursor.set(x, y, z)).isAir()) return y;
        }
        return MIN_BUILD_HEIGHT - 1;
    }

    /** Positions in this chunk holding a block that gives off light. */
    public Collection<BlockPos> getLightSources() {
        return lightSources;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        // Unlike Minecraft, this stub neither checks that the block here holds a block entity nor
        // clears the removed flag.
        BlockPos pos = be.getBlockPos();
        be.setLevel(level);
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        bindTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    private void bindTicker(BlockEntity be) {
        Runnable ticker = tickerFor(be);
        if (ticker == null) tickers.remove(be.getBlockPos());
        else tickers.put(be.getBlockPos(), ticker);
    }

    @Nullable
    private <T extends BlockEntity> Runnable tickerFor(T be) {
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock entityBlock)) return null;
        @SuppressWarnings("unchecked")
        BlockEntityType<T> type = (BlockEntityType<T>) be.getType();
        BlockEntityTicker<T> ticker = entityBlock.getTicker(level, state, type);
        if (ticker == null) return null;
        return () -> ticker.tick(level, be.getBlockPos(), be.getBlockState(), be);
    }

    /** Runs each block entity's ticker once (those removed meanwhile are skipped). */
    public void tickBlockEntities() {
        for (Map.Entry<BlockPos, Runnable> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be != null && !be.isRemoved() && tickers.get(e.getKey()) == e.getValue()) {
                e.getValue().run();
            }
        }
    }

    public void markUnsaved() {
        unsaved = true;
    }
}
