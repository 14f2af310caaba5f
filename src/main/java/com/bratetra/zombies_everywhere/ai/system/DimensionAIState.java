/*
 * Keeps per-dimension AI state for the mod's zombies as parallel arrays indexed by a slot that
 * ZombieIndex hands out, alongside squad maps, sound markers, player clusters and a pathfinding
 * queue. Callers read a zombie's slot from getAiIndex(), check it with zombieIndex().isValid, and
 * then read or write the arrays; cleanup frees the slot and wipes its entries through
 * resetComponents. applyMovement chooses a move target in this order: a per-mob A* path, then a
 * squad role position, then direct pursuit, and finally it adds separation bias. The paths come
 * from consumePathQueue, which serves requests queued by enqueuePathRequest. updateActiveCounts
 * refreshes per-level counts, the horde density map used by idle wandering, player surround timers
 * and the player clusters behind the cluster count queries. Squad deaths queue work that
 * processDeferredActions runs later, under a per-tick spawn cap.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.squad.SquadRole;
import com.bratetra.zombies_everywhere.ai.squad.SquadTactic;
import com.bratetra.zombies_everywhere.ai.system.behavior.EliteBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.SensoryBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.index.ZombieIndex;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * None of the members use locks, and all maps, lists and arrays are plain collections that every
 * method mutates directly.
 */
public final class DimensionAIState {

    /**
     * Supplies slot numbers for the arrays below. Its maxIndex bounds every slot loop here, and
     * its arrayRef holds the zombie for each slot, with null for free slots; each loop skips those
     * null slots.
     */
    private final ZombieIndex zombieIndex = new ZombieIndex();

    public ZombieIndex zombieIndex() { return zombieIndex; }

    // =================================================================
    // Constants
    // =================================================================
    static final int ZOMBIE_CAP = 1024;

    // =================================================================
    // Hot arrays
    // =================================================================
    public double[] posX = new double[ZOMBIE_CAP];
    /**
     * Every per-slot array from posX down must keep the same length. ensureArraysCapacity replaces
     * them together, so a new array added here also has to be listed there, in resetCooldowns and
     * in resetAll, or its slot state will leak or overflow.
     */
    public double[] posY = new double[ZOMBIE_CAP];
    public double[] posZ = new double[ZOMBIE_CAP];
    /**
     * Cached squad for each slot. computeSquadMoveTarget sets it to null as soon as the squad no
     * longer lists the zombie as a member.
     */
    public Squad[] squadRefs = new Squad[ZOMBIE_CAP];
    /**
     * Marks squad leaders by slot. computeSquadMoveTarget reads it to send leaders to role
     * positions and not to formation slots.
     */
    boolean[] isLeader = new boolean[ZOMBIE_CAP];
    /**
     * Counts the ticks left before the next attack. A landed attack sets it to ATTACK_COOLDOWN.
     * decayAttackCooldown and tryAttack each count it down, and attackReady tests it against zero.
     */
    int[] attackCooldowns = new int[ZOMBIE_CAP];
    public int[] doorCooldowns = new int[ZOMBIE_CAP];
    public int[] doorBreakProgress = new int[ZOMBIE_CAP];
    /**
     * The door block that each slot is working on. Resets clear it together with doorBreakProgress
     * and doorCooldowns.
     */
    public BlockPos[] doorTargets = new BlockPos[ZOMBIE_CAP];
    public int[] retreatTicks = new int[ZOMBIE_CAP];
    public int[] distressCooldowns = new int[ZOMBIE_CAP];
    public int[] hearingCooldowns = new int[ZOMBIE_CAP];
    public int[] lightAwarenessCooldowns = new int[ZOMBIE_CAP];
    public int[] synergyCooldowns = new int[ZOMBIE_CAP];
    public boolean[] flankSpeedApplied = new boolean[ZOMBIE_CAP];

    /**
     * Counts the calls left before tryIdleWander picks a new wander point, even if the zombie has
     * not arrived.
     */
    int[] wanderCooldowns = new int[ZOMBIE_CAP];
    double[] wanderX = new double[ZOMBIE_CAP];
    double[] wanderZ = new double[ZOMBIE_CAP];
    /**
     * Last wander heading in radians. The resets store NaN, meaning there is no previous heading,
     * so the next pick is a fully random angle and not a small turn.
     */
    double[] wanderPrevAngle = new double[ZOMBIE_CAP];

    public double[] followTargetX = new double[ZOMBIE_CAP];
    public double[] followTargetY = new double[ZOMBIE_CAP];
    public double[] followTargetZ = new double[ZOMBIE_CAP];
    public boolean[] followActive = new boolean[ZOMBIE_CAP];

    /**
     * The current intent for each slot. The resets set it to null, which stands for no decision
     * rather than IDLE.
     */
    AIIntent[] intents = new AIIntent[ZOMBIE_CAP];

    public boolean[] siegeMode = new boolean[ZOMBIE_CAP];
    public double[] siegeAngle = new double[ZOMBIE_CAP];
    public double[] siegeRadius = new double[ZOMBIE_CAP];
    /**
     * The absolute game tick at which a slot's siege state expires. The resets store 0.
     */
    public long[] siegeExpiry = new long[ZOMBIE_CAP];

    // per-mob A* path
    public BlockPos[][] pathPoints = new BlockPos[ZOMBIE_CAP][];
    /**
     * Index of the next node in pathPoints to walk toward. runPathfind starts it at 1, and
     * tryFollowPath moves it forward whenever the zombie comes within 0.75 blocks of that node.
     */
    public int[] pathIndex = new int[ZOMBIE_CAP];
    /**
     * The tick at which handlePathFinished next compares the stored target block with the live
     * one. -1 makes that check due at once, and after each check it moves 20 ticks ahead.
     */
    public int[] pathStaleTick = new int[ZOMBIE_CAP];
    /**
     * The target's block position, packed with BlockPos.asLong when the path was found.
     * handlePathFinished treats 0 as no recorded target and skips its drift check.
     */
    public long[] pathTargetPos = new long[ZOMBIE_CAP];
    /**
     * Throttle on path requests for each slot. Queueing sets it to the configured recompute
     * cooldown and an A* failure sets it to PATH_FAIL_COOLDOWN. clearPath leaves it alone, and
     * isPathFailed reads it.
     */
    public int[] pathRecomputeCooldown = new int[ZOMBIE_CAP];
    /**
     * The target that the current path was built for. checkTargetSwitch compares it with the
     * zombie's live target and throws the path away when they differ.
     */
    public LivingEntity[] pathTargetRef = new LivingEntity[ZOMBIE_CAP];

    // ─── 集中寻路消费器 ───
    /** 寻路请求: slot(槽位) + expiryTick(过期 tick)。使用 ArrayDeque 做 FIFO，非热数组，允许堆分配。 */
    public record PathRequest(int slot, int expiryTick) {}
    /** 共享路径锚点: 路径命中真目标时登记，供后续请求 multi-target 合并。 */
    public record PathAnchor(long pos, int expiryTick) {}
    /**
     * FIFO of pending A* jobs. enqueuePathRequest allows at most one entry per slot and at most
     * MAX_PATH_QUEUE entries, and consumePathQueue polls from the front.
     */
    final java.util.ArrayDeque<PathRequest> pathQueue = new java.util.ArrayDeque<>();
    /**
     * Ordered oldest first. addSharedAnchor drops entries from the front once there are more than
     * MAX_SHARED_ANCHORS, and collectAnchorTargets prunes any that have expired.
     */
    final java.util.ArrayDeque<PathAnchor> sharedAnchors = new java.util.ArrayDeque<>();
    static final int MAX_SHARED_ANCHORS = 16;
    static final int SHARED_ANCHOR_TTL = 600; // 30s
    /**
     * Compared against BlockPos.distSqr, so anchors count only within 32 blocks of the real target
     * block.
     */
    static final double SHARED_ANCHOR_RANGE_SQ = 32.0 * 32.0;
    static final int PATH_REQUEST_TTL = 40;        // 请求过期 2s
    static final int MAX_PATH_QUEUE = 256;         // 防爆
    /**
     * runPathfind writes this into pathRecomputeCooldown after a failed search. isPathFailed spots
     * the silent period because this value is larger than the usual recompute cooldown.
     */
    static final int PATH_FAIL_COOLDOWN = 40;      // A* 失败静默 2s
    static final int PATH_Y_RANGE = 16;            // A* 垂直半径
    /**
     * Two PathFinder instances created lazily by getPathFinder and handed out in turn according to
     * pathPfCursor.
     */
    private final net.minecraft.world.level.pathfinder.PathFinder[] pathFinders = new net.minecraft.world.level.pathfinder.PathFinder[2];
    private int pathPfCursor = 0;

    /**
     * Only resetAll writes this counter in this class, setting it to 0.
     */
    int zombieCount;

    // =================================================================
    // Special entity fields
    // =================================================================
    public boolean[] blitzBackstab = new boolean[ZOMBIE_CAP];
    public boolean[] fireSynergyPoisoned = new boolean[ZOMBIE_CAP];
    public boolean[] reinforceInSquad = new boolean[ZOMBIE_CAP];

    // Passive aggro (仇恨链): 伤害后短暂仇恨
    public LivingEntity[] passiveAggroRefs = new LivingEntity[ZOMBIE_CAP];
    /**
     * The absolute game tick at which passive aggro ends for each slot. The resets store -1, which
     * is never later than any real game time.
     */
    public long[] passiveAggroExpireTicks = new long[ZOMBIE_CAP];

    // Special-entity type (byte-encoded)
    public byte[] specialType = new byte[ZOMBIE_CAP];

    // Per-mob sensory stagger: next tick at which lightAwareness/hearing may run
    int[] nextSensoryTick = new int[ZOMBIE_CAP];

    // =================================================================
    // Squad management
    // =================================================================
    public final List<Squad> squads = new ArrayList<>();
    /**
     * Reverse lookup from zombie to squad. addToSquad, onZombieDeath and disbandSquad keep it in
     * step with the squads list.
     */
    public final Map<BaseZombie, Squad> zombieSquadMap = new HashMap<>();
    public int formationTimer = 0;
    public int mergeTimer = 0;
    /** 玩家加入宽限期计时 */
    public int playerJoinGraceTicks = 0;
    public int batchPhaseOffset = 0;
    /**
     * A batch position stored per Level key. resetAll clears it, but onLevelUnloaded does not.
     */
    public final Map<Level, Integer> batchIndices = new HashMap<>();
    /**
     * Work queued by onZombieDeath. processDeferredActions runs it later and empties it, carrying
     * unfinished items over when the spawn cap is reached.
     */
    public final List<Runnable> deferredActions = new ArrayList<>();
    /**
     * Counts the reinforcement spawns in the current processDeferredActions pass. That method sets
     * it back to 0 only when it finds work queued, and triggerReinforceOnDeath raises it once per
     * spawned zombie.
     */
    public int deferredSpawnCount = 0;
    public static final int MAX_DEFERRED_SPAWNS_PER_TICK = 15;

    // =================================================================
    // Sound markers for hearing detection
    // =================================================================
    final Map<BlockPos, Integer> soundMarkers = new LinkedHashMap<>();
    /**
     * Chunk index of sound markers. The key puts chunk X in the high 32 bits and chunk Z in the
     * low 32 bits, and getNearestSound uses it so it scans only nearby chunks and not every
     * marker.
     */
    final Map<Long, Set<BlockPos>> soundChunkIndex = new HashMap<>();
    /**
     * Once the marker map holds this many entries, addSoundMarker evicts the oldest entry in
     * insertion order before it adds another.
     */
    static final int MAX_SOUND_MARKERS = 200;

    // =================================================================
    // Caches
    // =================================================================
    final Map<ServerLevel, Long> lastSnapshotTick = new HashMap<>();
    final Map<ServerLevel, List<BaseZombie>> cachedZombieLists = new HashMap<>();
    final Map<ServerLevel, Long> lastNpcScanTicks = new HashMap<>();
    final Map<ServerLevel, Integer> activeCountByLevel = new HashMap<>();
    final Map<ServerLevel, Integer> activeHordeByLevel = new HashMap<>();
    final Map<ServerLevel, Integer> activeEliteByLevel = new HashMap<>();
    /**
     * Sum of the sample intervals that each player has spent surrounded by horde zombies.
     * updateActiveCounts sets it back to 0 on any sample below the threshold.
     */
    final Map<UUID, Integer> playerSurroundTicks = new HashMap<>();

    // =================================================================
    // Player cluster topology (spatial clustering for multi-player)
    // =================================================================
    public static class PlayerCluster {
        /**
         * The bounding box of a cluster's players, widened on every side by the view radius, with
         * its midpoint as the centre.
         */
        public final double minX, maxX, minZ, maxZ;
        public final double centerX, centerZ;
        public final int playerCount;

        public PlayerCluster(double minX, double maxX, double minZ, double maxZ,
                             double centerX, double centerZ, int playerCount) {
            this.minX = minX; this.maxX = maxX;
            this.minZ = minZ; this.maxZ = maxZ;
            this.centerX = centerX; this.centerZ = centerZ;
            this.playerCount = playerCount;
        }

        /**
         * Inclusive on all four edges, so a point lying exactly on the border counts as inside.
         */
        public boolean contains(double x, double z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }

        /**
         * Spawns recorded through addSpawnedToCluster since the last reset. The in-cluster
         * counters add them to the live counts, and updateActiveCounts resets them every
         * CLUSTER_SPAWNED_RESET_INTERVAL ticks.
         */
        int spawnedTotal;
        int spawnedHorde;
        int spawnedElite;

        public void resetSpawned() {
            spawnedTotal = 0; spawnedHorde = 0; spawnedElite = 0;
        }
    }

    /**
     * Rebuilt by rebuildClusters and read by findCluster. When no players are cached, a level has
     * no entry at all.
     */
    final Map<ServerLevel, List<PlayerCluster>> clustersByLevel = new HashMap<>();
    /**
     * Holds the game tick at which the next rebuild is due, not the tick of the last rebuild. A
     * missing entry reads as 0, so the first updateActiveCounts call rebuilds at once.
     */
    final Map<ServerLevel, Long> lastClusterRebuildTicks = new HashMap<>();

    /**
     * Per-cell horde count map for density dispersal (key = cellX * 1000003 + cellZ).
     * Rebuilt inside {@link #updateActiveCounts} when dispersal is enabled, consumed by
     * {@link #tryIdleWander} via density-overflow check.
     */
    final Map<Long, Integer> hordeDensityMap = new HashMap<>();

    // =================================================================
    // Cached values
    // =================================================================
    public AITier cachedAITier = AITier.TIER_0_BASE;
    /**
     * The gap between sensory checks for one zombie, used by hordeSensoryDue.
     */
    int cachedHordeSensoryInterval = 20;
    double cachedHordeTargetMaxRange = 256.0;
    double cachedViewRadius = 160.0;
    /**
     * Ticks between cluster rebuilds, added to the current game time when updateActiveCounts
     * schedules the next one.
     */
    int cachedClusterRebuildInterval = 1200;
    public double cachedLodFarRange;
    int cachedBoidsCellSize;
    /**
     * No initializer, so it starts at 0.0. At that value computeLegionSlot returns the leader's
     * own position for every member.
     */
    double cachedFormationSpacing;

    // =================================================================
    // NPC target cache
    // =================================================================
    public Player[] playerRefs = new Player[64];
    /**
     * Fixed at 64 entries. Only the first playerCount entries are valid, and ensureArraysCapacity
     * does not grow these arrays.
     */
    public double[] playerX = new double[64];
    public double[] playerY = new double[64];
    public double[] playerZ = new double[64];
    public int playerCount = 0;

    /**
     * The NPC target cache. Its first npcCount entries are valid, and hasAnyTargetRef checks this
     * count together with playerCount.
     */
    public LivingEntity[] npcRefs = new LivingEntity[64];
    public double[] npcX = new double[64];
    public double[] npcZ = new double[64];
    public int npcCount = 0;

    // =================================================================
    // Spatial hash index
    // =================================================================
    public SpatialHashIndex spatialIndex;

    // =================================================================
    // Per-squad/system caches
    // =================================================================
    public final Set<UUID> breacherKBApplied = new HashSet<>();
    /**
     * The last target seen for each squad's captain. onSquadDisbanded removes the entry so that
     * disbanded squads are not kept reachable.
     */
    public final Map<Squad, LivingEntity> lastCaptainTargets = new HashMap<>();
    public final Map<Squad, Integer> squadTacticTimers = new HashMap<>();

    /**
     * Ticks between attacks. Both hordeAttack and tryAttack write it into attackCooldowns.
     */
    private static final int ATTACK_COOLDOWN = 20;

    // ── Wander tuning ──
    private static final double WANDER_RADIUS = 5.0;
    /**
     * Squared distance, so a zombie has arrived within 1 block of its wander point measured on X
     * and Z only.
     */
    private static final double WANDER_ARRIVE_DIST_SQ = 1.0;
    private static final float WANDER_SPEED_MODIFIER = 0.85f;
    /**
     * Counted in calls to tryIdleWander. After this many calls without arriving, the zombie gives
     * up on the point and picks a new one.
     */
    private static final int WANDER_MAX_DURATION = 150;

    /**
     * The number of ticks between resets of each cluster's spawned counters.
     */
    private static final int CLUSTER_SPAWNED_RESET_INTERVAL = 20;

    /**
     * Reads the config value on every call, so a change to the setting applies without a restart.
     */
    public boolean isEnabled() { return Config.AI_SYSTEM_ENABLED.get(); }

    /**
     * The resets store null for a slot, not IDLE.
     */
    public enum AIIntent { IDLE, APPROACH, ATTACK, BREAK_DOOR, RETREAT, SPECIAL }

    /**
     * Wipes every collection and per-slot array. The cached config values, spatialIndex and any
     * PathFinders already built are left as they are. Sentinel values are restored where later
     * code depends on them: NaN for wander headings, -1 for aggro expiry and path stale ticks.
     */
    public void resetAll() {
        zombieIndex.clear();
        zombieCount = 0;
        lastSnapshotTick.clear();
        cachedZombieLists.clear();
        lastNpcScanTicks.clear();
        activeCountByLevel.clear();
        activeHordeByLevel.clear();
        activeEliteByLevel.clear();
        playerSurroundTicks.clear();
        clustersByLevel.clear();
        lastClusterRebuildTicks.clear();
        hordeDensityMap.clear();
        squads.clear();
        zombieSquadMap.clear();
        batchIndices.clear();
        deferredActions.clear();
        deferredSpawnCount = 0;
        formationTimer = 0;
        mergeTimer = 0;
        playerJoinGraceTicks = 0;
        batchPhaseOffset = 0;
        soundMarkers.clear();
        soundChunkIndex.clear();
        breacherKBApplied.clear();
        lastCaptainTargets.clear();
        squadTacticTimers.clear();

        playerCount = 0;
        npcCount = 0;

        Arrays.fill(posX, 0.0);
        Arrays.fill(posY, 0.0);
        Arrays.fill(posZ, 0.0);
        Arrays.fill(squadRefs, null);
        Arrays.fill(isLeader, false);
        Arrays.fill(attackCooldowns, 0);
        Arrays.fill(blitzBackstab, false);
        Arrays.fill(fireSynergyPoisoned, false);
        Arrays.fill(reinforceInSquad, false);
        Arrays.fill(synergyCooldowns, 0);
        Arrays.fill(flankSpeedApplied, false);
        Arrays.fill(wanderCooldowns, 0);
        Arrays.fill(wanderX, 0.0);
        Arrays.fill(wanderZ, 0.0);
        // NaN marks "no previous heading" for tryIdleWander, so a plain zero fill would wrongly
        // make it steer toward angle 0.
        java.util.Arrays.fill(wanderPrevAngle, Double.NaN);
        Arrays.fill(followTargetX, 0.0);
        Arrays.fill(followTargetY, 0.0);
        Arrays.fill(followTargetZ, 0.0);
        Arrays.fill(followActive, false);
        Arrays.fill(doorCooldowns, 0);
        Arrays.fill(doorBreakProgress, 0);
        Arrays.fill(doorTargets, null);
        Arrays.fill(retreatTicks, 0);
        Arrays.fill(distressCooldowns, 0);
        Arrays.fill(hearingCooldowns, 0);
        Arrays.fill(lightAwarenessCooldowns, 0);
        Arrays.fill(siegeMode, false);
        Arrays.fill(siegeAngle, 0.0);
        Arrays.fill(siegeRadius, 0.0);
        Arrays.fill(siegeExpiry, 0L);
        Arrays.fill(passiveAggroRefs, null);
        // -1 makes any leftover aggro lapse at once when compared with the game time.
        Arrays.fill(passiveAggroExpireTicks, -1L);
        Arrays.fill(nextSensoryTick, 0);
        Arrays.fill(specialType, (byte) 0);
        Arrays.fill(playerRefs, null);
        Arrays.fill(playerX, 0.0);
        Arrays.fill(playerY, 0.0);
        Arrays.fill(playerZ, 0.0);
        Arrays.fill(npcRefs, null);
        Arrays.fill(npcX, 0.0);
        Arrays.fill(npcZ, 0.0);
        Arrays.fill(intents, null);
        // path arrays
        Arrays.fill(pathPoints, null);
        Arrays.fill(pathIndex, 0);
        // -1 makes the first drift check in handlePathFinished run immediately.
        Arrays.fill(pathStaleTick, -1);
        Arrays.fill(pathTargetPos, 0L);
        Arrays.fill(pathRecomputeCooldown, 0);
        Arrays.fill(pathTargetRef, null);
        pathQueue.clear(); // 队列与数组同步重置
        sharedAnchors.clear();
        pathPfCursor = 0;
    }

    /**
     * Returns one slot to its fresh state whenever a zombie gives it up. Positions are not
     * cleared. Queued path requests for the slot also stay, and consumePathQueue checks their slot
     * again before running them.
     */
    private void resetCooldowns(int i) {
        attackCooldowns[i] = 0;
        doorCooldowns[i] = 0;
        doorBreakProgress[i] = 0;
        doorTargets[i] = null;
        retreatTicks[i] = 0;
        distressCooldowns[i] = 0;
        hearingCooldowns[i] = 0;
        lightAwarenessCooldowns[i] = 0;
        synergyCooldowns[i] = 0;
        flankSpeedApplied[i] = false;
        wanderCooldowns[i] = 0;
        wanderX[i] = 0.0;
        wanderZ[i] = 0.0;
        wanderPrevAngle[i] = Double.NaN;
        followTargetX[i] = 0.0;
        followTargetY[i] = 0.0;
        followTargetZ[i] = 0.0;
        followActive[i] = false;
        intents[i] = null;
        siegeMode[i] = false;
        siegeAngle[i] = 0.0;
        siegeRadius[i] = 0.0;
        siegeExpiry[i] = 0L;
        squadRefs[i] = null;
        isLeader[i] = false;
        blitzBackstab[i] = false;
        fireSynergyPoisoned[i] = false;
        reinforceInSquad[i] = false;
        passiveAggroRefs[i] = null;
        passiveAggroExpireTicks[i] = -1L;
        specialType[i] = 0;
        nextSensoryTick[i] = 0;
        // 清除寻路状态与冷却
        pathPoints[i] = null;
        pathIndex[i] = 0;
        pathStaleTick[i] = -1;
        pathTargetPos[i] = 0L;
        pathRecomputeCooldown[i] = 0;
        pathTargetRef[i] = null;
        // pathQueue/sharedAnchors 在 resetAll() 中统一 clear
    }

    /**
     * Lets a zombie run its sensory checks at most once per interval. For example, with the
     * interval at 20, a call at tick 100 returns true and moves the next allowed tick to 120, so
     * calls at ticks 101 to 119 return false.
     */
    public boolean hordeSensoryDue(int i, long tick) {
        if (tick < nextSensoryTick[i]) return false;
        nextSensoryTick[i] = (int) tick + cachedHordeSensoryInterval;
        return true;
    }

    public AITier hordeTier() { return cachedAITier; }

    public int hordeSensoryInterval() { return cachedHordeSensoryInterval; }

    public double hordeTargetMaxRange() { return cachedHordeTargetMaxRange; }

    /**
     * Only reads the counter. hordeAttack and tryAttack are the methods that set it.
     */
    public boolean attackReady(int i) { return attackCooldowns[i] <= 0; }

    /**
     * The single reset entry point used by cleanupDeadZombie and onZombieTransfer.
     */
    void resetComponents(int i) {
        resetCooldowns(i);
    }

    /**
     * Grows all per-slot arrays together and copies their contents. For example, if the arrays
     * hold 1024 and 1025 are needed, the new length is max(1089, 2048) = 2048. Any caller still
     * holding an old array reference keeps the old copy.
     */
    public void ensureArraysCapacity(int needed) {
        if (posX.length < needed) {
            int newLen = Math.max(needed + 64, posX.length * 2);
            posX = Arrays.copyOf(posX, newLen);
            posY = Arrays.copyOf(posY, newLen);
            posZ = Arrays.copyOf(posZ, newLen);
            squadRefs = Arrays.copyOf(squadRefs, newLen);
            isLeader = Arrays.copyOf(isLeader, newLen);
            attackCooldowns = Arrays.copyOf(attackCooldowns, newLen);
            doorCooldowns = Arrays.copyOf(doorCooldowns, newLen);
            doorBreakProgress = Arrays.copyOf(doorBreakProgress, newLen);
            doorTargets = Arrays.copyOf(doorTargets, newLen);
            retreatTicks = Arrays.copyOf(retreatTicks, newLen);
            distressCooldowns = Arrays.copyOf(distressCooldowns, newLen);
            hearingCooldowns = Arrays.copyOf(hearingCooldowns, newLen);
            lightAwarenessCooldowns = Arrays.copyOf(lightAwarenessCooldowns, newLen);
            synergyCooldowns = Arrays.copyOf(synergyCooldowns, newLen);
            flankSpeedApplied = Arrays.copyOf(flankSpeedApplied, newLen);
            wanderCooldowns = Arrays.copyOf(wanderCooldowns, newLen);
            wanderX = Arrays.copyOf(wanderX, newLen);
            wanderZ = Arrays.copyOf(wanderZ, newLen);
            wanderPrevAngle = Arrays.copyOf(wanderPrevAngle, newLen);
            followTargetX = Arrays.copyOf(followTargetX, newLen);
            followTargetY = Arrays.copyOf(followTargetY, newLen);
            followTargetZ = Arrays.copyOf(followTargetZ, newLen);
            followActive = Arrays.copyOf(followActive, newLen);
            intents = Arrays.copyOf(intents, newLen);
            siegeMode = Arrays.copyOf(siegeMode, newLen);
            siegeAngle = Arrays.copyOf(siegeAngle, newLen);
            siegeRadius = Arrays.copyOf(siegeRadius, newLen);
            siegeExpiry = Arrays.copyOf(siegeExpiry, newLen);
            blitzBackstab = Arrays.copyOf(blitzBackstab, newLen);
            fireSynergyPoisoned = Arrays.copyOf(fireSynergyPoisoned, newLen);
            reinforceInSquad = Arrays.copyOf(reinforceInSquad, newLen);
            passiveAggroRefs = Arrays.copyOf(passiveAggroRefs, newLen);
            passiveAggroExpireTicks = Arrays.copyOf(passiveAggroExpireTicks, newLen);
            specialType = Arrays.copyOf(specialType, newLen);
            nextSensoryTick = Arrays.copyOf(nextSensoryTick, newLen);
            // 路径数组同步扩容
            pathPoints = Arrays.copyOf(pathPoints, newLen);
            pathIndex = Arrays.copyOf(pathIndex, newLen);
            pathStaleTick = Arrays.copyOf(pathStaleTick, newLen);
            pathTargetPos = Arrays.copyOf(pathTargetPos, newLen);
            pathRecomputeCooldown = Arrays.copyOf(pathRecomputeCooldown, newLen);
            pathTargetRef = Arrays.copyOf(pathTargetRef, newLen);
        }
    }

    // =================================================================
    // Light awareness & hearing (delegated to sensory system)
    // =================================================================

    public boolean hordeSensory(int i, BaseZombie zombie, ServerLevel level) {
        // Hearing runs first. Light awareness runs only when hearing did not act, so at most one
        // sensory reaction happens per call.
        if (SensoryBehaviorSystem.tryHearing(this, i, zombie, level)) return true;
        if (SensoryBehaviorSystem.tryLightAwareness(this, i, zombie, level, playerRefs, playerX, playerZ, playerCount)) return true;
        return false;
    }

    /**
     * Stops at 0, so the counter never goes negative here.
     */
    public void decayAttackCooldown(int i) {
        if (attackCooldowns[i] > 0) attackCooldowns[i]--;
    }

    /**
     * Wanders with no separation bias, so the new heading comes from density dispersal, the
     * previous heading or a random angle.
     */
    public void hordeIdle(int i, BaseZombie z) {
        tryIdleWander(i, z, 0.0, 0.0);
        tryIdleLookControl(z);
    }

    /**
     * The cooldown starts only if doHurtTarget reports a hit, so a missed swing may be tried again
     * on the next call. This method does not count the cooldown down.
     */
    public void hordeAttack(int i, BaseZombie z, LivingEntity target) {
        if (attackCooldowns[i] > 0) return;
        if (z.doHurtTarget(target)) {
            attackCooldowns[i] = ATTACK_COOLDOWN;
        }
    }

    // =================================================================
    // Shared behavior delegations
    // =================================================================

    public void hordeDoorBreak(int i, BaseZombie z, LivingEntity target) {
        EliteBehaviorSystem.handleDoorBreaking(this, i, z, target);
    }

    // =================================================================
    // Idle wandering — slot arrays, no HashMap
    // =================================================================

    public void tryIdleWander(int i, BaseZombie zombie, double sepBiasX, double sepBiasZ) {
        // 在水中或攀爬时不游荡
        if (zombie.isInWater() || zombie.onClimbable()) return;

        // Horizontal offset to the stored wander point. A fresh slot holds (0, 0), which counts as
        // far away unless the zombie happens to stand near the origin.
        double dx = wanderX[i] - zombie.getX();
        double dz = wanderZ[i] - zombie.getZ();
        boolean arrived = (dx * dx + dz * dz) < WANDER_ARRIVE_DIST_SQ;
        // The counter goes down on every call, before the check. After a reset it drops from 0 to
        // -1, which counts as timed out, so the first call always picks a point.
        boolean timedOut = --wanderCooldowns[i] <= 0;

        if (arrived || timedOut) {
            // 选新目标：密度溢出 > 分离偏置 > 连续趋向 + 随机偏移
            Double dispersalAngle = null;
            // Density dispersal applies only to HORDE zombies. It takes priority over the
            // separation bias and returns null when the surrounding cells are under the limit.
            if (Config.HORDE_DENSITY_DISPERSAL_ENABLED.get()
                    && zombie.getCategory() == ZombieCategory.HORDE) {
                dispersalAngle = densityOverflowDirection(zombie.getX(), zombie.getZ());
            }
            // Squared length of the bias. Anything below 0.0001 counts as no bias.
            double sepLenSq = sepBiasX * sepBiasX + sepBiasZ * sepBiasZ;
            double angle;
            if (dispersalAngle != null) {
                // The random term spans about ±0.335π, roughly ±60 degrees, around the direction
                // leading away from the crowded centre.
                angle = dispersalAngle + (zombie.getRandom().nextDouble() - 0.5) * Math.PI * 0.67;
            } else if (sepLenSq > 0.0001) {
                double sepAngle = Math.atan2(sepBiasZ, sepBiasX);
                angle = sepAngle + (zombie.getRandom().nextDouble() - 0.5) * Math.PI * 0.67;
            } else if (!Double.isNaN(wanderPrevAngle[i])) {
                // Turns by at most ±π/6, or 30 degrees, from the last heading, so successive
                // wander legs curve smoothly rather than jumping.
                angle = wanderPrevAngle[i] + (zombie.getRandom().nextDouble() - 0.5) * Math.PI / 3.0;
            } else {
                angle = zombie.getRandom().nextDouble() * 2.0 * Math.PI;
            }
            wanderPrevAngle[i] = angle;
            // The distance falls between 3.5 and 8.5 blocks: 0.7 × 5 = 3.5 plus a random value up
            // to 5.
            double dist = zombie.getRandom().nextDouble() * WANDER_RADIUS + WANDER_RADIUS * 0.7;
            wanderX[i] = zombie.getX() + Math.cos(angle) * dist;
            wanderZ[i] = zombie.getZ() + Math.sin(angle) * dist;
            // Restarts the give-up timer every time a new point is chosen.
            wanderCooldowns[i] = WANDER_MAX_DURATION;
        }

        // Called on every tick so the move control keeps its goal. The wanted Y is the zombie's
        // own Y, leaving height to the movement code.
        zombie.getMoveControl().setWantedPosition(wanderX[i], zombie.getY(), wanderZ[i], WANDER_SPEED_MODIFIER);
    }

    /** 看向移动方向或随机环顾。 */
    public void tryIdleLookControl(BaseZombie zombie) {
        // Looks three movement steps ahead along the current horizontal velocity.
        Vec3 delta = zombie.getDeltaMovement();
        // 1e-4 is a squared speed, so the zombie counts as moving above about 0.01 blocks per
        // tick.
        if (delta.horizontalDistanceSqr() > 1e-4) {
            zombie.getLookControl().setLookAt(
                zombie.getX() + delta.x * 3.0,
                zombie.getEyeY(),
                zombie.getZ() + delta.z * 3.0);
        } else if (zombie.getRandom().nextInt(40) == 0) {
            // Runs only on a 1-in-40 chance per call while standing still, and then picks a point
            // 5 blocks away in a random direction.
            double angle = zombie.getRandom().nextDouble() * 2.0 * Math.PI;
            zombie.getLookControl().setLookAt(
                zombie.getX() + Math.cos(angle) * 5.0,
                zombie.getEyeY(),
                zombie.getZ() + Math.sin(angle) * 5.0);
        }
    }

    // =================================================================
    // Combat resolution
    // =================================================================

    public boolean tryAttack(int i, BaseZombie zombie, LivingEntity target) {
        // This method counts down its own cooldown. A zombie whose cooldown was just set to 20
        // therefore spends the next 20 calls here returning false before it can strike again.
        if (attackCooldowns[i] > 0) {
            attackCooldowns[i]--;
            return false;
        }
        if (zombie.isDeadOrDying()) return false;

        // Squared reach: (2 × own width)² plus the target's width. For example, with both widths
        // at 0.6 this gives 1.44 + 0.6 = 2.04, about 1.43 blocks.
        double reach = zombie.getBbWidth() * 2.0f * zombie.getBbWidth() * 2.0f + target.getBbWidth();
        if (zombie.distanceToSqr(target) > reach) return false;
        if (!zombie.getSensing().hasLineOfSight(target)) return false;

        // Unlike hordeAttack, the cooldown starts before the hit is attempted, so it applies
        // whether or not doHurtTarget lands.
        attackCooldowns[i] = ATTACK_COOLDOWN;
        zombie.swing(InteractionHand.MAIN_HAND);
        zombie.doHurtTarget(target);

        // BREACHER knockback resistance on attack
        Squad squad = squadRefs[i];
        // Only the BREACHER role in the zombie's cached squad gets knockback resistance, and it is
        // applied after each attack this method makes.
        if (squad != null && squad.getRole(zombie) == SquadRole.BREACHER) {
            applyBreacherKB(zombie, true);
        }
        return true;
    }

    // BREACHER knockback resistance (0.3) applied on attack
    private void applyBreacherKB(BaseZombie zombie, boolean enable) {
        // Removes the modifier before adding it, so repeated attacks never try to add a second
        // modifier with the same id. The set of UUIDs records which zombies currently carry it.
        AttributeInstance kbAttr = zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kbAttr == null) return;
        net.minecraft.resources.ResourceLocation id =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "breacher_kb");
        if (enable) {
            kbAttr.removeModifier(id);
            kbAttr.addTransientModifier(new AttributeModifier(id, 0.3, AttributeModifier.Operation.ADD_VALUE));
            breacherKBApplied.add(zombie.getUUID());
        } else {
            kbAttr.removeModifier(id);
            breacherKBApplied.remove(zombie.getUUID());
        }
    }

    /** 清理 BREACHER KB modifier。 */
    public void applyBreacherKBRemove(BaseZombie zombie) {
        // Removes only the attribute modifier. cleanupDeadZombie clears breacherKBApplied as a
        // separate step.
        AttributeInstance kbAttr = zombie.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kbAttr != null) {
            kbAttr.removeModifier(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "breacher_kb"));
        }
    }

    // =================================================================
    // Movement application
    // =================================================================

    /** 按路径、小队角色或直线追击设置移动目标，并叠加分离偏置。 */
    public void applyMovement(int i, BaseZombie zombie, LivingEntity target) {
        // per-mob A* 路径跟随
        if (tryFollowPath(i, zombie)) return;
        // Direct pursuit covers both zombies with no cached squad and squad members handled by
        // computeSquadMoveTarget.
        Squad squad = squadRefs[i];
        Vec3 moveTarget;

        if (squad == null) {
            // Individual pursuit: direct line to target
            moveTarget = target.position();
        } else {
            moveTarget = computeSquadMoveTarget(i, zombie, squad, target);
        }

        // When moveTarget is null, no new wanted position is set on this tick.
        if (moveTarget != null) {
            // 分离偏置：按与目标的距离微调移动目标，分散阵型
            moveTarget = applySeparationBias(i, zombie, target, moveTarget, spatialIndex);
            zombie.getMoveControl().setWantedPosition(moveTarget.x, moveTarget.y, moveTarget.z, 1.0);
        }
    }

    /**
     * Scales the flock separation by how far the zombie is from its target. For example, at 4
     * blocks the strength is (4−2)/8 = 0.25; from 6 blocks on it caps at 0.5. At 2 blocks or
     * closer it is 0, so zombies at striking range are not pushed apart. The offset added is sep ×
     * strength × 2.
     */
    private Vec3 applySeparationBias(int i, BaseZombie zombie, LivingEntity target, Vec3 moveTarget, SpatialHashIndex grid) {
        if (grid != null) {
            // The result's index 0 is added to X and index 1 to Z.
            double[] sep = FlockEngine.computeSeparationBias(grid, posX[i], posY[i], posZ[i]);
            double sepLenSq = sep[0] * sep[0] + sep[1] * sep[1];
            if (sepLenSq > 0.0001) {
                double distToTargetSq = zombie.distanceToSqr(target);
                double biasStrength = Math.max(0.0, Math.min(0.5, (Math.sqrt(distToTargetSq) - 2.0) / 8.0));
                if (biasStrength > 0.0) {
                    moveTarget = moveTarget.add(sep[0] * biasStrength * 2.0, 0.0, sep[1] * biasStrength * 2.0);
                }
            }
        }
        return moveTarget;
    }

    /**
     * Handles a stale cached squad. When the zombie is no longer a member, the cached squad and
     * the leader flag are cleared at once, so later calls skip the squad branch.
     */
    private Vec3 computeSquadMoveTarget(int i, BaseZombie zombie, Squad squad, LivingEntity target) {
        if (!squad.isMember(zombie)) {
            squadRefs[i] = null;
            isLeader[i] = false;
            return target.position();
        }

        SquadRole role = squad.getRole(zombie);
        boolean leader = isLeader[i];
        boolean flanker = (role == SquadRole.FLANKER);

        // Leader without a role: just pursue
        if (leader && role == null) return target.position();

        // Squad leader and flankers: role-based pathing
        if (leader || flanker) {
            // A role method that returns null falls back to direct pursuit.
            Vec3 desired = resolveRolePosition(zombie, squad, target, role);
            return (desired != null) ? desired : target.position();
        }

        // Regular member: Legion formation or direct pursuit
        if (squad.isLegion()) {
            // Legion members hold formation only while the leader is alive. Otherwise they chase
            // the target directly.
            BaseZombie ldr = squad.getLeader();
            if (ldr != null && !ldr.isDeadOrDying()) {
                return computeLegionSlot(squad, ldr, zombie, role);
            }
        }

        return target.position();
    }

    /**
     * Maps a role to a move point. A leader closes until it is within 3 blocks, then steps 2
     * blocks back, and under RETREAT it moves 5 blocks away. A suppressor approaches beyond 6
     * blocks and steps 3 blocks back inside 3.
     */
    private Vec3 resolveRolePosition(BaseZombie zombie, Squad squad, LivingEntity target, SquadRole role) {
        if (role == null) return target.position();
        double dist = zombie.distanceTo(target);
        SquadTactic tactic = squad.getCurrentTactic();

        return switch (role) {
            case LEADER -> {
                if (tactic == SquadTactic.RETREAT) {
                    Vec3 diff = zombie.position().subtract(target.position());
                    // When zombie and target occupy the same point there is no direction to back
                    // away in, so the zombie heads for the target.
                    if (diff.lengthSqr() < 0.0001) yield target.position();
                    Vec3 away = diff.normalize().scale(5.0);
                    yield zombie.position().add(away);
                } else if (dist > 7.0) {
                    yield target.position();
                } else if (dist < 3.0) {
                    Vec3 diff = zombie.position().subtract(target.position());
                    if (diff.lengthSqr() < 0.0001) yield target.position();
                    Vec3 away = diff.normalize().scale(2.0);
                    yield zombie.position().add(away);
                }
                yield target.position();
            }

            // Rotates the target's look vector by ±90° about the vertical axis and aims 4 blocks
            // to that side. The side flips every 40 ticks, with ticks 0 to 39 at +90° and 40 to 79
            // at −90°. For example, a look of (0,0,1) at +90° gives (−1,0,0), a point 4 blocks
            // toward −X. The Y part of the look vector is dropped, so a target looking up or down
            // shortens the offset.
            case FLANKER -> {
                Vec3 forward = target.getLookAngle();
                long tick = zombie.level().getGameTime();
                double angle = ((tick / 40) % 2 == 0) ? Math.toRadians(90) : Math.toRadians(-90);
                Vec3 flankDir = new Vec3(
                    forward.x * Math.cos(angle) - forward.z * Math.sin(angle), 0,
                    forward.x * Math.sin(angle) + forward.z * Math.cos(angle)
                );
                yield target.position().add(flankDir.scale(4.0));
            }

            case BREACHER -> {
                // 直接追击目标
                if (dist > 3.0) {
                    yield target.position();
                }
                yield target.position();
            }

            case SUPPRESSOR -> {
                if (dist > 6.0) {
                    yield target.position();
                } else if (dist < 3.0) {
                    Vec3 diff = zombie.position().subtract(target.position());
                    // Same guard as for the leader: zombie and target coincide, so there is no
                    // direction to back away in.
                    if (diff.lengthSqr() < 0.0001) yield target.position();
                    Vec3 away = diff.normalize().scale(3.0);
                    yield zombie.position().add(away);
                }
                yield target.position();
            }

            default -> target.position();
        };
    }

    /**
     * Lays members out in rows of three behind the leader. Integer division gives the row and idx
     * % 3 − 1 gives a column of −1, 0 or 1. For example, idx 4 lands in row 1, column 0: two
     * spacings straight behind the leader.
     */
    private Vec3 computeLegionSlot(Squad squad, BaseZombie leader, BaseZombie zombie, SquadRole role) {
        int idx = squad.getRoleIndex(zombie);
        Vec3 behind = leader.getLookAngle().reverse();
        double row = idx / 3, col = idx % 3 - 1;
        Vec3 side = new Vec3(-behind.z, 0, behind.x);
        return leader.position()
            .add(behind.scale(cachedFormationSpacing * (row + 1)))
            .add(side.scale(cachedFormationSpacing * col));
    }

    // Passive aggro target while still valid
    public net.minecraft.world.entity.LivingEntity getValidPassiveAggro(BaseZombie zombie, double maxRange) {
        // Client-side calls and a disabled AI system both return null without reaching the
        // targeting system.
        if (zombie.level().isClientSide()) return null;
        if (!Config.AI_SYSTEM_ENABLED.get()) return null;
        return com.bratetra.zombies_everywhere.ai.system.behavior.TargetingBehaviorSystem
                .getValidPassiveAggro(this, zombie, maxRange);
    }

    /**
     * Strips the aura and breacher modifiers and then frees the slot, but only if the index still
     * belongs to this zombie. That check stops a reused slot from being wiped for its new owner.
     * The index is then set to -1, so later lookups fail isValid.
     */
    public void cleanupDeadZombie(BaseZombie zombie) {
        if (zombie.level().isClientSide()) return;
        UUID uuid = zombie.getUUID();
        com.bratetra.zombies_everywhere.ai.system.behavior.AuraBehaviorSystem.removeAuraModifier(zombie);
        applyBreacherKBRemove(zombie);
        breacherKBApplied.remove(uuid);
        int ai = zombie.getAiIndex();
        if (zombieIndex().isValid(zombie, ai)) {
            zombieIndex().free(ai);
            resetComponents(ai);
        }
        zombie.setAiIndex(-1);
    }

    /** 实体跨 ServerLevel 传送时清理旧 AI slot。 */
    public void onZombieTransfer(BaseZombie zombie) {
        // Unlike cleanupDeadZombie, this keeps the aura and breacher modifiers and the
        // breacherKBApplied entry. Only the slot is released.
        if (zombie.level().isClientSide()) return;
        int ai = zombie.getAiIndex();
        if (zombieIndex().isValid(zombie, ai)) {
            zombieIndex().free(ai);
            resetComponents(ai);
        }
        zombie.setAiIndex(-1);
    }

    // =================================================================
    // Blitz backstab
    // =================================================================

    public boolean isBlitzBackstab(BaseZombie zombie) {
        // All three flag readers use the same pattern: they return false on the client, when AI is
        // disabled, or when the zombie's slot fails isValid. Otherwise they return the slot's
        // flag.
        if (zombie.level().isClientSide()) return false;
        if (!Config.AI_SYSTEM_ENABLED.get()) return false;
        int ai = zombie.getAiIndex();
        return zombieIndex().isValid(zombie, ai) && blitzBackstab[ai];
    }

    // =================================================================
    // Fire synergy
    // =================================================================

    public boolean isFireSynergyPoisoned(BaseZombie zombie) {
        if (zombie.level().isClientSide()) return false;
        if (!Config.AI_SYSTEM_ENABLED.get()) return false;
        int ai = zombie.getAiIndex();
        return zombieIndex().isValid(zombie, ai) && fireSynergyPoisoned[ai];
    }

    // =================================================================
    // Reinforce
    // =================================================================

    public boolean isReinforceInSquad(BaseZombie zombie) {
        if (zombie.level().isClientSide()) return false;
        if (!Config.AI_SYSTEM_ENABLED.get()) return false;
        int ai = zombie.getAiIndex();
        return zombieIndex().isValid(zombie, ai) && reinforceInSquad[ai];
    }

    // =================================================================
    // Passive aggro (仇恨链)
    // =================================================================

    /** 伤害后设置被动仇恨目标。 */
    public void setPassiveAggro(BaseZombie zombie, LivingEntity attacker, int durationTicks) {
        // Stores an absolute expiry. For example, setting 100 ticks at game time 1000 records
        // 1100. The call is ignored when the zombie has no valid slot.
        if (zombie.level().isClientSide()) return;
        int ai = zombie.getAiIndex();
        if (!zombieIndex().isValid(zombie, ai)) return;
        passiveAggroRefs[ai] = attacker;
        passiveAggroExpireTicks[ai] = zombie.level().getGameTime() + durationTicks;
    }

    /** 清理所有过期的被动仇恨：检查当前目标是否仍被 getValidPassiveAggro 认可。 */
    public void clearExpiredPassiveAggro() {
        // Clears a zombie's target only if it is still the stored aggro entity and the targeting
        // system no longer accepts it. Double.MAX_VALUE means distance alone never causes the
        // clearing. The stored refs themselves are left in place.
        ZombieIndex idx = zombieIndex();
        for (int i = 0; i < idx.maxIndex(); i++) {
            BaseZombie z = idx.get(i);
            if (z == null) continue;
            LivingEntity t = passiveAggroRefs[i];
            if (t == null) continue;
            if (z.getTarget() == t
                    && getValidPassiveAggro(z, Double.MAX_VALUE) == null) {
                z.setTarget(null);
            }
        }
    }

    // =================================================================
    // Accessors
    // =================================================================

    public int getPlayerSurroundTicks(UUID playerId) {
        // Returns 0 while AI is disabled, even if entries remain in the map.
        if (!Config.AI_SYSTEM_ENABLED.get()) return 0;
        return playerSurroundTicks.getOrDefault(playerId, 0);
    }

    public boolean hasAnyTargetRef() { return playerCount > 0 || npcCount > 0; }

    /**
     * These three getters return the counts saved by the last updateActiveCounts for that level,
     * or 0 when AI is disabled.
     */
    public int getActiveZombieCount(ServerLevel level) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return 0;
        return activeCountByLevel.getOrDefault(level, 0);
    }

    public int getActiveHordeCount(ServerLevel level) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return 0;
        return activeHordeByLevel.getOrDefault(level, 0);
    }

    public int getActiveEliteCount(ServerLevel level) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return 0;
        return activeEliteByLevel.getOrDefault(level, 0);
    }

    // =================================================================
    // Zombie creation hook — clear a stale snapshot tick when a new zombie is spawned.
    // =================================================================

    public void onZombieSpawned(ServerLevel level) {
        // Drops the level's snapshot tick when there is none or it is 10 or more ticks old. For
        // example, a snapshot taken at tick 500 is kept at tick 505 and removed at tick 510. A
        // snapshot under 10 ticks old stays.
        Long last = lastSnapshotTick.get(level);
        if (last == null || level.getGameTime() - last >= 10) {
            lastSnapshotTick.remove(level);
        }
    }

    // =================================================================
    // Level unload — remove cached state for a level
    // =================================================================

    public void onLevelUnloaded(ServerLevel level) {
        // Clears only the maps keyed by ServerLevel. Slots, squads and sound markers are left
        // untouched.
        lastSnapshotTick.remove(level);
        cachedZombieLists.remove(level);
        lastNpcScanTicks.remove(level);
        activeCountByLevel.remove(level);
        activeHordeByLevel.remove(level);
        activeEliteByLevel.remove(level);
        clustersByLevel.remove(level);
        lastClusterRebuildTicks.remove(level);
    }

    // =================================================================
    // Squad disband cleanup (prevents memory leaks)
    // =================================================================

    public void onSquadDisbanded(Squad squad) {
        // Drops the per-squad cache entries and the aura state, so a dead squad object is no
        // longer held in these maps.
        lastCaptainTargets.remove(squad);
        com.bratetra.zombies_everywhere.ai.system.behavior.AuraBehaviorSystem.onSquadDisbanded(squad);
        squadTacticTimers.remove(squad);
    }

    // =================================================================
    // Squad membership API
    // =================================================================

    public Squad getSquad(BaseZombie zombie) {
        // Returns null on the client, where the map is never filled.
        if (zombie.level().isClientSide()) return null;
        return zombieSquadMap.get(zombie);
    }

    public boolean isInSquad(BaseZombie zombie) {
        if (zombie.level().isClientSide()) return false;
        return zombieSquadMap.containsKey(zombie);
    }

    public void addToSquad(BaseZombie zombie, Squad squad) {
        // The map and squad list change only if the squad accepts the member. The list check keeps
        // each squad in the list once.
        if (zombie == null || zombie.isDeadOrDying() || squad == null) return;
        if (zombie.level().isClientSide()) return;
        if (squad.addMember(zombie)) {
            zombieSquadMap.put(zombie, squad);
            if (!squads.contains(squad)) {
                squads.add(squad);
            }
        }
    }

    // =================================================================
    // Revenge + dissipate on death
    // =================================================================

    public void onZombieDeath(BaseZombie zombie) {
        // The zombie leaves the map before the enabled check, so a disabled system still drops
        // dead members. Revenge fires immediately, while reinforcement and disbanding wait for the
        // deferred run.
        Squad squad = zombieSquadMap.remove(zombie);
        if (squad == null) return;
        if (!Config.AI_SYSTEM_ENABLED.get()) return;

        long gameTime = zombie.level().getGameTime();
        squad.removeMember(zombie);
        squad.triggerRevenge(gameTime, Config.SQUAD_REVENGE_DURATION.get());

        // 死亡响应延迟到 processDeferredActions 中执行
        deferredActions.add(() -> {
            // Checked when the deferred action runs, not at death, so reinforcements spawn only
            // once the entity has actually been removed.
            if (zombie.isRemoved()) {
                triggerReinforceOnDeath(squad, zombie);
            }
            // A squad left with fewer than 2 members is disbanded once the deferred action runs.
            if (squad.getSize() < 2) {
                disbandSquad(squad);
            }
        });
    }

    // =================================================================
    // Deferred actions processing
    // =================================================================

    public void processDeferredActions() {
        // The spawn counter restarts only on passes that have work queued.
        if (deferredActions.isEmpty()) return;
        deferredSpawnCount = 0;
        // Works on a copy, so actions added while running (such as deaths among fresh spawns) go
        // into the cleared list and wait for a later pass.
        java.util.List<Runnable> actions = new ArrayList<>(deferredActions);
        deferredActions.clear();
        for (int k = 0; k < actions.size(); k++) {
            // Once the per-tick spawn cap is hit, the loop stops. The remaining copied actions are
            // put back at the front of the list, so they run first on the next pass.
            if (deferredSpawnCount >= MAX_DEFERRED_SPAWNS_PER_TICK) {
                deferredActions.addAll(0, actions.subList(k, actions.size()));
                break;
            }
            actions.get(k).run();
        }
    }

    // =================================================================
    // Reinforce on death trigger
    // =================================================================

    private void triggerReinforceOnDeath(Squad squad, BaseZombie deadMember) {
        // Returns early once the per-tick cap is spent. Reinforcement comes only from the first
        // living SummonerZombie found in the squad's member order.
        if (deferredSpawnCount >= MAX_DEFERRED_SPAWNS_PER_TICK) return;
        SummonerZombie summoner = null;
        for (BaseZombie member : squad.getMembers()) {
            if (member instanceof SummonerZombie sz && !member.isDeadOrDying()) {
                summoner = sz;
                break;
            }
        }
        if (summoner == null) return;

        // Limited by the space left under the cap. For example, with 5 configured and 12 already
        // spawned, min(5, 15 − 12) = 3 zombies appear.
        int count = Math.min(Config.REINFORCE_DEATH_RESPAWN_COUNT.get(), MAX_DEFERRED_SPAWNS_PER_TICK - deferredSpawnCount);
        for (int i = 0; i < count; i++) {
            // Each spawn point lies at a random spot on the line between the dead member and the
            // summoner, shifted by up to ±1.5 blocks on X and Z.
            double t = Math.random();
            double x = deadMember.getX() * t + summoner.getX() * (1.0 - t) + (Math.random() - 0.5) * 3.0;
            double z = deadMember.getZ() * t + summoner.getZ() * (1.0 - t) + (Math.random() - 0.5) * 3.0;

            // When creation returns null, that iteration is skipped and nothing is added to the
            // spawn count.
            Zombie spawned = createRandomZombie(deadMember.level());
            if (spawned == null) continue;

            // Uses the dead member's Y. The summoner's height plays no part in the spawn position.
            spawned.moveTo(x, deadMember.getY(), z);

            if (spawned instanceof BaseZombie bz) {
                bz.applyDayScaling();
            }

            // The entity enters the world before it joins the squad, so the squad's own checks see
            // a placed entity.
            deadMember.level().addFreshEntity(spawned);

            // Join squad & share target
            if (spawned instanceof BaseZombie bz) {
                addToSquad(bz, squad);
                LivingEntity sharedTarget = squad.getSharedTarget();
                if (sharedTarget != null && sharedTarget.isAlive()) {
                    spawned.setTarget(sharedTarget);
                    bz.setAggressive(true);
                }
            }

            deferredSpawnCount++;
        }
    }

    /**
     * Picks a weighted special type and fits default equipment for the local difficulty. A null
     * from create is passed back to the caller.
     */
    private Zombie createRandomZombie(Level level) {
        EntityType<? extends Zombie> type = SummonerZombie.pickWeightedSpecialType();
        Zombie zombie = type.create(level);
        if (zombie instanceof BaseZombie bz) {
            bz.applyDefaultEquipment(level.getRandom(), level.getCurrentDifficultyAt(zombie.blockPosition()));
        }
        return zombie;
    }

    // =================================================================
    // Squad disbanding
    // =================================================================

    public void disbandSquad(Squad squad) {
        // Removes only the map entries and the list entry. The squad object's own member list is
        // not cleared here.
        for (BaseZombie member : squad.getMembers()) {
            zombieSquadMap.remove(member);
        }
        squads.remove(squad);
        onSquadDisbanded(squad);
    }

    // =================================================================
    // Active counting
    // =================================================================

    public void updateActiveCounts(ServerLevel level) {
        // One pass over all slots counts elites and everything else as horde. When due, the same
        // pass rebuilds the density grid from the cached slot positions.
        BaseZombie[] refs = zombieIndex().arrayRef();
        int h = 0, e = 0;
        // The grid is rebuilt only on ticks divisible by the interval. For example, with 40 that
        // means ticks 0, 40 and 80. Between rebuilds, wandering reads the older counts.
        boolean rebuildDensity = Config.HORDE_DENSITY_DISPERSAL_ENABLED.get()
            && level.getGameTime() % Math.max(1, Config.HORDE_DENSITY_REBUILD_INTERVAL.get()) == 0;
        if (rebuildDensity) hordeDensityMap.clear();
        for (int i = 0; i < zombieIndex().maxIndex(); i++) {
            BaseZombie z = refs[i];
            if (z == null) continue;
            if (z.getCategory() == ZombieCategory.ELITE) e++;
            else {
                h++;
                if (rebuildDensity) {
                    long key = densityCellKey(posX[i], posZ[i]);
                    hordeDensityMap.merge(key, 1, Integer::sum);
                }
            }
        }
        // The total comes from the index's live count rather than h + e.
        activeCountByLevel.put(level, zombieIndex().liveCount());
        activeHordeByLevel.put(level, h);
        activeEliteByLevel.put(level, e);

        // On sample ticks each cached player counts HORDE zombies within 64 horizontal blocks. For
        // example, with an interval of 20 and a threshold of 30, each sample with 30 or more adds
        // 20 ticks, and one sample below 30 sets the total back to 0.
        int sampleInterval = Math.max(1, Config.HORDE_SWARM_SAMPLE_INTERVAL.get());
        if (level.getGameTime() % sampleInterval == 0) {
            double surroundSq = 64 * 64.0;
            int threshold = Config.HORDE_SWARM_THRESHOLD.get();
            for (int p = 0; p < playerCount; p++) {
                Player pl = playerRefs[p];
                if (pl == null) continue;
                int cnt = 0;
                for (int i = 0; i < zombieIndex().maxIndex(); i++) {
                    BaseZombie z = refs[i];
                    if (z == null) continue;
                    if (z.getCategory() != ZombieCategory.HORDE) continue;
                    double dx = posX[i] - playerX[p], dz = posZ[i] - playerZ[p];
                    if (dx * dx + dz * dz <= surroundSq) cnt++;
                }
                int ticks = (cnt >= threshold)
                    ? playerSurroundTicks.getOrDefault(pl.getUUID(), 0) + sampleInterval : 0;
                playerSurroundTicks.put(pl.getUUID(), ticks);
            }
        }
        // Drops timers for any UUID that this level no longer finds as a player, so departed
        // players do not accumulate entries.
        playerSurroundTicks.entrySet().removeIf(en -> level.getPlayerByUUID(en.getKey()) == null);

        // A rebuild is due once the stored tick is reached. The next due tick is then stored as
        // the current time plus the interval.
        if (lastClusterRebuildTicks.getOrDefault(level, 0L) <= level.getGameTime()) {
            rebuildClusters(level);
            lastClusterRebuildTicks.put(level, level.getGameTime() + cachedClusterRebuildInterval);
        }
        // Clears the per-cluster spawn tallies every CLUSTER_SPAWNED_RESET_INTERVAL ticks.
        if (level.getGameTime() % CLUSTER_SPAWNED_RESET_INTERVAL == 0) {
            List<PlayerCluster> clusters = clustersByLevel.get(level);
            if (clusters != null) for (PlayerCluster c : clusters) c.resetSpawned();
        }
    }

    /** 密度单元 key（cellX * 1000003 + cellZ）。 */
    private long densityCellKey(double x, double z) {
        // Cells are at least 16 blocks wide. Math.floor keeps negative coordinates in the correct
        // cell, so x = −1 falls in cell −1 rather than 0.
        int cell = Math.max(16, Config.HORDE_DENSITY_CELL_SIZE.get());
        long cx = (long) Math.floor(x / cell);
        long cz = (long) Math.floor(z / cell);
        return cx * 1000003L + cz;
    }

    /**
     * @return 密度溢出方向角（弧度，从格心指向本 zombie）；无溢出返回 null。
     * 遍历 3×3 邻接单元，格心 = 加权中心。
     */
    @Nullable
    private Double densityOverflowDirection(double x, double z) {
        // Sums the 3×3 block of cells around the zombie. When the total reaches the limit, it
        // returns the angle pointing from the count-weighted centre of those cells to the zombie.
        // For example, with a cell size of 16, a zombie at (20, 5) sits in cell (1, 0).
        if (hordeDensityMap.isEmpty()) return null;
        int cell = Math.max(16, Config.HORDE_DENSITY_CELL_SIZE.get());
        int limit = Config.HORDE_DENSITY_LIMIT.get();
        long cx = (long) Math.floor(x / cell);
        long cz = (long) Math.floor(z / cell);
        long total = 0;
        double sumX = 0, sumZ = 0;
        for (long dx = -1; dx <= 1; dx++) {
            for (long dz = -1; dz <= 1; dz++) {
                long nx = cx + dx, nz = cz + dz;
                int cnt = hordeDensityMap.getOrDefault(nx * 1000003L + nz, 0);
                if (cnt > 0) {
                    total += cnt;
                    sumX += (nx + 0.5) * cell * cnt;
                    sumZ += (nz + 0.5) * cell * cnt;
                }
            }
        }
        // Below the limit there is no overflow, and the caller falls back to separation bias or
        // its previous heading.
        if (total < limit) return null;
        double centerX = sumX / total;
        double centerZ = sumZ / total;
        double dx = x - centerX, dz = z - centerZ;
        double lenSq = dx * dx + dz * dz;
        // A zombie sitting exactly on the weighted centre has no direction away from it, so null
        // is returned.
        if (lenSq < 0.0001) return null;
        return Math.atan2(dz, dx);
    }

    /**
     * Groups cached players by union-find. Players in the same or adjacent grid cells are joined,
     * and chains of players make clusters transitive. The cell is max(64, 2 × view radius). For
     * example, a view radius of 160 gives 320-block cells, so players up to about 640 blocks apart
     * on an axis can be linked directly.
     */
    private void rebuildClusters(ServerLevel level) {
        clustersByLevel.remove(level);
        if (playerCount == 0) return;

        int n = playerCount;
        double cell = Math.max(64.0, cachedViewRadius * 2.0);
        long cellKey = 1000003L;

        // Union-Find
        int[] parent = new int[n];
        for (int i = 0; i < n; i++) parent[i] = i;

        Map<Long, List<Integer>> byCell = new HashMap<>();
        for (int i = 0; i < n; i++) {
            long cx = (long) Math.floor(playerX[i] / cell);
            long cz = (long) Math.floor(playerZ[i] / cell);
            byCell.computeIfAbsent(cx * cellKey + cz, k -> new ArrayList<>()).add(i);
        }

        // Looks at the 3×3 block of cells around each player and joins every other player found
        // there.
        for (int i = 0; i < n; i++) {
            long cx = (long) Math.floor(playerX[i] / cell);
            long cz = (long) Math.floor(playerZ[i] / cell);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    List<Integer> others = byCell.get((cx + dx) * cellKey + (cz + dz));
                    if (others == null) continue;
                    for (int j : others) {
                        if (j == i) continue;
                        unionCluster(parent, i, j);
                    }
                }
            }
        }

        // Build clusters
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        // LinkedHashMap keeps the clusters in the order their roots are first reached by player
        // index.
        for (int i = 0; i < n; i++) {
            groups.computeIfAbsent(findCluster(parent, i), k -> new ArrayList<>()).add(i);
        }

        List<PlayerCluster> clusters = new ArrayList<>();
        for (List<Integer> group : groups.values()) {
            // Each cluster's box covers every member's position widened by the view radius on X
            // and Z.
            double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
            for (int i : group) {
                minX = Math.min(minX, playerX[i] - cachedViewRadius);
                maxX = Math.max(maxX, playerX[i] + cachedViewRadius);
                minZ = Math.min(minZ, playerZ[i] - cachedViewRadius);
                maxZ = Math.max(maxZ, playerZ[i] + cachedViewRadius);
            }
            clusters.add(new PlayerCluster(minX, maxX, minZ, maxZ,
                (minX + maxX) / 2.0, (minZ + maxZ) / 2.0, group.size()));
        }
        clustersByLevel.put(level, clusters);
    }

    /**
     * Uses path halving: each step points a node at its grandparent, which keeps later lookups
     * short.
     */
    private static int findCluster(int[] parent, int i) {
        while (parent[i] != i) { parent[i] = parent[parent[i]]; i = parent[i]; }
        return i;
    }

    private static void unionCluster(int[] parent, int a, int b) {
        int ra = findCluster(parent, a), rb = findCluster(parent, b);
        if (ra != rb) parent[ra] = rb;
    }

    /**
     * Returns the first cluster whose box contains the anchor. Otherwise it returns the one with
     * the nearest centre, and null only when the level has no clusters.
     */
    public PlayerCluster findCluster(ServerLevel level, BlockPos anchor) {
        List<PlayerCluster> clusters = clustersByLevel.get(level);
        if (clusters == null || clusters.isEmpty()) return null;
        PlayerCluster best = null;
        double bestDist = Double.MAX_VALUE;
        for (PlayerCluster c : clusters) {
            if (c.contains(anchor.getX(), anchor.getZ())) return c;
            double d = (anchor.getX() - c.centerX) * (anchor.getX() - c.centerX)
                     + (anchor.getZ() - c.centerZ) * (anchor.getZ() - c.centerZ);
            if (d < bestDist) { bestDist = d; best = c; }
        }
        return best;
    }

    /**
     * With no cluster this falls back to the level-wide count. Otherwise it scans every slot's
     * cached position and adds the spawns recorded since the last reset, so spawns made before
     * their entities are counted still weigh in.
     */
    public int getHordeInCluster(ServerLevel level, BlockPos anchor) {
        PlayerCluster c = findCluster(level, anchor);
        if (c == null) return getActiveHordeCount(level);
        int cnt = 0;
        for (int i = 0; i < zombieIndex().maxIndex(); i++) {
            if (zombieIndex().arrayRef()[i] == null) continue;
            if (zombieIndex().arrayRef()[i].getCategory() != ZombieCategory.HORDE) continue;
            if (c.contains(posX[i], posZ[i])) cnt++;
        }
        return cnt + c.spawnedHorde;
    }

    public int getEliteInCluster(ServerLevel level, BlockPos anchor) {
        PlayerCluster c = findCluster(level, anchor);
        if (c == null) return getActiveEliteCount(level);
        int cnt = 0;
        for (int i = 0; i < zombieIndex().maxIndex(); i++) {
            if (zombieIndex().arrayRef()[i] == null) continue;
            if (zombieIndex().arrayRef()[i].getCategory() != ZombieCategory.ELITE) continue;
            if (c.contains(posX[i], posZ[i])) cnt++;
        }
        return cnt + c.spawnedElite;
    }

    public int getTotalInCluster(ServerLevel level, BlockPos anchor) {
        PlayerCluster c = findCluster(level, anchor);
        if (c == null) return getActiveZombieCount(level);
        int cnt = 0;
        for (int i = 0; i < zombieIndex().maxIndex(); i++) {
            if (zombieIndex().arrayRef()[i] == null) continue;
            if (c.contains(posX[i], posZ[i])) cnt++;
        }
        return cnt + c.spawnedTotal;
    }

    /**
     * Without a cluster nothing is recorded. The total goes up by horde + elite.
     */
    public void addSpawnedToCluster(ServerLevel level, BlockPos anchor, int horde, int elite) {
        PlayerCluster c = findCluster(level, anchor);
        if (c == null) return;
        c.spawnedHorde += horde;
        c.spawnedElite += elite;
        c.spawnedTotal += horde + elite;
    }

    // =================================================================
    // Sound markers
    // =================================================================

    public void addSoundMarker(BlockPos pos) {
        // Stores an immutable copy so that a caller's mutable position cannot change the map key
        // later. The size check runs before put, so re-adding a position that is already stored
        // still evicts the oldest marker when the map is full. A re-put refreshes the lifetime but
        // keeps the original insertion order.
        BlockPos immutable = pos.immutable();
        if (soundMarkers.size() >= MAX_SOUND_MARKERS) {
            var it = soundMarkers.keySet().iterator();
            if (it.hasNext()) {
                BlockPos evicted = it.next();
                removeFromSoundChunkIndex(evicted);
                it.remove();
            }
        }
        soundMarkers.put(immutable, Config.HEARING_MEMORY_TICKS.get());
        addToSoundChunkIndex(immutable);
    }

    /**
     * Each call takes one off every marker's lifetime and removes markers that reach 0 from both
     * structures, so a lifetime is measured in calls to this method.
     */
    public void tickSoundMarkers() {
        if (soundMarkers.isEmpty()) return;
        Iterator<Map.Entry<BlockPos, Integer>> it = soundMarkers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Integer> entry = it.next();
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                removeFromSoundChunkIndex(entry.getKey());
                it.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    /**
     * Scans a square of chunks sized from the range. A range of 24 gives ceil(1.5) = 2, so 5×5
     * chunks are checked. Any range up to 16 checks 3×3. A match must be strictly closer than the
     * range.
     */
    public BlockPos getNearestSound(BlockPos pos, double range) {
        if (soundMarkers.isEmpty()) return null;
        double rangeSq = range * range;
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        int searchR = Math.max(1, (int) Math.ceil(range / 16.0));

        for (int dx = -searchR; dx <= searchR; dx++) {
            for (int dz = -searchR; dz <= searchR; dz++) {
                // Must pack the key exactly as addToSoundChunkIndex does, or lookups miss.
                long chunkKey = ((long) (cx + dx) << 32) | ((cz + dz) & 0xFFFFFFFFL);
                Set<BlockPos> chunkMarkers = soundChunkIndex.get(chunkKey);
                if (chunkMarkers == null) continue;
                for (BlockPos marker : chunkMarkers) {
                    // Skips index entries whose marker is no longer in the main map.
                    if (!soundMarkers.containsKey(marker)) continue;
                    double dist = marker.distSqr(pos);
                    if (dist < rangeSq && dist < nearestDist) {
                        nearestDist = dist;
                        nearest = marker;
                    }
                }
            }
        }
        return nearest;
    }

    public boolean hasSoundNearby(BlockPos pos, double range) {
        return getNearestSound(pos, range) != null;
    }

    private void addToSoundChunkIndex(BlockPos pos) {
        long key = ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
        soundChunkIndex.computeIfAbsent(key, k -> new HashSet<>()).add(pos);
    }

    private void removeFromSoundChunkIndex(BlockPos pos) {
        // An empty chunk set is removed, so the index does not keep empty entries.
        long key = ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
        Set<BlockPos> set = soundChunkIndex.get(key);
        if (set != null) {
            set.remove(pos);
            if (set.isEmpty()) soundChunkIndex.remove(key);
        }
    }

    // =================================================================
    // 集中寻路消费系统
    // =================================================================

    /** 换目标时作废旧路径。 */
    public void checkTargetSwitch(int i, BaseZombie zombie) {
        // Only the path is cleared. The recompute cooldown stays, so a target change does not let
        // requests through any sooner.
        LivingEntity t = zombie.getTarget();
        if (t != pathTargetRef[i]) {
            pathTargetRef[i] = t;
            clearPath(i);
        }
    }

    /** 请求寻路任务（去重 + 队列软上限）。 */
    public boolean enqueuePathRequest(int slot, long tick) {
        // Duplicate detection scans the whole queue, which costs at most MAX_PATH_QUEUE
        // comparisons.
        if (!Config.PATHFINDING_ENABLED.get()) return false;
        if (pathQueue.size() >= MAX_PATH_QUEUE) return false;
        // 同一 slot 已在队列中时跳过，避免每 tick 堆满
        for (PathRequest q : pathQueue) if (q.slot == slot) return false;
        // A request expires PATH_REQUEST_TTL ticks after it is queued, and consumePathQueue drops
        // it unrun if it is still waiting then.
        pathQueue.add(new PathRequest(slot, (int) tick + PATH_REQUEST_TTL));
        return true;
    }

    /** 卡住时排队寻路；目标需存活，冷却未结束时不排队。 */
    public boolean tryEnqueueStuckPath(int i, BaseZombie zombie, long tick) {
        // The cooldown is set before queueing, so a request the queue rejects (full or a
        // duplicate) still uses up the throttle window.
        if (!com.bratetra.zombies_everywhere.Config.PATHFINDING_ENABLED.get()) return false;
        if (pathRecomputeCooldown[i] > 0) return false; // 复用 recompute cooldown 作为节流
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) return false;
        pathRecomputeCooldown[i] = com.bratetra.zombies_everywhere.Config.PATHFINDING_RECOMPUTE_COOLDOWN.get();
        return enqueuePathRequest(i, tick);
    }

    /** 检查目标是否在搜索半径内且与怪的高度差超过 2 格。 */
    public boolean isVerticallyBlocked(BaseZombie zombie) {
        // True only for a living target within the search radius and more than 2 blocks above or
        // below. For example, with a radius of 32, a target 10 blocks away and 3 blocks higher
        // counts as blocked.
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) return false;
        int r = com.bratetra.zombies_everywhere.Config.PATHFINDING_SEARCH_RADIUS.get();
        if (zombie.distanceToSqr(target) > (double) r * r) return false;
        return Math.abs(target.getY() - zombie.getY()) > 2.0;
    }

    /** 无路径且冷却高于重算冷却时，视为 A* 失败静默期。 */
    public boolean isPathFailed(int i) {
        // Only a failure cooldown can exceed the normal recompute value. For example, with the
        // config at 20, a failed slot set to 40 reads as failed until its cooldown drops to 20,
        // while it has no path.
        return pathPoints[i] == null
            && pathRecomputeCooldown[i] > com.bratetra.zombies_everywhere.Config.PATHFINDING_RECOMPUTE_COOLDOWN.get();
    }

    /**
     * 消费寻路队列。budget 约束：最多 MAX 请求 / 或达到 BUDGET_MS。
     */
    public void consumePathQueue(ServerLevel level, long tick) {
        // Disabling pathfinding empties the queue outright, so no stale requests run once it is
        // turned back on.
        if (pathQueue.isEmpty()) return;
        if (!Config.PATHFINDING_ENABLED.get()) {
            pathQueue.clear();
            return;
        }
        long startNs = System.nanoTime();
        // Converts the configured milliseconds to nanoseconds, so 2 ms becomes 2,000,000. Time is
        // checked only before each request, and one slow search can run past the budget.
        int budgetNs = (int) (Config.PATHFINDING_BUDGET_MS.get() * 1_000_000);
        int maxPerTick = Config.PATHFINDING_MAX_PER_TICK.get();
        int consumed = 0;
        while (consumed < maxPerTick && !pathQueue.isEmpty()) {
            if (System.nanoTime() - startNs >= budgetNs) break;
            PathRequest req = pathQueue.poll();
            if (req == null) break;
            // Expired, out-of-range or dead entries are dropped without counting toward
            // maxPerTick.
            if ((int) tick >= req.expiryTick) continue; // 过期丢弃
            if (req.slot < 0 || req.slot >= zombieIndex().maxIndex()) continue;
            BaseZombie zombie = zombieIndex().get(req.slot);
            if (zombie == null || zombie.isDeadOrDying()) continue;
            // Skips requests whose slot has since been handed to a zombie that does not report
            // that index.
            if (zombie.getAiIndex() != req.slot) continue;
            runPathfind(level, req, zombie, tick);
            consumed++;
        }
        if (Config.PATHFINDING_DEBUG.get() && (consumed > 0 || !pathQueue.isEmpty())) {
            ZombiesEverywhere.LOGGER.info("[path] consumed={} queueLeft={} elapsedMs={}",
                consumed, pathQueue.size(), (System.nanoTime() - startNs) / 1_000_000.0);
        }
    }

    /** 执行单次 A* 寻路。成功存入 pathPoints/pathIndex；失败设静默冷却。 */
    private void runPathfind(ServerLevel level, PathRequest req, BaseZombie zombie, long tick) {
        // The A* range is twice the search radius, or three times when the zombie is vertically
        // blocked. For example, a radius of 32 gives 64 or 96, and the cached region spans 72 or
        // 104 blocks each way with ±16 vertically.
        LivingEntity target = zombie.getTarget();
        if (target == null || target.isDeadOrDying()) return;

        BlockPos start = zombie.blockPosition();
        int r = Config.PATHFINDING_SEARCH_RADIUS.get();
        boolean vBlocked = isVerticallyBlocked(zombie);
        // 阻断时扩 3 倍半径
        int maxRange = vBlocked ? r * 3 : r * 2;

        // PathNavigationRegion 范围比 maxRange 再多 8，留边界余量
        int regionR = maxRange + 8;
        PathNavigationRegion region = new PathNavigationRegion(level,
            new BlockPos(start.getX() - regionR, start.getY() - PATH_Y_RANGE, start.getZ() - regionR),
            new BlockPos(start.getX() + regionR, start.getY() + PATH_Y_RANGE, start.getZ() + regionR));

        BlockPos targetPos = target.blockPosition();
        // 超距时截断目标到 SEARCH_RADIUS 方向
        boolean truncate = zombie.distanceToSqr(target) > (double) r * r;
        BlockPos goal = truncate ? computeTruncatedTarget(start, targetPos, r) : targetPos;

        // Multi-target：primary goal + 邻格 + 共享锚点
        // 截断模式跳过 anchors，避免错位目标破坏 truncation 语义
        Set<BlockPos> targets = new HashSet<>(5);
        // The goal and its four side neighbours all count as arrivals, so a blocked centre block
        // does not fail the search.
        targets.add(goal);
        targets.add(goal.offset(1, 0, 0));
        targets.add(goal.offset(-1, 0, 0));
        targets.add(goal.offset(0, 0, 1));
        targets.add(goal.offset(0, 0, -1));
        // Shared anchors are offered only when the real target block is the goal.
        if (!truncate) {
            collectAnchorTargets(targets, targetPos, tick);
        }

        net.minecraft.world.level.pathfinder.PathFinder finder = getPathFinder();
        Path path = finder.findPath(region, zombie, targets, maxRange, 1, 1.0f);

        if (path != null) {
            int len = path.getNodeCount();
            if (len <= 0) { clearPath(req.slot); return; } // findPath 可返空 Path? 防御
            BlockPos[] pts = new BlockPos[len];
            for (int n = 0; n < len; n++) pts[n] = path.getNodePos(n);

            // 可达且命中真目标 → 将不高于起点一格的最后一个路径点登记为共享锚点
            if (path.canReach() && reachedRealTarget(path, targetPos)) {
                int anchorIdx = -1;
                int startY = start.getY();
                for (int n = len - 1; n >= 0; n--) {
                    if (pts[n].getY() <= startY + 1) { anchorIdx = n; break; }
                }
                if (anchorIdx > 0) addSharedAnchor(pts[anchorIdx], tick);
            }

            pathPoints[req.slot] = pts;
            // Node 0 is the start, so following begins at node 1. A single-node path starts and
            // ends at 0.
            pathIndex[req.slot] = Math.min(1, len - 1); // index 0 是当前位置，跳过
            pathStaleTick[req.slot] = -1;
            pathTargetPos[req.slot] = targetPos.asLong();

            if (Config.PATHFINDING_DEBUG.get()) {
                ZombiesEverywhere.LOGGER.info("[path] {} slot={} nodes={}",
                    path.canReach() ? "OK" : "PARTIAL", req.slot, len);
            }
        } else {
            // On failure only the cooldown changes. Any path already stored for the slot stays in
            // place.
            pathRecomputeCooldown[req.slot] = PATH_FAIL_COOLDOWN;
            if (Config.PATHFINDING_DEBUG.get()) {
                ZombiesEverywhere.LOGGER.info("[path] FAIL slot={}", req.slot);
            }
        }
    }

    /** 截断计算: 从 start 指向 target 方向取 range 格的点作寻路目标。 */
    private static BlockPos computeTruncatedTarget(BlockPos start, BlockPos target, int range) {
        // Scales the horizontal offset down to the range and keeps the start's Y. For example,
        // start (0,64,0), target (60,70,80) and range 50 give a length of 100 and scale 0.5, so
        // the result is (30,64,40).
        double dx = target.getX() - start.getX();
        double dz = target.getZ() - start.getZ();
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1e-4) return target;
        double scale = Math.min(range / len, 1.0);
        return new BlockPos(
            start.getX() + (int) Math.round(dx * scale),
            start.getY(),
            start.getZ() + (int) Math.round(dz * scale));
    }

    /** 登记共享锚点（环形队列覆盖，按 key 自动去重）。 */
    public void addSharedAnchor(BlockPos pos, long tick) {
        // Compared by packed position, so registering the same block again does nothing and its
        // expiry is not extended.
        long key = pos.asLong();
        for (PathAnchor a : sharedAnchors) if (a.pos == key) return;
        sharedAnchors.addLast(new PathAnchor(key, (int) tick + SHARED_ANCHOR_TTL));
        while (sharedAnchors.size() > MAX_SHARED_ANCHORS) sharedAnchors.removeFirst();
    }

    /** 收集距目标 32 格内的共享锚点，并清理过期。 */
    private void collectAnchorTargets(Set<BlockPos> targets, BlockPos targetPos, long tick) {
        // Anchors within 32 blocks of the real target become extra goals. Expired ones are
        // gathered first and removed after the loop, so the deque is not modified while it is
        // being iterated.
        if (sharedAnchors.isEmpty()) return;
        List<PathAnchor> expired = null;
        for (PathAnchor a : sharedAnchors) {
            if ((int) tick >= a.expiryTick) {
                if (expired == null) expired = new ArrayList<>(4);
                expired.add(a);
                continue;
            }
            BlockPos p = BlockPos.of(a.pos);
            if (p.distSqr(targetPos) <= SHARED_ANCHOR_RANGE_SQ) targets.add(p);
        }
        if (expired != null) sharedAnchors.removeAll(expired);
    }

    /** 检查 Path 的实际到达点是否匹配真目标（非 anchor/截断目标）。 */
    private boolean reachedRealTarget(Path path, BlockPos targetPos) {
        // Accepts the real block or its four horizontal neighbours, the same set runPathfind uses
        // as goals when it does not truncate.
        BlockPos hit = path.getTarget();
        if (hit == null) return false;
        return hit.equals(targetPos)
            || hit.equals(targetPos.offset(1, 0, 0))
            || hit.equals(targetPos.offset(-1, 0, 0))
            || hit.equals(targetPos.offset(0, 0, 1))
            || hit.equals(targetPos.offset(0, 0, -1));
    }

    /** 消费 pos 附近（1 格内）的一个共享锚点。 */
    public boolean consumeAnchorAt(BlockPos pos) {
        // distSqr ≤ 1 matches the same block or a face neighbour. Only the first match in queue
        // order is removed.
        for (PathAnchor a : sharedAnchors) {
            if (BlockPos.of(a.pos).distSqr(pos) <= 1.0) {
                sharedAnchors.remove(a);
                return true;
            }
        }
        return false;
    }

    /** 懒创建两个轮换使用的 PathFinder。 */
    private net.minecraft.world.level.pathfinder.PathFinder getPathFinder() {
        // The maximum visited count is read only when a finder is created, so later config changes
        // do not reach finders that already exist. & 1 toggles the cursor between 0 and 1.
        net.minecraft.world.level.pathfinder.PathFinder finder = pathFinders[pathPfCursor];
        if (finder == null) {
            int maxVisited = Config.PATHFINDING_MAX_VISITED.get();
            net.minecraft.world.level.pathfinder.WalkNodeEvaluator evaluator =
                new net.minecraft.world.level.pathfinder.WalkNodeEvaluator();
            // A* 可穿门
            evaluator.setCanPassDoors(true);
            finder = new net.minecraft.world.level.pathfinder.PathFinder(evaluator, maxVisited);
            pathFinders[pathPfCursor] = finder;
        }
        pathPfCursor = (pathPfCursor + 1) & 1;
        return finder;
    }

    // =================================================================
    // per-mob 路径跟随
    // =================================================================

    /**
     * 路径跟随入口。返 true 表示本 tick 已设定下一路径点目标，调用方应 return。
     * 返 false 表示无路径（或已到终点未再搜）——调用方落回直线移动。
     */
    public boolean tryFollowPath(int i, BaseZombie zombie) {
        // Indices outside the path are handled as a finished path, not as an error.
        BlockPos[] pts = pathPoints[i];
        if (pts == null) return false;
        int idx = pathIndex[i];
        long tick = zombie.level().getGameTime();

        if (idx < 0 || idx >= pts.length) {
            // 超出索引 —— 按终点逻辑处理
            return handlePathFinished(i, zombie, pts, tick);
        }

        // 已在最后一个节点且仍被高度差阻断 → 请求重新寻路
        if (idx >= pts.length - 1 && isVerticallyBlocked(zombie)
            && pathRecomputeCooldown[i] <= 0) {
            // At the final node while still blocked by height, a fresh search is queued, at most
            // once per cooldown window.
            pathRecomputeCooldown[i] = Config.PATHFINDING_RECOMPUTE_COOLDOWN.get();
            enqueuePathRequest(i, tick); // 放到队尾
        }

        BlockPos p = pts[idx];
        // Nodes are block corners, so +0.5 targets the block centre.
        double dx = zombie.getX() - (p.getX() + 0.5);
        double dz = zombie.getZ() - (p.getZ() + 0.5);
        // For example, standing 0.5 blocks off on X and Z gives 0.25 + 0.25 = 0.5 ≤ 0.5625, which
        // counts as reached.
        if (dx * dx + dz * dz <= 0.5625) { // 进入节点 0.75 格半径
            pathIndex[i] = ++idx;
            if (idx >= pts.length) return handlePathFinished(i, zombie, pts, tick);
            p = pts[idx];
        }

        // The node's Y is used as is; only X and Z are centred.
        zombie.getMoveControl().setWantedPosition(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 1.0);
        return true;
    }

    /**
     * 路径走到终点时的决策：
     *   A. 目标无效或已在攻击距 → 释放路径
     *   B. 垂直阻断 → 消费终点锚点、请求重算，并沿路径末段方向推进
     *   C. 视线可达 → 释放路径
     *   D. 目标位置偏移过大 → 作废路径；否则向路径终点移动
     */
    private boolean handlePathFinished(int i, BaseZombie zombie, BlockPos[] pts, long tick) {
        // Any false return releases the caller to direct movement. A true return means this method
        // has already set a wanted position.
        LivingEntity target = zombie.getTarget();
        if (target == null || !target.isAlive()) {
            clearPath(i);
            return false;
        }
        // 3D 能否直接攻击
        if (zombie.distanceToSqr(target) <= 9.0 /* 3格 */) {
            // Within 3 blocks in 3D the path is no longer needed, since ordinary pursuit can
            // reach.
            clearPath(i);
            return false;
        }

        if (isVerticallyBlocked(zombie)) {
            // 消费终点处的共享锚点
            consumeAnchorAt(pts[pts.length - 1]);
            // Requests a new search only once per cooldown window, while the steering below still
            // runs on every call.
            if (pathRecomputeCooldown[i] <= 0) {
                pathRecomputeCooldown[i] = Config.PATHFINDING_RECOMPUTE_COOLDOWN.get();
                enqueuePathRequest(i, tick);
            }
            BlockPos end = pts[pts.length - 1];
            double dx, dz;
            // Pushes on along the last path segment. For example, prev (10,64,10) and end
            // (11,65,10) give the direction (1,0), so the zombie aims 4 blocks toward +X. A
            // one-node path aims from the end toward the target instead.
            if (pts.length >= 2) {
                BlockPos prev = pts[pts.length - 2];
                dx = end.getX() - prev.getX(); dz = end.getZ() - prev.getZ();
            } else {
                dx = target.getX() - end.getX(); dz = target.getZ() - end.getZ();
            }
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 1e-4) {
                double step = 4.0;
                zombie.getMoveControl().setWantedPosition(
                    zombie.getX() + dx / len * step,
                    zombie.getY(),
                    zombie.getZ() + dz / len * step,
                    1.0);
            } else {
                zombie.getMoveControl().setWantedPosition(
                    end.getX() + 0.5, end.getY(), end.getZ() + 0.5, 1.0);
            }
            return true;
        }

        // 视线可达但未进入攻击距 → 清除路径，走直线追击
        if (zombie.hasLineOfSight(target)) {
            // With line of sight but out of striking range, direct pursuit takes over from the
            // path.
            clearPath(i);
            return false;
        }

        // 每 20 tick 检查一次：如果目标位置变化太多，作废路径
        if (pathStaleTick[i] <= tick) {
            // The check runs at most once every 20 ticks.
            pathStaleTick[i] = (int) tick + 20;
            long targetKey = target.blockPosition().asLong();
            if (pathTargetPos[i] != 0 && pathTargetPos[i] != targetKey) {
                BlockPos oldT = BlockPos.of(pathTargetPos[i]);
                // The path is dropped only when the target has moved more than 4 blocks in
                // Manhattan distance. For example, moving from (0,64,0) to (3,64,2) is a distance
                // of 5, so the path is discarded.
                if (oldT.distManhattan(target.blockPosition()) > 4) {
                    clearPath(i);
                    return false;
                }
            }
        }

        // 路径走完未到攻击距（视线被挡）—— 向路径终点移动，保留路径
        BlockPos end = pts[pts.length - 1];
        // The path is kept, and the zombie keeps aiming at its final node until one of the checks
        // above releases it.
        zombie.getMoveControl().setWantedPosition(end.getX() + 0.5, end.getY(), end.getZ() + 0.5, 1.0);
        return true;
    }

    /** 清除 per-mob 路径状态。 */
    public void clearPath(int i) {
        // Resetting pathStaleTick to -1 makes the next finished-path drift check run at once.
        pathPoints[i] = null;
        pathIndex[i] = 0;
        pathStaleTick[i] = -1;
        pathTargetPos[i] = 0L;
        // pathRecomputeCooldown 保留，由队列逻辑驱动
    }
}
