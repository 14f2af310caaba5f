/*
 * Represents one gate placed in a server level: a vertical slab of gate blocks along one
 * horizontal axis from an anchor, plus counters for its spawn quota, its lifetime and its spawn
 * timing. The block positions are computed once in the constructor and reused by both placing and
 * removing. The lifetime only counts down while the gate is neither paused nor waiting for AI. The
 * spawn timer reports ready once it has been advanced the number of times drawn at random, and
 * resetting it draws a new interval.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public class CorruptionGate {
    
    /**
     * One generator shared by every gate to draw spawn intervals.
     */
    private static final Random RANDOM = new Random();

    public final ServerLevel level;
    public final CorruptionGateType type;
    public final BlockPos anchor;
    public final Direction.Axis axis;
    public final int quotaTotal;

    private int spawned;
    private int remainingLifeTicks;
    private boolean paused;
    private boolean waitingForAI;

    private int spawnTimer;
    private int spawnIntervalTicks;

    // Ticks left before this gate may swarm again.
    public int swarmCooldown;

    // Placement sequence number, used to order gates of the same type.
    public final long placeOrder;

    private final List<BlockPos> blocks;

    public CorruptionGate(ServerLevel level, CorruptionGateType type, BlockPos anchor,
                          Direction.Axis axis, int quotaTotal, int lifetimeTicks, long placeOrder) {
        this.level = level;
        this.type = type;
        this.anchor = anchor;
        this.axis = axis;
        this.quotaTotal = quotaTotal;
        this.remainingLifeTicks = lifetimeTicks;
        this.placeOrder = placeOrder;
        this.spawnTimer = 0;
        this.spawnIntervalTicks = randomSpawnInterval();
        this.waitingForAI = false;
        this.spawned = 0;
        this.blocks = computeBlocks(type, anchor, axis);
    }

    /**
     * Lays out width columns along the axis, each height blocks tall from the anchor up; half =
     * (width - 1) / 2, so width 3 gives offsets -1, 0, 1, while width 4 gives -1 to 2, one extra
     * on the positive side.
     */
    public static List<BlockPos> computeBlocks(CorruptionGateType type, BlockPos anchor, Direction.Axis axis) {
        List<BlockPos> result = new ArrayList<>();
        int width = type.width;
        int height = type.height;
        int half = (width - 1) / 2;
        for (int i = 0; i < width; i++) {
            int dx = axis == Direction.Axis.X ? (i - half) : 0;
            int dz = axis == Direction.Axis.Z ? (i - half) : 0;
            for (int y = 0; y < height; y++) {
                result.add(anchor.offset(dx, y, dz));
            }
        }
        return result;
    }

    public BlockPos geometricCenter() {
        // Integer division rounds down, so height 5 puts the center two blocks above the anchor.
        return new BlockPos(anchor.getX(), anchor.getY() + type.height / 2, anchor.getZ());
    }

    public boolean isExpired() { return remainingLifeTicks <= 0; }
    public boolean isQuotaMet() { return spawned >= quotaTotal; }
    public int remaining() { return quotaTotal - spawned; }
    public void addSpawned(int n) { this.spawned += n; }

    /**
     * Returns false without decrementing when paused or waiting for AI, so only active ticks use
     * up the lifetime.
     */
    public boolean tickLifetime() {
        if (paused || waitingForAI) return false;
        remainingLifeTicks--;
        return true;
    }

    public void advanceSpawnTimer() { this.spawnTimer++; }
    public boolean readyToSpawn() { return spawnTimer >= spawnIntervalTicks; }
    public void resetSpawnTimer() {
        this.spawnTimer = 0;
        this.spawnIntervalTicks = randomSpawnInterval();
    }

    private static int randomSpawnInterval() {
        // Taking min and max tolerates the two config values being swapped.
        double min = Math.min(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS.get(), Config.GATE_SPAWN_INTERVAL_MAX_SECONDS.get());
        double max = Math.max(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS.get(), Config.GATE_SPAWN_INTERVAL_MAX_SECONDS.get());
        int minTicks = (int) Math.round(min * 20);
        int maxTicks = (int) Math.round(max * 20);
        // Seconds become ticks at 20 per second; 2.5 and 4 seconds give 50 and 80, and nextInt(31)
        // yields 50 to 80 inclusive.
        return minTicks + RANDOM.nextInt(maxTicks - minTicks + 1);
    }

    public void setPaused(boolean p) { this.paused = p; }
    public boolean isPaused() { return paused; }
    public void setWaitingForAI(boolean w) { this.waitingForAI = w; }
    public boolean isWaitingForAI() { return waitingForAI; }

    public void placeBlocks() {
        for (BlockPos p : blocks) {
            // Each block gets the gate's axis so its orientation matches the slab, and flag 3 both
            // updates neighbours and notifies clients.
            level.setBlock(p,
                ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState().setValue(CorruptionGateBlock.AXIS, axis),
                3);
        }
    }

    public void removeBlocks() {
        for (BlockPos p : blocks) {
            // Positions in unloaded chunks are skipped and their blocks stay in place.
            if (!level.hasChunkAt(p)) continue;
            // Only positions still holding a gate block are cleared, so blocks placed there since
            // are kept.
            if (level.getBlockState(p).getBlock() == ModBlocks.CORRUPTION_GATE_BLOCK.get()) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
        }
    }

    public List<BlockPos> getBlocks() { return blocks; }
}
