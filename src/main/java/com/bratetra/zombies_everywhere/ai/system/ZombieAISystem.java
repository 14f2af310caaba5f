/*
 * Runs one zombie AI pass per server tick over each dimension that has players, within a
 * configurable time budget. For each such level it loads that level's state attachment and
 * refreshes cached config values. It then snapshots live zombies into numbered slots backed by
 * parallel arrays, and caches player and configured non-player targets. Each zombie is then
 * driven: priests follow or flee, horde members go to the horde manager, and the rest run an
 * intent state machine. At higher AI tiers squads get shared targets, formation positions and
 * rotating tactics, and queued pathfinding is consumed last.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.ai.DayProgressiveAIManager;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.squad.SquadTactic;
import com.bratetra.zombies_everywhere.ai.system.behavior.AuraBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.EliteBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.SensoryBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.SpecialBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.TargetingBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.index.ZombieIndex;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.config.AttackTargetsConfig;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.PriestZombie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ZombieAISystem {
    /**
     * State of the level currently being processed; every helper reads and writes through it, so
     * helpers are only valid inside processLevel. After a tick it still points at the last
     * processed level, which the diagnostic getters read.
     */
    private DimensionAIState current;

    /**
     * Minimum game ticks between non-player target scans for one level; in between, the arrays
     * from the last scan are reused unchanged.
     */
    private static final int NPC_SCAN_INTERVAL = 40;
    /**
     * Blocks added above and below the scan boxes, since horizontal range alone would miss targets
     * on other floors.
     */
    private static final int NPC_VERTICAL_MARGIN = 16;
    /**
     * Game ticks between full entity scans; on the ticks in between, the cached zombie list is
     * only pruned, so new zombies wait for the next full scan.
     */
    private static final int SNAPSHOT_INTERVAL = 20;

    /**
     * Array order defines the rotation SUPPRESSION, ENCIRCLEMENT, ATTRITION, then back to
     * SUPPRESSION; RETREAT is deliberately outside it.
     */
    private static final SquadTactic[] TACTICS = {
        SquadTactic.SUPPRESSION,
        SquadTactic.ENCIRCLEMENT,
        SquadTactic.ATTRITION
    };
    /**
     * List view of the same array, used only for indexOf in cycleTactic.
     */
    private static final List<SquadTactic> TACTICS_LIST = List.of(TACTICS);

    /**
     * Budget in nanoseconds, recomputed every tick from the millisecond config; for example 2.5 ms
     * becomes 2_500_000 ns.
     */
    private long maxTickNs;
    private long tickStartNs;

    // ─── Priest follow constants ──────────────────────────────────
    private static final double PRIEST_FOLLOW_RANGE = 12.0;
    /**
     * Squared so it compares directly with distanceToSqr without a square root: 2.5 blocks gives
     * 6.25.
     */
    private static final double PRIEST_FOLLOW_MIN_DIST_SQ = 2.5 * 2.5;
    /**
     * Speed modifiers passed to setWantedPosition; the flee speed is higher so a threatened priest
     * outpaces its calm following pace.
     */
    private static final double PRIEST_FOLLOW_SPEED = 0.9;
    private static final double PRIEST_FLEE_SPEED = 1.1;

    // ─── Performance tracing ─────────────────────────────────────
    private long peakTickNs;
    /**
     * Recorded at the same moment as peakTickNs, so the pair describes the same tick.
     */
    private int peakZombieCount;

    /**
     * One budget covers all levels: the start time is taken once, so a slow level can cause later
     * levels to be skipped for this tick.
     */
    public void tick(MinecraftServer server) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return;
        tickStartNs = System.nanoTime();
        maxTickNs = (long) (Config.AI_SYSTEM_MAX_TICK_MS.get() * 1_000_000.0);

        // View distance is in chunks, so multiplying by 16 gives blocks; 10 chunks yields 160.0.
        double viewRadius = server.getPlayerList().getViewDistance() * 16.0;

        for (ServerLevel level : server.getAllLevels()) {
            // Levels without players are skipped entirely and their state is left as it was.
            if (level.players().isEmpty()) continue;
            if (timeBudgetExceeded()) break;
            current = level.getData(ModAttachments.AI_STATE);
            current.cachedViewRadius = viewRadius;
            processLevel(level);
        }
    }

    /**
     * Step order matters: config caches first, then the snapshot fills the slot arrays. Players
     * are cached before non-player targets because the NPC scan builds its box from player
     * positions. The elite spatial index must exist before idle zombies query it. Squads run after
     * individual zombies so formation moves apply on top of their steering, and the path queue is
     * consumed last.
     */
    private void processLevel(ServerLevel level) {
        current.cachedAITier = DayProgressiveAIManager.getInstance().getAITier(level);
        current.cachedBoidsCellSize = Config.BOIDS_CELL_SIZE.get();
        current.cachedFormationSpacing = Config.LEGION_FORMATION_SPACING.get();
        current.cachedLodFarRange = Config.LOD_FAR_RANGE.get();
        current.tickSoundMarkers();
        // Clamped to at least 40 ticks; a configured 10 becomes 40.
        current.cachedClusterRebuildInterval = Math.max(40, Config.GATE_CLUSTER_REBUILD_INTERVAL.get());
        // At least 1, because snapshotZombies takes the slot number modulo this value when
        // staggering sensory ticks.
        current.cachedHordeSensoryInterval = Math.max(1, Config.HORDE_SENSORY_INTERVAL.get());
        int targetMax = Config.HORDE_TARGET_MAX_RANGE.get();
        // A zero or negative configured range falls back to the LOD far range.
        current.cachedHordeTargetMaxRange = targetMax > 0 ? targetMax : current.cachedLodFarRange;

        // No live zombies: active counts are reported as zero and surround tracking is dropped, so
        // no stale counts survive.
        if (!snapshotZombies(level)) {
            current.activeCountByLevel.put(level, 0);
            current.activeHordeByLevel.put(level, 0);
            current.activeEliteByLevel.put(level, 0);
            current.playerSurroundTicks.clear();
            return;
        }
        // The budget can run out during the full entity scan; the rest of this level is skipped.
        if (timeBudgetExceeded()) {
            current.playerSurroundTicks.clear();
            return;
        }

        cachePlayers(level);
        cacheNonPlayerTargets(level);
        // Zombies exist but there is nothing to target (for example only spectators and no
        // configured NPC types), so the level is treated as inactive.
        if (current.playerCount == 0 && current.npcCount == 0) {
            current.activeCountByLevel.put(level, 0);
            current.activeHordeByLevel.put(level, 0);
            current.activeEliteByLevel.put(level, 0);
            current.playerSurroundTicks.clear();
            return;
        }

        current.updateActiveCounts(level);

        if (current.zombieIndex().liveCount() <= 0) {
            current.playerSurroundTicks.clear();
            return;
        }

        // The spatial index is rebuilt only when more than one elite is active; with one or none,
        // the rebuild is skipped.
        if (current.activeEliteByLevel.getOrDefault(level, 0) > 1) {
            buildSpatialIndex();
        }

        processAllZombies(level);

        // Squad coordination only starts once the day-progressive tier reaches squad level.
        if (current.cachedAITier.isAtLeast(AITier.TIER_3_SQUAD)) {
            processSquads(level);
        }

        current.consumePathQueue(level, level.getGameTime());
    }

    /**
     * Returns false when there is nothing to process. A full scan happens on first use or once
     * SNAPSHOT_INTERVAL ticks have passed; with the last scan at 100, tick 115 reuses the list and
     * tick 120 rescans. The cached list is pruned in place between scans.
     */
    private boolean snapshotZombies(ServerLevel level) {
        long currentTick = level.getGameTime();
        Long lastTick = current.lastSnapshotTick.get(level);
        boolean needFullScan = lastTick == null || (currentTick - lastTick) >= SNAPSHOT_INTERVAL;

        List<BaseZombie> zombies;
        if (needFullScan) {
            zombies = new ArrayList<>();
            for (Entity entity : level.getEntities().getAll()) {
                if (entity instanceof BaseZombie zombie
                        && !zombie.isDeadOrDying()
                        && !zombie.isRemoved()
                        && zombie.level() == level) {
                    zombies.add(zombie);
                }
            }
            current.cachedZombieLists.put(level, zombies);
            current.lastSnapshotTick.put(level, currentTick);
        } else {
            zombies = current.cachedZombieLists.get(level);
            // No list was cached for this level yet, so there is nothing to reuse.
            if (zombies == null) return false;
            zombies.removeIf(z -> z.isDeadOrDying() || z.isRemoved());
        }
        if (zombies.isEmpty()) return false;

        ZombieIndex idx = current.zombieIndex();
        if (needFullScan) {
            // Only a full scan frees slots whose zombie was removed or changed level; dying but
            // not yet removed zombies keep their slot until removal.
            for (int i = 0; i < idx.maxIndex(); i++) {
                BaseZombie z = idx.get(i);
                if (z != null && (z.isRemoved() || z.level() != level)) {
                    current.cleanupDeadZombie(z);
                    idx.free(i);
                    current.resetComponents(i);
                }
            }
            // Arrays are grown once up front to cover every existing slot, so refreshSlot can
            // write to any slot that is still valid.
            current.ensureArraysCapacity(idx.maxIndex() + 1);
            for (BaseZombie z : zombies) {
                int ai = z.getAiIndex();
                // A zombie whose stored index no longer matches its slot gets its index cleared
                // and a fresh slot. Arrays grow again if the allocated slot lies past their end.
                if (idx.isValid(z, ai)) {
                    refreshSlot(z, ai);
                } else {
                    if (ai >= 0) z.setAiIndex(-1);
                    int ni = idx.allocate(z);
                    if (ni >= current.posX.length) {
                        current.ensureArraysCapacity(ni + 1);
                    }
                    current.resetComponents(ni);
                    // Staggers sensory work across ticks: with an interval of 4, slots 0 to 3
                    // start at offsets 0, 1, 2 and 3.
                    current.nextSensoryTick[ni] = (int) currentTick + (ni % current.cachedHordeSensoryInterval);
                    refreshSlot(z, ni);
                }
            }
        } else {
            // Incremental ticks only refresh zombies that already own a valid slot.
            for (BaseZombie z : zombies) {
                int ai = z.getAiIndex();
                if (idx.isValid(z, ai)) {
                    refreshSlot(z, ai);
                }
            }
        }
        return true;
    }

    /**
     * Copies the entity's position, squad, leader flag and special type into slot i, so later
     * passes read the arrays instead of querying the entity again. It also rewrites the index's
     * reference for that slot.
     */
    private void refreshSlot(BaseZombie z, int i) {
        current.zombieIndex().arrayRef()[i] = z;
        current.posX[i] = z.getX();
        current.posY[i] = z.getY();
        current.posZ[i] = z.getZ();
        current.squadRefs[i] = current.getSquad(z);
        Squad s = current.squadRefs[i];
        current.isLeader[i] = (s != null && z == s.getLeader());
        current.specialType[i] = (byte) SpecialType.of(z).ordinal();
    }


    /**
     * Packs non-spectators into the front of the player arrays, capped by their length; players [A
     * spectating, B] give slot 0 = B and a count of 1. Entries past playerCount are left as they
     * were, so readers must bound loops by the count. Y is kept only for the NPC scan box.
     */
    private void cachePlayers(ServerLevel level) {
        List<? extends Player> players = level.players();
        int count = 0;
        for (int i = 0; i < Math.min(players.size(), current.playerRefs.length); i++) {
            Player p = players.get(i);
            if (p.isSpectator()) continue;
            current.playerRefs[count] = p;
            current.playerX[count] = p.getX();
            current.playerY[count] = p.getY();
            current.playerZ[count] = p.getZ();
            count++;
        }
        current.playerCount = count;
    }

    /**
     * The existing index is cleared and reused, so the cell size is read only when the index is
     * first created. Only elite slots are inserted.
     */
    private void buildSpatialIndex() {
        if (current.spatialIndex == null) {
            current.spatialIndex = new SpatialHashIndex(current.cachedBoidsCellSize);
        } else {
            current.spatialIndex.clear();
        }
        for (int i = 0; i < current.zombieIndex().maxIndex(); i++) {
            if (current.zombieIndex().arrayRef()[i] != null && current.zombieIndex().arrayRef()[i].getCategory() == ZombieCategory.ELITE) {
                current.spatialIndex.insert(i, current.posX[i], current.posY[i], current.posZ[i]);
            }
        }
    }

    /**
     * Expired passive aggro is cleared before the loop so priests see current values. Priests and
     * horde members always run, but regular zombies are skipped once the budget is exceeded. The
     * path cooldown counts down for every live slot either way.
     */
    private void processAllZombies(ServerLevel level) {
        long tick = level.getGameTime();
        current.clearExpiredPassiveAggro();
        for (int i = 0; i < current.zombieIndex().maxIndex(); i++) {
            BaseZombie z = current.zombieIndex().arrayRef()[i];
            if (z == null || z.isDeadOrDying()) continue;

            if (current.pathRecomputeCooldown[i] > 0) current.pathRecomputeCooldown[i]--;

            LivingEntity target = z.getTarget();
            // A forbidden target is dropped before dispatch, so no branch below acts on it.
            if (TargetSelector.isForbiddenTarget(target)) {
                z.setTarget(null);
                z.setAggressive(false);
            }

            if (z instanceof PriestZombie) {
                tickPriest(i, z, level);
            } else if (z.getCategory() == ZombieCategory.HORDE) {
                HordeManager.processHorde(i, z, level, tick, current);
            } else if (!timeBudgetExceeded()) {
                processZombie(i, level);
            }
        }
    }

    /**
     * Priests never keep a target. When a passive aggro within 64 blocks is alive, the priest
     * flees; otherwise it trails a nearby zombie or wanders.
     */
    private void tickPriest(int i, BaseZombie zombie, ServerLevel level) {
        zombie.setTarget(null);
        zombie.setAggressive(false);

        long tick = level.getGameTime();
        LivingEntity aggro = current.getValidPassiveAggro(zombie, 64.0);

        if (aggro != null && aggro.isAlive()) {
            // Flee destinations are recomputed every 5 ticks, offset by slot so priests spread
            // their lookups.
            if ((tick + i) % 5 == 0) {
                Zombie ally = findNearestZombie(zombie, level, PRIEST_FOLLOW_RANGE);
                if (ally != null) {
                    current.followTargetX[i] = ally.getX();
                    current.followTargetY[i] = ally.getY();
                    current.followTargetZ[i] = ally.getZ();
                } else {
                    // Without an ally, the priest aims 4 blocks directly away from the threat on
                    // the horizontal plane. A priest at (0, 0) with the threat at (3, 4) gives dx
                    // = -3, dz = -4, len = 5 and target (-2.4, -3.2). When len is 0.01 or less,
                    // the previous destination is kept.
                    double dx = zombie.getX() - aggro.getX();
                    double dz = zombie.getZ() - aggro.getZ();
                    double len = Math.sqrt(dx * dx + dz * dz);
                    if (len > 0.01) {
                        current.followTargetX[i] = zombie.getX() + (dx / len) * 4.0;
                        current.followTargetY[i] = zombie.getY();
                        current.followTargetZ[i] = zombie.getZ() + (dz / len) * 4.0;
                    }
                }
                current.followActive[i] = true;
            }

            if (current.followActive[i]) {
                zombie.getMoveControl().setWantedPosition(
                        current.followTargetX[i], current.followTargetY[i], current.followTargetZ[i],
                        PRIEST_FLEE_SPEED);
            }
            return;
        }

        // Calm priests re-pick an ally every 10 ticks and only follow when farther than 2.5 blocks
        // away, so they stop instead of crowding an ally.
        if ((tick + i) % 10 == 0) {
            Zombie ally = findNearestZombie(zombie, level, PRIEST_FOLLOW_RANGE);
            if (ally != null && zombie.distanceToSqr(ally) > PRIEST_FOLLOW_MIN_DIST_SQ) {
                current.followTargetX[i] = ally.getX();
                current.followTargetY[i] = ally.getY();
                current.followTargetZ[i] = ally.getZ();
                current.followActive[i] = true;
            } else {
                current.followActive[i] = false;
            }
        }

        if (current.followActive[i]) {
            zombie.getMoveControl().setWantedPosition(
                    current.followTargetX[i], current.followTargetY[i], current.followTargetZ[i],
                    PRIEST_FOLLOW_SPEED);
        } else {
            current.tryIdleWander(i, zombie, 0, 0);
            current.tryIdleLookControl(zombie);
        }
    }

    /**
     * Collects candidates from a box inflated by range, then keeps the closest one strictly inside
     * the squared range. Box corners beyond the radius are rejected, and so is a zombie exactly at
     * range. Returns null when none qualifies.
     */
    private Zombie findNearestZombie(BaseZombie zombie, ServerLevel level, double range) {
        Zombie nearest = null;
        double best = range * range;
        for (Zombie z : level.getEntitiesOfClass(Zombie.class,
                zombie.getBoundingBox().inflate(range),
                other -> other.isAlive() && other != zombie)) {
            double d = zombie.distanceToSqr(z);
            if (d < best) {
                best = d;
                nearest = z;
            }
        }
        return nearest;
    }

    /**
     * Records the intent and applies its entity side effects. IDLE clears the target, aggression
     * and door state; APPROACH turns aggression on; other intents leave the entity flags
     * untouched.
     */
    private void transitionTo(int i, DimensionAIState.AIIntent intent) {
        current.intents[i] = intent;
        BaseZombie zombie = current.zombieIndex().arrayRef()[i];
        switch (intent) {
            case IDLE -> {
                zombie.setTarget(null);
                zombie.setAggressive(false);
                EliteBehaviorSystem.clearDoorState(current, i);
            }
            case APPROACH -> zombie.setAggressive(true);
            default -> {}
        }
    }

    private void processZombie(int i, ServerLevel level) {
        BaseZombie zombie = current.zombieIndex().arrayRef()[i];

        // A slot with no intent yet is seeded from the entity's own live target, so a zombie that
        // already had a target keeps chasing it.
        if (current.intents[i] == null) {
            LivingEntity existing = zombie.getTarget();
            if (existing != null && existing.isAlive()) {
                zombie.setTarget(existing);
                transitionTo(i, DimensionAIState.AIIntent.APPROACH);
            } else {
                transitionTo(i, DimensionAIState.AIIntent.IDLE);
            }
        }

        switch (current.intents[i]) {
            case IDLE -> tickIdle(i, zombie, level);
            case APPROACH -> tickApproach(i, zombie, level);
            case ATTACK -> tickAttack(i, zombie, level);
            case BREAK_DOOR -> tickBreakDoor(i, zombie, level);
            case RETREAT -> tickRetreat(i, zombie, level);
            case SPECIAL -> tickSpecial(i, zombie, level);
            default -> {}
        }
    }

    private void tickIdle(int i, BaseZombie zombie, ServerLevel level) {
        // Horde zombies are dispatched to HordeManager before they reach here, so this guard only
        // matters if the category changes.
        if (zombie.getCategory() == ZombieCategory.HORDE) return;

        if (current.cachedAITier.isAtLeast(AITier.TIER_1_AWARENESS)) {
            if (SensoryBehaviorSystem.tryLightAwareness(current, i, zombie, level, current.playerRefs, current.playerX, current.playerZ, current.playerCount)) {
                transitionTo(i, DimensionAIState.AIIntent.APPROACH);
                return;
            }
            // A successful hearing check ends the tick without changing intent.
            if (SensoryBehaviorSystem.tryHearing(current, i, zombie, level)) {
                return;
            }
        }

        // Boids separation
        double sepBiasX = 0, sepBiasZ = 0;
        // Separation bias is used only when an elite spatial index exists; otherwise wandering
        // gets no bias.
        if (current.spatialIndex != null) {
            double[] sep = FlockEngine.computeSeparationBias(current.spatialIndex, current.posX[i], current.posY[i], current.posZ[i]);
            sepBiasX = sep[0];
            sepBiasZ = sep[1];
        }

        current.tryIdleWander(i, zombie, sepBiasX, sepBiasZ);
        current.tryIdleLookControl(zombie);

        // Target selection runs after wandering, so a zombie that finds a target this tick has
        // already queued an idle step.
        LivingEntity target = selectTarget(i);
        if (target != null && target.isAlive()) {
            zombie.setTarget(target);
            zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
            transitionTo(i, DimensionAIState.AIIntent.APPROACH);
        }
    }

    private void tickApproach(int i, BaseZombie zombie, ServerLevel level) {
        if (zombie.getCategory() == ZombieCategory.HORDE) return;

        LivingEntity target = zombie.getTarget();
        // A lost or dead target is replaced by a fresh selection, or the zombie drops back to
        // IDLE.
        if (target == null || !target.isAlive()) {
            target = selectTarget(i);
            if (target == null || !target.isAlive()) {
                transitionTo(i, DimensionAIState.AIIntent.IDLE);
                return;
            } else {
                zombie.setTarget(target);
            }
        }

        current.checkTargetSwitch(i, zombie);

        // A stuck request from the entity takes priority. Otherwise a path is queued only when no
        // path is stored and the zombie is vertically blocked.
        if (zombie.consumeStuckPathRequest()) {
            current.tryEnqueueStuckPath(i, zombie, level.getGameTime());
        } else if (current.pathPoints[i] == null && current.isVerticallyBlocked(zombie)) {
            current.tryEnqueueStuckPath(i, zombie, level.getGameTime());
        }

        // Re-evaluate target every 40 ticks
        if (level.getGameTime() % 40 == i % 40) {
            LivingEntity newTarget = selectTarget(i);
            if (newTarget != null && newTarget.isAlive() && newTarget != target) {
                double curDistSq = zombie.distanceToSqr(target);
                double newDistSq = zombie.distanceToSqr(newTarget);
                // Require 20% closer to switch
                if (newDistSq < curDistSq * 0.64) {
                    zombie.setTarget(newTarget);
                    target = newTarget;
                }
            }
        }

        zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // Retreat and distress calls are tier-2 behaviour; retreat ends this tick's handling
        // immediately.
        if (current.cachedAITier.isAtLeast(AITier.TIER_2_TACTICS)) {
            if (EliteBehaviorSystem.shouldStartRetreat(current, i, zombie, target)) {
                transitionTo(i, DimensionAIState.AIIntent.RETREAT);
                return;
            }
            EliteBehaviorSystem.tryDistressCall(current, i, zombie, target);
        }

        // Door breaking runs at every tier and preempts special moves, paths and attacks once a
        // door target is set.
        EliteBehaviorSystem.handleDoorBreaking(current, i, zombie, target);
        if (current.doorTargets[i] != null) {
            transitionTo(i, DimensionAIState.AIIntent.BREAK_DOOR);
            return;
        }

        if (current.cachedAITier.isAtLeast(AITier.TIER_4_SPECIAL)) {
            if (trySpecialSynergy(i, zombie, target)) {
                transitionTo(i, DimensionAIState.AIIntent.SPECIAL);
                return;
            }
        }

        // The attack cooldown is counted down here each approach tick.
        if (current.attackCooldowns[i] > 0) current.attackCooldowns[i]--;

        // A path being followed takes precedence over both the attack check and direct movement.
        if (current.tryFollowPath(i, zombie)) return;

        // Siege is attempted only after pathfinding has failed for this slot.
        if (current.isPathFailed(i)) {
            if (EliteBehaviorSystem.trySiege(current, i, zombie, target, zombie.level().getGameTime())) return;
        }

        // Reach is (2 × width)² + 2 in squared blocks; a width of 0.6 gives 1.44 + 2 = 3.44,
        // roughly 1.85 blocks.
        double reachSq = (zombie.getBbWidth() * 2.0) * (zombie.getBbWidth() * 2.0) + 2.0;
        if (current.attackCooldowns[i] <= 0 && zombie.distanceToSqr(target) < reachSq) {
            transitionTo(i, DimensionAIState.AIIntent.ATTACK);
            return;
        }

        current.applyMovement(i, zombie, target);
    }

    private void tickAttack(int i, BaseZombie zombie, ServerLevel level) {
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            transitionTo(i, DimensionAIState.AIIntent.IDLE);
            return;
        }

        zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // tryAttack runs before the range check, so a swing can land on the same tick the zombie
        // leaves ATTACK.
        boolean attacked = current.tryAttack(i, zombie, target);

        double reachSq = (zombie.getBbWidth() * 2.0) * (zombie.getBbWidth() * 2.0) + 2.0;
        // The 1.5 factor adds hysteresis: with reachSq 3.44 the zombie leaves ATTACK only beyond
        // about 2.27 blocks, not at the 1.85 it entered at, so it does not flip between states at
        // the edge.
        if (zombie.distanceToSqr(target) > reachSq * 1.5) {
            transitionTo(i, DimensionAIState.AIIntent.APPROACH);
            return;
        }

        if (!attacked) {
            current.applyMovement(i, zombie, target);
        }
    }

    private void tickBreakDoor(int i, BaseZombie zombie, ServerLevel level) {
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            EliteBehaviorSystem.clearDoorState(current, i);
            transitionTo(i, DimensionAIState.AIIntent.IDLE);
            return;
        }

        zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Door handling is repeated each tick and returns to APPROACH as soon as it clears the
        // door target.
        EliteBehaviorSystem.handleDoorBreaking(current, i, zombie, target);

        if (current.doorTargets[i] == null) {
            transitionTo(i, DimensionAIState.AIIntent.APPROACH);
        }
    }

    private void tickRetreat(int i, BaseZombie zombie, ServerLevel level) {
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            transitionTo(i, DimensionAIState.AIIntent.IDLE);
            return;
        }

        // Each tick moves the wanted position 3 blocks directly away from the target at speed 0.8.
        // The counter still runs down when the zombie stands on the target's column, and APPROACH
        // resumes once it reaches zero.
        if (current.retreatTicks[i] > 0) {
            current.retreatTicks[i]--;
            double dx = zombie.getX() - target.getX();
            double dz = zombie.getZ() - target.getZ();
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0.01) {
                zombie.getMoveControl().setWantedPosition(
                    zombie.getX() + dx / len * 3.0, zombie.getY(), zombie.getZ() + dz / len * 3.0, 0.8);
            }
        } else {
            transitionTo(i, DimensionAIState.AIIntent.APPROACH);
        }
    }

    private void tickSpecial(int i, BaseZombie zombie, ServerLevel level) {
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            transitionTo(i, DimensionAIState.AIIntent.IDLE);
            return;
        }

        zombie.getLookControl().setLookAt(target, 30.0F, 30.0F);

        // The special behaviour is re-checked each tick, and its own return value decides whether
        // the zombie stays in SPECIAL.
        boolean stillActive = trySpecialSynergy(i, zombie, target);
        if (!stillActive) {
            transitionTo(i, DimensionAIState.AIIntent.APPROACH);
        }
    }

    /**
     * Passes the cached player and NPC arrays with their counts, so targeting only sees targets
     * gathered this tick or at the last NPC scan.
     */
    private LivingEntity selectTarget(int i) {
        return TargetingBehaviorSystem.selectTarget(
            current, i,
            current.playerRefs, current.playerX, current.playerZ, current.playerCount,
            current.npcRefs, current.npcX, current.npcZ, current.npcCount);
    }

    /**
     * Squads are found through slot references, and the set ensures each squad is handled once per
     * tick. Squads with fewer than two members or no shared target are skipped. The budget is
     * checked per slot, so a slow tick can leave later squads unprocessed.
     */
    private void processSquads(ServerLevel level) {
        Set<Squad> processed = new HashSet<>();
        long gameTime = level.getGameTime();
        for (int i = 0; i < current.zombieIndex().maxIndex(); i++) {
            if (timeBudgetExceeded()) return;
            Squad squad = current.squadRefs[i];
            if (squad == null || squad.getSize() < 2 || !processed.add(squad)) continue;
            squad.updateSharedTarget();
            if (squad.getSharedTarget() == null) continue;

            resolveEncirclement(squad);
            syncCaptainCall(squad, gameTime);
            AuraBehaviorSystem.refreshCommandAura(squad);
            cycleSquadTactic(squad, gameTime);
        }
    }

    /**
     * Spreads members that target the squad's shared target around it. Angles are taken from the
     * world +Z axis (x uses sine, z uses cosine), and each successive attacker stands 0.5 blocks
     * farther out.
     */
    private void resolveEncirclement(Squad squad) {
        LivingEntity target = squad.getSharedTarget();
        if (target == null) return;

        List<BaseZombie> attackers = new ArrayList<>();
        for (BaseZombie member : squad.getMembers()) {
            if (member.isDeadOrDying()) continue;
            if (member.getTarget() != target) continue;
            attackers.add(member);
        }

        int n = attackers.size();
        if (n < 2) return;

        SquadTactic tactic = squad.getCurrentTactic();

        for (int idx = 0; idx < n; idx++) {
            BaseZombie zombie = attackers.get(idx);
            double angle;
            if (tactic == SquadTactic.ENCIRCLEMENT) {
                // With ENCIRCLEMENT and 4 attackers, the angles are 0°, 90°, 180° and 270°, and
                // the distances are 2.5, 3.0, 3.5 and 4.0 blocks.
                angle = 2.0 * Math.PI * idx / n;
            } else if (tactic == SquadTactic.SUPPRESSION) {
                // Front hemisphere: -60° to +60°
                angle = Math.PI * (-0.33 + 0.66 * idx / Math.max(n - 1, 1));
            } else {
                // ATTRITION: wider hemisphere ±80°
                angle = Math.PI * (-0.44 + 0.88 * idx / Math.max(n - 1, 1));
            }

            // Any tactic other than ENCIRCLEMENT or SUPPRESSION, RETREAT included, uses the wider
            // ATTRITION arc. The max(n − 1, 1) guard avoids dividing by zero.
            double dist = 2.5 + idx * 0.5;
            Vec3 offset = new Vec3(Math.sin(angle) * dist, 0, Math.cos(angle) * dist);
            Vec3 encirclePos = target.position().add(offset);

            zombie.getMoveControl().setWantedPosition(
                encirclePos.x, encirclePos.y, encirclePos.z, 1.0);
        }
    }

    /**
     * Broadcasts only when the leader's target changes. The mapping is removed when the leader has
     * no live target, so re-acquiring the same entity later counts as a change and broadcasts
     * again.
     */
    private void syncCaptainCall(Squad squad, long gameTime) {
        BaseZombie leader = squad.getLeader();
        if (leader == null || leader.isDeadOrDying()) return;

        LivingEntity leaderTarget = leader.getTarget();
        if (leaderTarget == null || !leaderTarget.isAlive()) {
            current.lastCaptainTargets.remove(squad);
            return;
        }

        LivingEntity prev = current.lastCaptainTargets.get(squad);
        if (leaderTarget != prev) {
            current.lastCaptainTargets.put(squad, leaderTarget);
            squad.updateSharedTarget();
            squad.broadcastTarget(gameTime);
        }
    }

    private void cycleSquadTactic(Squad squad, long gameTime) {
        BaseZombie leader = squad.getLeader();
        // Only squads led by an elite rotate tactics; other squads keep whatever tactic they have.
        if (!(leader instanceof EliteZombie elite)) return;

        float hpRatio = elite.getHealth() / elite.getMaxHealth();
        // Low leader health forces RETREAT every tick. With a threshold of 0.25, a leader at
        // 20/100 health (0.2) retreats.
        if (hpRatio < Config.COMMAND_AURA_RETREAT_THRESHOLD.get()) {
            squad.setTactic(SquadTactic.RETREAT);
            return;
        }

        // Once health is above half, RETREAT is left for ENCIRCLEMENT, because RETREAT is not in
        // the list and cycleTactic treats its missing index as 0. Between the threshold and 0.5,
        // the timer below can still rotate it out.
        if (squad.getCurrentTactic() == SquadTactic.RETREAT && hpRatio > 0.5f) {
            cycleTactic(squad);
            return;
        }

        // ── Poison synergy ──────────────────────────────────────────
        if (hpRatio > 0.3F) {
            LivingEntity target = squad.getSharedTarget();
            // While the target is poisoned and a living poison zombie other than the leader is in
            // the squad, the target is re-broadcast every tick this squad is processed.
            if (target != null && target.hasEffect(MobEffects.POISON)) {
                boolean hasPoisoner = false;
                for (BaseZombie member : squad.getMembers()) {
                    if (member instanceof PoisonZombie && member != elite && !member.isDeadOrDying()) {
                        hasPoisoner = true;
                        break;
                    }
                }
                if (hasPoisoner) {
                    squad.broadcastTarget(gameTime);
                }
            }
        }

        // The countdown advances only on ticks when the squad is processed. With an interval of
        // 200, the first call stores 199, and the tactic rotates on the call that reaches 0 before
        // resetting to 200.
        int timer = current.squadTacticTimers.getOrDefault(squad, Config.COMMAND_AURA_TACTICS_INTERVAL.get());
        timer--;
        if (timer <= 0) {
            timer = Config.COMMAND_AURA_TACTICS_INTERVAL.get();
            cycleTactic(squad);
        }
        current.squadTacticTimers.put(squad, timer);
    }

    private void cycleTactic(Squad squad) {
        // An index of −1 (RETREAT, or a tactic outside the list) becomes 0, so the next tactic is
        // always ENCIRCLEMENT.
        int idx = TACTICS_LIST.indexOf(squad.getCurrentTactic());
        if (idx < 0) idx = 0;
        squad.setTactic(TACTICS[(idx + 1) % TACTICS.length]);
    }

    private boolean trySpecialSynergy(int i, BaseZombie zombie, LivingEntity target) {
        return SpecialBehaviorSystem.trySpecialSynergy(current, i, zombie, target);
    }

    /**
     * Fills the NPC target arrays from configured entity types, at most once per NPC_SCAN_INTERVAL
     * ticks per level. Throttled calls keep the previous results and count.
     */
    private void cacheNonPlayerTargets(ServerLevel level) {
        AttackTargetsConfig config = AttackTargetsConfig.getInstance();
        if (!config.isLoaded() || !config.hasNonPlayerTargets()) {
            current.npcCount = 0;
            return;
        }

        long currentTick = level.getGameTime();
        Long lastTick = current.lastNpcScanTicks.get(level);
        if (lastTick != null && (currentTick - lastTick) < NPC_SCAN_INTERVAL) {
            return;
        }
        current.lastNpcScanTicks.put(level, currentTick);

        // Guarantees room for 256 targets; the arrays are only grown, never shrunk.
        if (current.npcRefs.length < 256) {
            current.npcRefs = Arrays.copyOf(current.npcRefs, 256);
            current.npcX = Arrays.copyOf(current.npcX, 256);
            current.npcZ = Arrays.copyOf(current.npcZ, 256);
        }

        int count = 0;
        Set<EntityType<?>> targetTypes = config.getNonPlayerTargets();
        double scanRange = Config.LOD_FAR_RANGE.get();

        // With players present, one box covers all players plus the scan range, so one entity
        // query replaces one per player. Players at x = 0 and x = 1000 with a 64-block range give
        // a box from −64 to 1064. Each candidate is then kept only if it lies within the range of
        // some player horizontally.
        if (current.playerCount > 0) {
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (int p = 0; p < current.playerCount; p++) {
                minX = Math.min(minX, current.playerX[p]);
                maxX = Math.max(maxX, current.playerX[p]);
                minZ = Math.min(minZ, current.playerZ[p]);
                maxZ = Math.max(maxZ, current.playerZ[p]);
                minY = Math.min(minY, current.playerY[p]);
                maxY = Math.max(maxY, current.playerY[p]);
            }
            AABB unionAABB = new AABB(
                minX - scanRange, minY - NPC_VERTICAL_MARGIN, minZ - scanRange,
                maxX + scanRange, maxY + NPC_VERTICAL_MARGIN, maxZ + scanRange);
            double rangeSq = scanRange * scanRange;
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, unionAABB,
                    e -> targetTypes.contains(e.getType()) && e.isAlive())) {
                if (count >= current.npcRefs.length) break;
                double ex = entity.getX();
                double ez = entity.getZ();
                boolean inRange = false;
                for (int p = 0; p < current.playerCount; p++) {
                    double dx = ex - current.playerX[p];
                    double dz = ez - current.playerZ[p];
                    if (dx * dx + dz * dz <= rangeSq) {
                        inRange = true;
                        break;
                    }
                }
                if (inRange) {
                    current.npcRefs[count] = entity;
                    current.npcX[count] = ex;
                    current.npcZ[count] = ez;
                    count++;
                }
            }
        } else if (current.zombieIndex().liveCount() > 0) {
            // Without players, up to about 16 sampled slots are used as scan centres; with
            // maxIndex 100 the step is 6, visiting slots 0, 6, …, 96.
            int step = Math.max(1, current.zombieIndex().maxIndex() / 16);
            for (int z = 0; z < current.zombieIndex().maxIndex() && count < current.npcRefs.length; z += step) {
                AABB scanAABB = new AABB(
                    current.posX[z] - scanRange, current.posY[z] - NPC_VERTICAL_MARGIN, current.posZ[z] - scanRange,
                    current.posX[z] + scanRange, current.posY[z] + NPC_VERTICAL_MARGIN, current.posZ[z] + scanRange);
                for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, scanAABB,
                        e -> targetTypes.contains(e.getType()) && e.isAlive())) {
                    if (count >= current.npcRefs.length) break;
                    current.npcRefs[count] = entity;
                    current.npcX[count] = entity.getX();
                    current.npcZ[count] = entity.getZ();
                    count++;
                }
            }
        }

        current.npcCount = count;
        // Nulls references left over from a larger earlier scan, stopping at the first null slot,
        // so indices at or past the new count hold no old entities.
        for (int i = count; i < current.npcRefs.length && current.npcRefs[i] != null; i++) {
            current.npcRefs[i] = null;
        }
    }

    /**
     * Compares against the start time of the current server tick, so the budget covers all levels
     * processed so far.
     */
    private boolean timeBudgetExceeded() {
        return (System.nanoTime() - tickStartNs) > maxTickNs;
    }

    /**
     * Measures from this tick's start to the moment of the call, so it reads the full AI time only
     * when called right after tick. It also updates the recorded peak as a side effect.
     */
    public long getLastTickNs() {
        long elapsed = System.nanoTime() - tickStartNs;
        if (elapsed > peakTickNs) {
            peakTickNs = elapsed;
            if (current != null) {
                peakZombieCount = current.zombieIndex().liveCount();
            }
        }
        return elapsed;
    }

    /**
     * Reports the live count of the last processed level only, not a total across dimensions.
     */
    public int getLastTickZombieCount() {
        return current != null ? current.zombieIndex().liveCount() : 0;
    }

    /** Returns the peak tick time and the zombie count recorded at that peak. */
    public String getPeakStats() {
        // Converts nanoseconds to milliseconds with two decimals; 3_456_000 ns prints as 3.46ms.
        return String.format("Peak: %.2fms / %d zombies",
            peakTickNs / 1_000_000.0, peakZombieCount);
    }

    /**
     * Counts entries of the elite index, which may be left over from an earlier tick when this
     * tick skipped the rebuild.
     */
    public int getLastTickGridCells() {
        return current != null && current.spatialIndex != null ? current.spatialIndex.size() : 0;
    }
}
