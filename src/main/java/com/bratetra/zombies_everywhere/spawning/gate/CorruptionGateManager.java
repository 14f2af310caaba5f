/*
 * Runs corruption gates on the server for each level. Each tick, for every level with players, it
 * works through a capped number of queued gate positions found in loaded chunks, removes gate
 * blocks that fail its checks, and runs per-player cooldowns that trigger gate waves. A wave asks
 * CorruptionGatePlacement for spots through one GatePlacementSession, writes the gate blocks, sets
 * up the anchor block entity and fires warning effects. Gate block entities then call
 * trySpawnBatch, which spawns zombies within global, cluster and per-category caps scaled by AI
 * tier, and may add a swarm. All state is keyed by ServerLevel and is dropped by onLevelUnloaded
 * or resetAll.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.ai.DayProgressiveAIManager;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.spawning.spawn.EntitySpawner;
import com.bratetra.zombies_everywhere.spawning.spawn.SpawnWeightSelector;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class CorruptionGateManager {

    /**
     * Created lazily by the first getInstance call; the private constructor leaves getInstance as
     * the only way to obtain it.
     */
    private static CorruptionGateManager instance;

    public static CorruptionGateManager getInstance() {
        if (instance == null) {
            instance = new CorruptionGateManager();
        }
        return instance;
    }

    /**
     * Per level, maps each player's UUID to the game tick at which that player's next wave attempt
     * is due.
     */
    private final Map<ServerLevel, Map<UUID, Long>> nextAttemptTick = new HashMap<>();

    private final Random random = new Random();
    private final SpawnWeightSelector weightSelector = new SpawnWeightSelector();
    private final EntitySpawner entitySpawner = new EntitySpawner();

    /**
     * Counts up across all levels and is handed to each new gate's initGate as its placement
     * order; only resetAll sets it back to zero.
     */
    private long nextPlaceOrder = 0L;

    /**
     * Per-level running count of horde zombies passed to markHordeLeader, used to pick every Nth
     * one as a leader.
     */
    private final Map<ServerLevel, Integer> hordeSpawnCounter = new HashMap<>();

    /**
     * Gate positions waiting for removal; a set, so a position queued twice is processed once.
     */
    private final Map<ServerLevel, Set<BlockPos>> pendingCleanup = new HashMap<>();
    private static final int CLEANUP_PER_TICK = 128;

    /**
     * Gate positions found by scanChunk that still need checking; each tick handles at most
     * SCAN_PER_TICK of them.
     */
    private final Map<ServerLevel, Set<BlockPos>> pendingScan = new HashMap<>();
    private static final int SCAN_PER_TICK = 128;

    public record GateInfo(BlockPos anchor, CorruptionGateType type) {
        public BlockPos geometricCenter() {
            // Integer division puts the centre on the lower middle row: a gate of height 5
            // anchored at y=64 yields y=66.
            return new BlockPos(anchor.getX(), anchor.getY() + type.height / 2, anchor.getZ());
        }
    }

    private CorruptionGateManager() {}

    public void tick(MinecraftServer server) {
        // Levels without players are skipped entirely, so their queues and cooldowns stay frozen
        // until a player is present. Scanning runs before cleanup so positions it queues can be
        // removed in the same tick.
        for (ServerLevel level : server.getAllLevels()) {
            if (level.players().isEmpty()) continue;
            tickPendingScan(level);
            tickPendingCleanup(level);
            tickCooldowns(level);
        }
    }

    private boolean isDayTime(ServerLevel level) {
        // Ticks 0 to 11999 of the 24000-tick day count as day. A negative remainder fails the >= 0
        // test and counts as night.
        long time = level.getDayTime() % 24000;
        return time >= 0 && time < 12000;
    }

    private void tickCooldowns(ServerLevel level) {
        long now = level.getGameTime();
        Map<UUID, Long> attempts = nextAttemptTick.computeIfAbsent(level, k -> new HashMap<>());
        // Drops entries for players who are no longer in this level, so a returning player starts
        // with a fresh cooldown.
        attempts.entrySet().removeIf(e -> level.getPlayerByUUID(e.getKey()) == null);
        for (Player player : level.players()) {
            UUID uid = player.getUUID();
            Long next = attempts.get(uid);
            // A player seen for the first time only gets a cooldown scheduled, so arriving in a
            // level never triggers a wave at once.
            if (next == null) {
                scheduleCooldown(attempts, uid, now);
                continue;
            }
            if (now < next) continue;
            // Rescheduling happens before the attempt, so a wave in which every placement fails
            // still waits the full cooldown.
            scheduleCooldown(attempts, uid, now);
            attemptGateWave(level, player);
        }
    }

    private void scheduleCooldown(Map<UUID, Long> attempts, UUID uid, long now) {
        double dMin = Config.GATE_COOLDOWN_MIN_SECONDS.get();
        double dMax = Config.GATE_COOLDOWN_MAX_SECONDS.get();
        // Min and max are reordered if the config gives them backwards, and the casts drop
        // fractions. With 30.7 and 60 seconds this becomes nextInt(31), giving 30 to 60 seconds,
        // or 600 to 1200 ticks.
        int min = (int) Math.min(dMin, dMax);
        int max = (int) Math.max(dMin, dMax);
        int seconds = min + random.nextInt(max - min + 1);
        attempts.put(uid, now + seconds * 20L);
    }

    private void attemptGateWave(ServerLevel level, Player target) {
        int waveMin = Math.min(Config.GATES_PER_WAVE_MIN.get(), Config.GATES_PER_WAVE_MAX.get());
        int waveMax = Math.max(Config.GATES_PER_WAVE_MIN.get(), Config.GATES_PER_WAVE_MAX.get());
        // The gate count is drawn inclusively between the two config values, in whichever order
        // they are set.
        int n = waveMin + random.nextInt(waveMax - waveMin + 1);
        int aborts = 0;
        int maxAborts = Config.GATES_ABORT_MAX_PER_WAVE.get();
        // Decided once per wave, so every gate in the wave uses the same underground choice for
        // the target.
        boolean underground = CorruptionGatePlacement.isUnderground(level, target);
        GatePlacementSession session = new GatePlacementSession(level);
        // A failed placement uses up an iteration, so n limits attempts rather than successes. The
        // wave also ends once aborts exceed maxAborts: with maxAborts 2, the third failure stops
        // it.
        for (int i = 0; i < n && aborts <= maxAborts; i++) {
            PlacementResult result = CorruptionGatePlacement.tryPlace(
                level, target, underground, random, session);
            if (result == null) {
                aborts++;
                continue;
            }

            int qMin = Math.min(result.finalType().getSpawnCountMin(), result.finalType().getSpawnCountMax());
            int qMax = Math.max(result.finalType().getSpawnCountMin(), result.finalType().getSpawnCountMax());
            // The number of zombies this gate may spawn in total, drawn inclusively from the
            // type's range.
            int quota = qMin + random.nextInt(qMax - qMin + 1);
            placeGateBlocks(level, result.finalType(), result.anchor(), result.axis(),
                quota, Config.GATE_MAX_LIFETIME_SECONDS.get() * 20, nextPlaceOrder++);
            // The session records the new gate so later tryPlace calls in this wave can take it
            // into account.
            session.onGatePlaced(result.finalType(), result.anchor());
            strikeWarningLightning(level, result.anchor(), result.finalType().height);
            // Effects are centred at the same point GateInfo.geometricCenter computes.
            CorruptionGateEffects.onPlaced(level, new BlockPos(
                result.anchor().getX(),
                result.anchor().getY() + result.finalType().height / 2,
                result.anchor().getZ()));
        }
    }

    private void placeGateBlocks(ServerLevel level, CorruptionGateType type,
                                 BlockPos anchor, Direction.Axis axis,
                                 int quota, int lifetimeTicks, long placeOrder) {
        // Every block is written before any block entity is touched, because the block entities
        // only exist after setBlock. Flag 3 sends a block update and syncs the change to clients.
        List<BlockPos> blocks = CorruptionGateBlockEntity.computeBlocks(type, anchor, axis);
        for (BlockPos p : blocks) {
            level.setBlock(p, ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState()
                .setValue(CorruptionGateBlock.AXIS, axis), 3);
        }

        // Each block entity, the anchor included, records the anchor position; tickPendingScan
        // relies on this link to decide which blocks to keep.
        for (BlockPos p : blocks) {
            if (level.getBlockEntity(p) instanceof CorruptionGateBlockEntity gateBe) {
                gateBe.setPersisted(anchor);
            }
        }

        // Only the anchor's block entity receives size, quota, lifetime and visual variant. The
        // other blocks hold nothing but the anchor link.
        if (level.getBlockEntity(anchor) instanceof CorruptionGateBlockEntity gateBe) {
            gateBe.setSpec(type.width, type.height, axis == Direction.Axis.X, level.getGameTime());
            gateBe.initGate(quota, lifetimeTicks, placeOrder);
            // Three random variant values are drawn, in the ranges 0 to 5, 0 to 5 and 0 to 2.
            gateBe.setVariant(random.nextInt(6), random.nextInt(6), random.nextInt(3));
        }
        forceBlockLightSync(level, blocks);
    }

    /**
     * Builds a light update for the chunk with the block-light mask set for every light section:
     * max - min + 1 bits starting at bit 0. The sky-light mask is null. The packet goes to each
     * player the chunk map returns for that chunk.
     */
    public static void forceBlockLightSync(ServerLevel level, ChunkPos chunkPos) {
        LevelLightEngine engine = level.getChunkSource().getLightEngine();
        int min = engine.getMinLightSection();
        int max = engine.getMaxLightSection();
        BitSet lightBits = new BitSet(max - min + 1);
        lightBits.set(0, max - min + 1);
        ClientboundLightUpdatePacket packet = new ClientboundLightUpdatePacket(
            chunkPos, engine, null, lightBits);
        for (ServerPlayer p : level.getChunkSource().chunkMap.getPlayers(chunkPos, false)) {
            p.connection.send(packet);
        }
    }

    /**
     * A gate can span chunk borders; the set ensures each touched chunk gets exactly one light
     * packet.
     */
    private static void forceBlockLightSync(ServerLevel level, List<BlockPos> blocks) {
        Set<ChunkPos> synced = new HashSet<>();
        for (BlockPos p : blocks) {
            ChunkPos cp = new ChunkPos(p);
            if (synced.add(cp)) forceBlockLightSync(level, cp);
        }
    }

    private void strikeWarningLightning(ServerLevel level, BlockPos anchor, int height) {
        // Both the general effects switch and the lightning switch must be on.
        if (!Config.GATE_FX_ENABLED.get() || !Config.GATE_STRIKE_LIGHTNING.get()) return;
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
        if (bolt != null) {
            // The bolt is centred on the anchor column at the gate's top height. Being visual
            // only, it is only a visual warning.
            bolt.moveTo(anchor.getX() + 0.5, anchor.getY() + height, anchor.getZ() + 0.5);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * Spawns up to one batch for a gate. It returns early if the block entity has no type, is
     * expired or has met its quota. When the global or cluster cap would be exceeded, it marks the
     * gate as waiting for AI, restarts its spawn timer and spawns nothing.
     */
    public void trySpawnBatch(ServerLevel level, CorruptionGateBlockEntity be) {
        CorruptionGateType type = be.type();
        if (type == null) return;

        if (be.isExpired() || be.isQuotaMet()) return;

        int batch = type.getSpawnBatchSize();
        // The final batch is trimmed to the quota left: batch size 4 with 2 remaining spawns at
        // most 2.
        int toSpawn = Math.min(batch, be.remaining());
        BlockPos anchor = be.getBlockPos();

        DimensionAIState aiState = level.getData(ModAttachments.AI_STATE);

        if (aiState.getActiveZombieCount(level) >= Config.ZOMBIE_CAP.get()) {
            be.setWaitingForAI(true);
            be.resetSpawnTimer();
            return;
        }

        int active = aiState.getTotalInCluster(level, anchor);
        // The whole planned batch is tested against the cluster limit, even though category caps
        // may later skip some entries.
        if (active + toSpawn > Config.AI_MAX_ACTIVE_ZOMBIES.get()) {
            be.setWaitingForAI(true);
            be.resetSpawnTimer();
            return;
        }

        // The spawn timer is restarted before spawning, so the next batch waits a full interval
        // whatever happens below.
        be.setWaitingForAI(false);
        be.resetSpawnTimer();

        AITier aiTier = DayProgressiveAIManager.getInstance().getAITier(level);
        int hordeActive = aiState.getHordeInCluster(level, anchor);
        int eliteActive = aiState.getEliteInCluster(level, anchor);

        // Each category cap is the smallest of its tier-scaled maximum and the two overall limits
        // minus the other category's active count. With horde max 20 at scale 1.5 (30), cap 50
        // minus 5 elites (45), and AI max 40 minus 5 (35), capH is 30. Negative results are
        // clamped to 0 below.
        int capH = Math.min((int) (Config.HORDE_MAX_ACTIVE.get() * hordeTierScale(aiTier)),
            Math.min(Config.ZOMBIE_CAP.get() - eliteActive, Config.AI_MAX_ACTIVE_ZOMBIES.get() - eliteActive));
        int capE = Math.min((int) (Config.ELITE_MAX_ACTIVE.get() * eliteTierScale(aiTier)),
            Math.min(Config.ZOMBIE_CAP.get() - hordeActive, Config.AI_MAX_ACTIVE_ZOMBIES.get() - hordeActive));

        capH = Math.max(0, capH);
        capE = Math.max(0, capE);

        int spawnedThisBatch = 0;
        int spawnedH = 0;
        int spawnedE = 0;
        boolean eliteForcedThisBatch = false;

        for (int i = 0; i < toSpawn; i++) {
            // At most one elite is forced per batch, and only when the cluster has none and the
            // elite cap allows one. The cluster count is read each iteration but is only updated
            // after the loop, so eliteForcedThisBatch is what prevents a second forced elite.
            boolean forceElite = Config.ELITE_DIMENSION_GUARANTEE.get()
                && !eliteForcedThisBatch
                && SpawnWeightSelector.isTypeEnabled(ZombieEntities.ELITE_ZOMBIE.get())
                && aiState.getEliteInCluster(level, anchor) == 0
                && eliteActive < capE;

            EntityType<? extends Zombie> spawnType =
                forceElite ? ZombieEntities.ELITE_ZOMBIE.get()
                    : weightSelector.selectZombieType(type, isDayTime(level), level, anchor);

            ZombieCategory category = SpawnWeightSelector.getCategory(spawnType);
            // A skipped entry still uses up its iteration, so the batch can spawn fewer than
            // toSpawn; the unspawned quota remains for later batches.
            if (category == ZombieCategory.HORDE && hordeActive + spawnedH >= capH) continue;
            if (category == ZombieCategory.ELITE && eliteActive + spawnedE >= capE) continue;

            BlockPos spawnPos = be.pickBottomSpawnPos();
            // No free spawn position ends the batch early.
            if (spawnPos == null) break;

            BaseZombie zombie = entitySpawner.spawnEntity(spawnType, level, spawnPos);
            if (zombie != null) {
                CorruptionGateEffects.onZombieSpawned(level, spawnPos);
                be.addSpawned(1);
                spawnedThisBatch++;
                // Every category other than HORDE is counted toward the elite total. A forced
                // elite only counts as used once it has actually spawned.
                if (category == ZombieCategory.HORDE) {
                    spawnedH++;
                    markHordeLeader(level, zombie);
                } else {
                    spawnedE++;
                    if (forceElite) eliteForcedThisBatch = true;
                }
            }
        }

        // Cluster counters and the block entity's saved state are updated once per batch, and only
        // if something spawned.
        if (spawnedThisBatch > 0) {
            CorruptionGateEffects.onZombieBatch(level, anchor);
            aiState.addSpawnedToCluster(level, anchor, spawnedH, spawnedE);
            be.setChanged();
        }

        // Swarm zombies are normal zombies counted as horde. They are limited by batch size and by
        // capH against a fresh horde count that already includes this batch. They are never added
        // to the gate's spawned total, so they do not use up its quota. The cooldown is set even
        // when no swarm zombie spawns.
        if (shouldSwarm(level, be)) {
            int hordeActiveSwarm = aiState.getHordeInCluster(level, anchor);
            int swarmSpawned = 0;
            for (int s = 0; s < batch && hordeActiveSwarm < capH; s++) {
                BlockPos swarmPos = be.pickBottomSpawnPos();
                if (swarmPos == null) break;
                BaseZombie swarmZombie = entitySpawner.spawnEntity(
                    ZombieEntities.NORMAL_ZOMBIE.get(), level, swarmPos);
                if (swarmZombie != null) {
                    CorruptionGateEffects.onZombieSpawned(level, swarmPos);
                    hordeActiveSwarm++;
                    swarmSpawned++;
                    markHordeLeader(level, swarmZombie);
                }
            }
            if (swarmSpawned > 0) {
                CorruptionGateEffects.onZombieBatch(level, anchor);
                aiState.addSpawnedToCluster(level, anchor, swarmSpawned, 0);
            }
            be.swarmCooldown = 40;
        }
    }

    /**
     * The switch covers all five tiers, so each tier reads its own configured horde scale.
     */
    private static double hordeTierScale(AITier tier) {
        return switch (tier) {
            case TIER_0_BASE -> Config.HORDE_TIER_SCALE_TIER0.get();
            case TIER_1_AWARENESS -> Config.HORDE_TIER_SCALE_TIER1.get();
            case TIER_2_TACTICS -> Config.HORDE_TIER_SCALE_TIER2.get();
            case TIER_3_SQUAD -> Config.HORDE_TIER_SCALE_TIER3.get();
            case TIER_4_SPECIAL -> Config.HORDE_TIER_SCALE_TIER4.get();
        };
    }

    private static double eliteTierScale(AITier tier) {
        return switch (tier) {
            case TIER_0_BASE -> Config.ELITE_TIER_SCALE_TIER0.get();
            case TIER_1_AWARENESS -> Config.ELITE_TIER_SCALE_TIER1.get();
            case TIER_2_TACTICS -> Config.ELITE_TIER_SCALE_TIER2.get();
            case TIER_3_SQUAD -> Config.ELITE_TIER_SCALE_TIER3.get();
            case TIER_4_SPECIAL -> Config.ELITE_TIER_SCALE_TIER4.get();
        };
    }

    private void markHordeLeader(ServerLevel level, BaseZombie zombie) {
        // merge increments the per-level counter. With N = 5, the 5th, 10th and 15th horde zombie
        // in this level become leaders, across all gates.
        int count = hordeSpawnCounter.merge(level, 1, Integer::sum);
        if (count % Config.HORDE_LEADER_EVERY_N.get() == 0) {
            zombie.setHordeLeader(true);
        }
    }

    /**
     * A swarm needs: swarming enabled, AI tier at least TIER_3_SQUAD, no swarm cooldown, and the
     * player nearest the anchor within the spawn radius who has at least 20 surround ticks.
     */
    private boolean shouldSwarm(ServerLevel level, CorruptionGateBlockEntity be) {
        if (!Config.HORDE_SWARM_ENABLED.get()) return false;
        if (!DayProgressiveAIManager.getInstance().getAITier(level).isAtLeast(AITier.TIER_3_SQUAD))
            return false;
        if (be.swarmCooldown > 0) return false;

        BlockPos anchor = be.getBlockPos();
        Player nearest = null;
        double best = Double.MAX_VALUE;
        for (Player p : level.players()) {
            double dist = anchor.distSqr(p.blockPosition());
            if (dist < best) {
                best = dist;
                nearest = p;
            }
        }
        if (nearest == null) return false;

        // The radius converts chunks to blocks and is compared squared: 4 chunks is 64 blocks, or
        // 4096.
        double gateRadius = Config.SPAWN_RADIUS_CHUNKS.get() * 16.0;
        if (nearest.blockPosition().distSqr(anchor) > gateRadius * gateRadius) return false;

        DimensionAIState aiState = level.getData(ModAttachments.AI_STATE);
        return aiState.getPlayerSurroundTicks(nearest.getUUID()) >= 20;
    }

    /**
     * Reads only a chunk already at FULL status and never loads it; if it is not available, the
     * result is an empty list. Only block entities with a spec, meaning gate anchors, are
     * reported, each position once.
     */
    static List<GateInfo> collectGates(ServerLevel level, int chunkX, int chunkZ) {
        if (!(level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false)
            instanceof LevelChunk chunk)) return new ArrayList<>();
        List<GateInfo> result = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        for (BlockEntity entity : chunk.getBlockEntities().values()) {
            if (entity instanceof CorruptionGateBlockEntity gbe && gbe.hasSpec()) {
                CorruptionGateType gateType = gbe.type();
                if (gateType == null) continue;
                BlockPos anchor = gbe.getBlockPos();
                if (!seen.add(anchor)) continue;
                result.add(new GateInfo(anchor, gateType));
            }
        }
        return result;
    }

    /**
     * Returns the largest spacing radius over all gate types, or 0 if there are none.
     */
    public static int maxGateSpacing() {
        int max = 0;
        for (CorruptionGateType t : CorruptionGateType.values()) {
            max = Math.max(max, t.getSpacingRadius());
        }
        return max;
    }

    /**
     * Only collects gate block positions; the keep-or-remove decision is deferred to
     * tickPendingScan so loading a chunk does no extra work.
     */
    public void scanChunk(LevelChunk chunk) {
        if (chunk.getLevel() == null) return;
        ServerLevel level = (ServerLevel) chunk.getLevel();
        List<BlockPos> collected = null;
        for (BlockEntity entity : chunk.getBlockEntities().values()) {
            if (entity instanceof CorruptionGateBlockEntity) {
                if (collected == null) collected = new ArrayList<>();
                collected.add(entity.getBlockPos());
            }
        }
        if (collected != null) {
            pendingScan.computeIfAbsent(level, k -> new HashSet<>()).addAll(collected);
        }
    }

    /**
     * A position is kept if it is a persisted anchor with a spec. A non-anchor with a persisted
     * link is removed only once its anchor's chunk is loaded and the anchor is no longer a gate
     * block. Everything else gate-like is queued for cleanup. Entries in unloaded chunks do not
     * count toward the limit; entries waiting on an anchor do.
     */
    private void tickPendingScan(ServerLevel level) {
        Set<BlockPos> pending = pendingScan.get(level);
        if (pending == null || pending.isEmpty()) return;
        int handled = 0;
        // Entries that can't be decided yet because a needed chunk isn't loaded
        Set<BlockPos> toKeep = new HashSet<>();
        Iterator<BlockPos> it = pending.iterator();
        while (it.hasNext() && handled < SCAN_PER_TICK) {
            BlockPos p = it.next();
            // The entry is removed before deciding. Undecided entries are re-added only after the
            // loop, so they are not revisited in the same tick.
            it.remove();
            if (!level.hasChunkAt(p)) {
                toKeep.add(p);
                continue;
            }
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof CorruptionGateBlockEntity gbe) {
                BlockPos anchor = gbe.gateAnchor();
                boolean selfAnchor = anchor != null && anchor.equals(p);
                if (gbe.hasSpec() || selfAnchor) {
                    // Reached only when the block has a spec or anchors itself; without both spec
                    // and persisted state it is removed.
                    if (gbe.persisted() && gbe.hasSpec()) continue;
                    enqueueCleanup(level, p);
                } else if (gbe.persisted()) {
                    if (anchor == null || !level.hasChunkAt(anchor)) {
                        // Anchor chunk not loaded yet — keep the scan entry and retry on a later tick
                        toKeep.add(p);
                    } else if (!level.getBlockState(anchor).is(ModBlocks.CORRUPTION_GATE_BLOCK)) {
                        enqueueCleanup(level, p);
                    }
                } else {
                    enqueueCleanup(level, p);
                }
            }
            handled++;
        }
        // Re-add entries that couldn't be decided so they're checked again later
        if (!toKeep.isEmpty()) pending.addAll(toKeep);
    }

    private void enqueueCleanup(ServerLevel level, BlockPos p) {
        pendingCleanup.computeIfAbsent(level, k -> new HashSet<>()).add(p);
    }

    /**
     * Entries whose chunk is unloaded, or whose block is no longer a gate, are dropped without
     * retry and do not count toward the per-tick limit.
     */
    private void tickPendingCleanup(ServerLevel level) {
        Set<BlockPos> pending = pendingCleanup.get(level);
        if (pending == null || pending.isEmpty()) return;
        int handled = 0;
        Iterator<BlockPos> it = pending.iterator();
        while (it.hasNext() && handled < CLEANUP_PER_TICK) {
            BlockPos p = it.next();
            it.remove();
            if (!level.hasChunkAt(p)) continue;
            if (!level.getBlockState(p).is(ModBlocks.CORRUPTION_GATE_BLOCK)) continue;

            level.getBlockEntity(p);

            // Flag 3 sends a block update and syncs the change to clients.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), 3);

            // Push a light update so clients drop the removed gate's block light
            forceBlockLightSync(level, new ChunkPos(p));
            handled++;
        }
    }

    /**
     * Drops all per-level state so these maps no longer hold the unloaded level.
     */
    public void onLevelUnloaded(ServerLevel level) {
        pendingCleanup.remove(level);
        pendingScan.remove(level);
        hordeSpawnCounter.remove(level);
        nextAttemptTick.remove(level);
    }

    /**
     * Also resets the shared placement order counter, which is not kept per level.
     */
    public void resetAll() {
        pendingCleanup.clear();
        pendingScan.clear();
        hordeSpawnCounter.clear();
        nextAttemptTick.clear();
        nextPlaceOrder = 0L;
    }
}
