/*
 * Runs one multi-block gate on the server: it stores the gate's size, orientation, anchor, spawn
 * quota, lifetime and visual variant, and advances them in serverTick. Each tick waits until a
 * spec exists and every gate block's chunk is loaded, checks block integrity every 20 ticks, then
 * either counts down the sealing phase and clears the blocks, or ages the gate, starts sealing
 * once it has expired or met its quota, and asks CorruptionGateManager for a spawn batch when the
 * random interval has elapsed. readyToSpawn stays true on every tick until resetSpawnTimer is
 * called. The persisted fields go into NBT, and that same tag is what clients receive through sync
 * and the update packet.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public class CorruptionGateBlockEntity extends BlockEntity {
    /**
     * Width and height of 0 mean no spec yet; hasSpec needs both to be above zero.
     */
    public static final int UNSPECIFIED = 0;

    /**
     * Length of the sealing phase; at 20 ticks per second this is 4 seconds before the blocks are
     * cleared.
     */
    private static final int SEAL_TICKS = 80;

    /**
     * Effects fire once every FX_INTERVAL_TICKS while fxRemaining is positive, so the 100
     * placement bursts span 500 ticks, but only 16 of the 80 removal bursts fit into the 80-tick
     * seal.
     */
    private static final int FX_INTERVAL_TICKS = 5;
    private static final int FX_PLACED_TICKS = 100;
    private static final int FX_REMOVED_TICKS = 80;
    private static final int INTEGRITY_INTERVAL = 20;

    /**
     * Shared by every gate; used only to pick spawn intervals.
     */
    private static final Random RANDOM = new Random();

    private int width = UNSPECIFIED;
    private int height = UNSPECIFIED;
    private boolean eastWest = true;
    private long placedTick = 0L;
    private boolean sealing = false;
    private long sealingTick = 0L;

    /**
     * An anchor of all zeros is read back by gateAnchor as no anchor.
     */
    private boolean persisted = false;
    private int anchorX, anchorY, anchorZ;
    private int quota = 0;
    private int spawned = 0;
    private int lifeLeft = 0;
    /**
     * Stored and exposed as is; nothing in this class reads it.
     */
    private long placeOrder = 0L;

    private int shape = 0;
    private int palette = 0;
    private int motion = 0;

    /**
     * Derived lazily from width and height; cleared whenever they change.
     */
    private CorruptionGateType type;
    /**
     * Above zero only while sealing; serverTick then runs just the countdown branch.
     */
    private int sealingTicks = 0;
    private int spawnTimer = 0;
    /**
     * Starts at 20, so a fresh gate's first batch is ready after 20 ticks; later values come from
     * randomSpawnInterval.
     */
    private int spawnIntervalTicks = 20;

    /**
     * Decremented once per non-sealing tick down to zero; anything else may set it.
     */
    public int swarmCooldown = 0;

    /**
     * While true, tickLifetime does not consume lifetime.
     */
    private boolean waitingForAI = false;

    private int fxRemaining = 0;
    private int fxInterval = 0;

    private int integrityTimer = 0;
    /**
     * Set before blocks are cleared, so removal paths called again during clearing return at once.
     */
    private boolean removing = false;
    private List<BlockPos> blocksCache;

    public CorruptionGateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CORRUPTION_GATE_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CorruptionGateBlockEntity be) {
        if (!be.hasSpec()) return;
        if (level.isClientSide || !(level instanceof ServerLevel sLevel)) return;

        // A spec whose width and height match no CorruptionGateType cannot be laid out, so the
        // gate is removed.
        if (be.type() == null) {
            ZombiesEverywhere.LOGGER.warn("[ZombiesEverywhere] CorruptionGate: invalid gate size {}x{} at {}, removing",
                    be.width, be.height, pos.toShortString());
            be.forceRemove();
            return;
        }

        // If any gate block's chunk is unloaded the whole tick is skipped, freezing lifetime,
        // spawn and sealing timers.
        for (BlockPos p : be.getBlocks()) {
            if (!sLevel.hasChunkAt(p)) return;
        }

        if (++be.integrityTimer >= INTEGRITY_INTERVAL) {
            be.integrityTimer = 0;
            for (BlockPos p : be.getBlocks()) {
                // One missing or replaced gate block is enough to tear down the rest.
                if (!sLevel.getBlockState(p).is(ModBlocks.CORRUPTION_GATE_BLOCK)) {
                    ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] CorruptionGate: integrity check failed at {}, removing whole gate",
                            pos.toShortString());
                    be.forceRemove();
                    return;
                }
            }
        }

        // Sealing runs only effects and the countdown; lifetime and spawning are not touched, and
        // blocks are cleared on the tick the counter reaches zero.
        if (be.sealingTicks > 0) {
            if (be.fxRemaining > 0 && ++be.fxInterval >= FX_INTERVAL_TICKS) {
                be.fxInterval = 0;
                CorruptionGateEffects.onFxTick(sLevel, be.geometricCenter(), false);
                be.fxRemaining--;
            }
            be.sealingTicks--;
            be.setChanged();
            if (be.sealingTicks <= 0) be.removeBlocks();
            return;
        }

        // tickLifetime returns true only when it actually decremented, so the entity is marked
        // dirty only then.
        if (be.tickLifetime()) be.setChanged();
        if (be.swarmCooldown > 0) be.swarmCooldown--;

        // With quota 0 and spawned 0 this is true at once, so a gate never given a quota by
        // initGate seals on its first tick.
        if (be.isExpired() || be.isQuotaMet()) {
            be.beginSealing();
            return;
        }

        be.advanceSpawnTimer();
        if (be.readyToSpawn()) {
            CorruptionGateManager.getInstance().trySpawnBatch(sLevel, be);
        }
        // Placement-style effects keep playing between batches until the 100 placement bursts run
        // out.
        if (be.fxRemaining > 0 && ++be.fxInterval >= FX_INTERVAL_TICKS) {
            be.fxInterval = 0;
            CorruptionGateEffects.onFxTick(sLevel, be.geometricCenter(), true);
            be.fxRemaining--;
        }
    }

    /**
     * Only a persisted gate that is not already removing or sealing reacts; a block removed
     * elsewhere in the gate forwards to the anchor's block entity, if its chunk is loaded, so the
     * whole gate goes.
     */
    public void onGateBlockRemoved() {
        if (!persisted || removing || sealing) return;
        BlockPos anchor = gateAnchor();
        if (anchor == null) return;
        if (anchor.equals(worldPosition)) {
            forceRemove();
        } else if (level instanceof ServerLevel sLevel && sLevel.hasChunkAt(anchor)
                && sLevel.getBlockEntity(anchor) instanceof CorruptionGateBlockEntity abe) {
            abe.forceRemove();
        }
    }

    /**
     * The removing flag makes this a one-shot; effects are emitted only on the server side.
     */
    public void forceRemove() {
        if (removing) return;
        removing = true;
        if (level instanceof ServerLevel sLevel && !level.isClientSide) {
            CorruptionGateEffects.onRemoved(sLevel, geometricCenter());
            fxRemaining = FX_REMOVED_TICKS;
            fxInterval = 0;
        }
        removeBlocks();
    }

    public boolean isWholeGate() {
        return persisted && !removing && !sealing;
    }

    /**
     * Returns false, changing nothing, while paused or once lifetime is already zero.
     */
    public boolean tickLifetime() {
        if (waitingForAI || lifeLeft <= 0) return false;
        lifeLeft--;
        return true;
    }

    public boolean isExpired() {
        return lifeLeft <= 0;
    }

    public boolean isQuotaMet() {
        return spawned >= quota;
    }

    /**
     * Can go negative if addSpawned adds more than the quota left.
     */
    public int remaining() {
        return quota - spawned;
    }

    public void addSpawned(int n) {
        spawned += n;
    }

    /**
     * No-op if already removing or sealing; otherwise arms the 80-tick countdown that serverTick
     * runs from the next tick and syncs the sealing flag to clients.
     */
    public void beginSealing() {
        if (removing || sealing) return;

        if (level instanceof ServerLevel sLevel && !level.isClientSide) {
            CorruptionGateEffects.onRemoved(sLevel, geometricCenter());
            fxRemaining = FX_REMOVED_TICKS;
            fxInterval = 0;
        }

        sealing = true;
        if (level != null) sealingTick = level.getGameTime();
        sealingTicks = SEAL_TICKS;
        sync();
    }

    public void advanceSpawnTimer() {
        spawnTimer++;
    }

    public boolean readyToSpawn() {
        return spawnTimer >= spawnIntervalTicks;
    }

    public void resetSpawnTimer() {
        spawnTimer = 0;
        spawnIntervalTicks = randomSpawnInterval();
    }

    /**
     * Reversed config values are swapped, seconds become ticks by rounding x20, and the range is
     * inclusive: 2.0 and 5.0 seconds give 40 plus nextInt(61), so 40 to 100 ticks; equal bounds
     * give nextInt(1), a fixed interval.
     */
    private static int randomSpawnInterval() {
        double min = Math.min(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS.get(), Config.GATE_SPAWN_INTERVAL_MAX_SECONDS.get());
        double max = Math.max(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS.get(), Config.GATE_SPAWN_INTERVAL_MAX_SECONDS.get());
        int minTicks = (int) Math.round(min * 20.0D);
        int maxTicks = (int) Math.round(max * 20.0D);
        return minTicks + RANDOM.nextInt(maxTicks - minTicks + 1);
    }

    public void setWaitingForAI(boolean w) {
        waitingForAI = w;
    }

    public boolean isWaitingForAI() {
        return waitingForAI;
    }

    /**
     * Lays out width columns along the axis centred on the anchor, each height blocks upward from
     * it; width 3, height 4, axis X, anchor (10,64,5) gives x 9..11, y 64..67, 12 positions, and
     * an even width such as 4 yields offsets -1..2, leaning one column to the positive side.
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

    /**
     * Empty list when the size matches no type; the cache is cleared by setSpec and
     * loadAdditional.
     */
    public List<BlockPos> getBlocks() {
        if (blocksCache == null) {
            CorruptionGateType t = type();
            blocksCache = t == null ? List.of() : computeBlocks(t, worldPosition, axis());
        }
        return blocksCache;
    }

    /**
     * Integer division: height 5 puts the centre 2 blocks above the anchor.
     */
    public BlockPos geometricCenter() {
        return new BlockPos(worldPosition.getX(), worldPosition.getY() + height / 2, worldPosition.getZ());
    }

    public Direction.Axis axis() {
        return eastWest ? Direction.Axis.X : Direction.Axis.Z;
    }

    /**
     * A null result is not cached, so it is recomputed on each call.
     */
    public @Nullable CorruptionGateType type() {
        if (type == null) {
            type = CorruptionGateType.fromWidthHeight(width, height);
        }
        return type;
    }

    /**
     * Tries the gate's bottom row first, then four parallel rows at distances 1 and 2 on both
     * sides, all at the anchor's Y; width 3 gives 3 bottom and 12 side candidates.
     */
    public @Nullable BlockPos pickBottomSpawnPos() {
        CorruptionGateType t = type();
        if (t == null || level == null) return null;

        int width = t.width;
        Direction.Axis axis = axis();
        int half = (width - 1) / 2;
        int cx = worldPosition.getX(), cy = worldPosition.getY(), cz = worldPosition.getZ();

        List<BlockPos> bottomRow = new ArrayList<>();
        for (int i = 0; i < width; i++) {
            int off = i - half;
            bottomRow.add(axis == Direction.Axis.X ? new BlockPos(cx + off, cy, cz) : new BlockPos(cx, cy, cz + off));
        }

        List<BlockPos> sides = new ArrayList<>();
        for (int l = -2; l <= 2; l++) {
            if (l == 0) continue;
            for (int i = 0; i < width; i++) {
                int off = i - half;
                sides.add(axis == Direction.Axis.X ? new BlockPos(cx + off, cy, cz + l) : new BlockPos(cx + l, cy, cz + off));
            }
        }

        BlockPos p = pickFrom(bottomRow);
        return p != null ? p : pickFrom(sides);
    }

    /**
     * Starts at a random index and wraps around, so each candidate is tested once and the first
     * valid one from that offset wins.
     */
    private @Nullable BlockPos pickFrom(List<BlockPos> cands) {
        if (cands.isEmpty() || level == null) return null;
        int start = level.random.nextInt(cands.size());
        for (int k = 0; k < cands.size(); k++) {
            BlockPos p = cands.get((start + k) % cands.size());
            if (isValidSpawnPos(p)) return p;
        }
        return null;
    }

    /**
     * A gate block counts as a spawn spot if no living entity is in it; any other block must be
     * open, stand on something solid and be unoccupied.
     */
    private boolean isValidSpawnPos(BlockPos pos) {
        if (!(level instanceof ServerLevel sLevel)) return false;
        BlockState state = GateBlockView.peek(sLevel, pos);
        if (state == null) return false;
        if (state.is(ModBlocks.CORRUPTION_GATE_BLOCK)) return !isPositionOccupied(pos);
        if (!GateBlockView.isOpenState(state)) return false;
        if (!GateBlockView.isSolid(sLevel, pos.below())) return false;
        return !isPositionOccupied(pos);
    }

    /**
     * Checks only the single-block box at pos.
     */
    private boolean isPositionOccupied(BlockPos pos) {
        return level != null && !level.getEntitiesOfClass(LivingEntity.class, new AABB(pos)).isEmpty();
    }

    /**
     * Only blocks that are still gate blocks and in loaded chunks are turned to air; flag 3
     * notifies neighbours and clients, and the set limits the light sync to once per chunk.
     */
    public void removeBlocks() {
        if (level == null) return;
        Set<ChunkPos> synced = new HashSet<>();
        for (BlockPos p : getBlocks()) {
            if (!level.hasChunkAt(p)) continue;
            if (level.getBlockState(p).is(ModBlocks.CORRUPTION_GATE_BLOCK)) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
                if (level instanceof ServerLevel sl) {
                    ChunkPos cp = new ChunkPos(p);
                    if (synced.add(cp)) CorruptionGateManager.forceBlockLightSync(sl, cp);
                }
            }
        }
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean eastWest() {
        return eastWest;
    }

    public boolean sealing() {
        return sealing;
    }

    public long placedTick() {
        return placedTick;
    }

    public long sealingTick() {
        return sealingTick;
    }

    public boolean hasSpec() {
        return width > 0 && height > 0;
    }

    /**
     * Clears both caches, since the layout depends on width, height and axis, and queues the 100
     * placement bursts.
     */
    public void setSpec(int width, int height, boolean eastWest, long placedTick) {
        this.width = width;
        this.height = height;
        this.eastWest = eastWest;
        this.placedTick = placedTick;
        type = null;
        blocksCache = null;
        fxRemaining = FX_PLACED_TICKS;
        fxInterval = 0;
        sync();
    }

    /**
     * Sets only the flag and time; sealingTicks stays zero, so the serverTick countdown branch
     * does not start from this call.
     */
    public void markSealing() {
        sealing = true;
        if (level != null) sealingTick = level.getGameTime();
        sync();
    }

    public boolean persisted() {
        return persisted;
    }

    public @Nullable BlockPos gateAnchor() {
        if (anchorX == 0 && anchorY == 0 && anchorZ == 0) return null;
        return new BlockPos(anchorX, anchorY, anchorZ);
    }

    public int quota() {
        return quota;
    }

    public int spawned() {
        return spawned;
    }

    public int lifeLeft() {
        return lifeLeft;
    }

    public long placeOrder() {
        return placeOrder;
    }

    public int sealingTicks() {
        return sealingTicks;
    }

    public void setPersisted(BlockPos anchor) {
        persisted = true;
        anchorX = anchor.getX();
        anchorY = anchor.getY();
        anchorZ = anchor.getZ();
        setChanged();
    }

    /**
     * Resets spawned, so calling it again restarts the quota count.
     */
    public void initGate(int quota, int lifeLeft, long placeOrder) {
        this.quota = quota;
        this.spawned = 0;
        this.lifeLeft = lifeLeft;
        this.placeOrder = placeOrder;
        setChanged();
    }

    public int shape() {
        return shape;
    }

    public int palette() {
        return palette;
    }

    public int motion() {
        return motion;
    }

    public void setVariant(int shape, int palette, int motion) {
        this.shape = shape;
        this.palette = palette;
        this.motion = motion;
        sync();
    }

    /**
     * Marks dirty everywhere but sends a block update only from the server, which makes clients
     * receive the update packet below.
     */
    private void sync() {
        setChanged();
        if (level == null || level.isClientSide) {
            return;
        }
        BlockState st = getBlockState();
        level.sendBlockUpdated(worldPosition, st, st, 3);
    }

    /**
     * spawnTimer, spawnIntervalTicks, swarmCooldown, waitingForAI, the effect counters and the
     * integrity timer are not saved and start over after a reload.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("GateWidth", width);
        tag.putInt("GateHeight", height);
        tag.putBoolean("GateEastWest", eastWest);
        tag.putLong("GatePlacedTick", placedTick);
        tag.putBoolean("GateSealing", sealing);
        tag.putLong("GateSealingTick", sealingTick);
        tag.putBoolean("GatePersisted", persisted);
        tag.putInt("GateAnchorX", anchorX);
        tag.putInt("GateAnchorY", anchorY);
        tag.putInt("GateAnchorZ", anchorZ);
        tag.putInt("GateQuota", quota);
        tag.putInt("GateSpawned", spawned);
        tag.putInt("GateLifeLeft", lifeLeft);
        tag.putLong("GatePlaceOrder", placeOrder);
        tag.putInt("GateSealingLeft", sealingTicks);
        tag.putInt("GateShape", shape);
        tag.putInt("GatePalette", palette);
        tag.putInt("GateMotion", motion);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        width = tag.getInt("GateWidth");
        height = tag.getInt("GateHeight");
        eastWest = tag.getBoolean("GateEastWest");
        placedTick = tag.getLong("GatePlacedTick");
        sealing = tag.getBoolean("GateSealing");
        sealingTick = tag.getLong("GateSealingTick");
        persisted = tag.getBoolean("GatePersisted");
        anchorX = tag.getInt("GateAnchorX");
        anchorY = tag.getInt("GateAnchorY");
        anchorZ = tag.getInt("GateAnchorZ");
        quota = tag.getInt("GateQuota");
        spawned = tag.getInt("GateSpawned");
        lifeLeft = tag.getInt("GateLifeLeft");
        placeOrder = tag.getLong("GatePlaceOrder");
        // A sealing gate saved with 0 ticks left loads with 1, so the next tick clears its blocks
        // instead of running the normal path.
        sealingTicks = sealing ? Math.max(1, tag.getInt("GateSealingLeft")) : 0;
        shape = tag.getInt("GateShape");
        palette = tag.getInt("GatePalette");
        motion = tag.getInt("GateMotion");
        // Cached type and layout must be rebuilt from the loaded width, height and axis.
        type = null;
        blocksCache = null;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
