/*
 * Runs squad upkeep for elite zombies in each server level that has players. All data lives in
 * that level's DimensionAIState attachment, which tick copies into the shared `state` field before
 * calling tickLevel, so every private helper reads whichever level is being processed. Each tick
 * runs deferred actions, then validates, ages and disbands squads (in rotating batches when there
 * are many), then counts down the join grace period. Every formation interval it adds unassigned
 * elites near the first player to nearby squads and clusters the rest into new squads. Every
 * second formation run it also merges squads and checks for legion promotion.
 */
package com.bratetra.zombies_everywhere.ai.squad;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.BurningZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.PriestZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * 小队管理器。
 * 生命周期：形成 → 加入/退出 → 升级(传奇) → 解散。
 *
 * 形成逻辑 (tick 中的 formation 阶段):
 *   1. 收集所有未组队精英 → 优先加入已有队伍 → 不足则聚类建队
 *   2. formSquadsFromClusters: 格子聚类 + zombieSquadMap 过滤 + 满员回退
 *   3. 每 2 次形成执行一次 consolidation: 合并小队 + Legion 升级检测
 *
 * 分批处理: 小队数 > SQUAD_MAINTENANCE_BATCH_SIZE 时自动分批 + 相位偏移。
 */
public class ZombieSquadManager {

    /**
     * Grace length in ticks: 100 ticks is five seconds at the normal 20 ticks per second.
     */
    private static final int PLAYER_JOIN_GRACE_DURATION = 100;

    /**
     * Reassigned for each level inside tick, so between ticks it points at the last level that had
     * players; it stays null until the first enabled tick.
     */
    private DimensionAIState state;

    /**
     * Writes to the joined level's own attachment rather than `state`, and restarts the full grace
     * period even if a countdown is already running.
     */
    public void onPlayerJoined(ServerLevel level) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return;
        DimensionAIState s = level.getData(ModAttachments.AI_STATE);
        s.playerJoinGraceTicks = PLAYER_JOIN_GRACE_DURATION;
    }

    private int getBatchSize() {
        return Config.SQUAD_MAINTENANCE_BATCH_SIZE.get();
    }

    private int getFormationInterval() {
        return Config.SQUAD_FORMATION_INTERVAL_TICKS.get();
    }

    // === Tick 入口 ===

    public void tick(MinecraftServer server) {
        // While the AI is disabled only deferred work is dropped in every level; squads, the
        // zombie-to-squad map and the timers are kept for when it is re-enabled.
        if (!Config.AI_SYSTEM_ENABLED.get()) {
            // 清理所有维度的延迟操作数据
            for (ServerLevel level : server.getAllLevels()) {
                DimensionAIState s = level.getData(ModAttachments.AI_STATE);
                s.deferredActions.clear();
                s.deferredSpawnCount = 0;
            }
            return;
        }
        for (ServerLevel level : server.getAllLevels()) {
            // Levels with no players are skipped entirely, so their squads, timers and grace
            // countdown stay frozen.
            if (level.players().isEmpty()) continue;
            state = level.getData(ModAttachments.AI_STATE);
            tickLevel(level);
        }
    }

    private void tickLevel(ServerLevel level) {
        // Deferred actions run before any squad checks, so their effects are visible to validation
        // and formation in the same tick.
        state.processDeferredActions();
        // 每 tick 递增相位偏移，用于分批成员校验的相位计算
        state.batchPhaseOffset = (state.batchPhaseOffset + 1) % 5;

        // === 1. 有效性检查 + 共享数据老化 + 复仇过期 + 解散检测（分批处理）===
        List<Squad> toDisband = new ArrayList<>();
        int batchSize = getBatchSize();
        List<Squad> squads = state.squads;
        if (!squads.isEmpty()) {
            int size = squads.size();
            // With few squads, every squad is processed every tick, but members are validated only
            // when the phase offset is 0, which is one tick in five.
            if (size <= batchSize) {
                for (Squad squad : squads) {
                    squad.ensureRolesAssigned();
                    if (state.batchPhaseOffset == 0) {
                        // validateMembers returns the zombies it dropped; their map entries are
                        // cleared so collectUnassignedZombies can pick them up again.
                        for (BaseZombie removed : squad.validateMembers(Config.SQUAD_DISBAND_RANGE.get())) {
                            state.zombieSquadMap.remove(removed);
                        }
                    }
                    squad.ageSharedData();
                    squad.checkRevengeExpiry(level.getGameTime());
                    if (squad.shouldDisband(Config.SQUAD_DISBAND_DELAY.get())) {
                        toDisband.add(squad);
                    }
                }
                // Clearing the saved index makes batching start at squad 0 if the count later
                // grows past the batch size.
                state.batchIndices.remove(level);
            } else {
                // Example: 25 squads and batch size 10 give ranges 0-9, 10-19 and then 20-24,
                // after which the index resets to 0. The modulo keeps a stale index inside the
                // list after squads were disbanded. Within a batch, a squad is validated only on a
                // tick where its index mod 5 equals the phase offset.
                int startIdx = state.batchIndices.getOrDefault(level, 0) % size;
                int endIdx = Math.min(startIdx + batchSize, size);
                for (int i = startIdx; i < endIdx; i++) {
                    Squad squad = squads.get(i);
                    squad.ensureRolesAssigned();
                    if (state.batchPhaseOffset == i % 5) {
                        for (BaseZombie removed : squad.validateMembers(Config.SQUAD_DISBAND_RANGE.get())) {
                            state.zombieSquadMap.remove(removed);
                        }
                    }
                    squad.ageSharedData();
                    squad.checkRevengeExpiry(level.getGameTime());
                    if (squad.shouldDisband(Config.SQUAD_DISBAND_DELAY.get())) {
                        toDisband.add(squad);
                    }
                }
                if (endIdx >= size) {
                    state.batchIndices.put(level, 0);
                } else {
                    state.batchIndices.put(level, endIdx);
                }
            }
        }
        // Disbanding happens after the loop so the squad list is not changed while it is being
        // iterated.
        for (Squad squad : toDisband) {
            state.disbandSquad(squad);
        }

        // === 2. 玩家加入宽限期倒计时 ===
        if (state.playerJoinGraceTicks > 0) {
            state.playerJoinGraceTicks--;
        }

        // === 3. 形成阶段（加入 + 聚类建队，每 N tick 执行，宽限期内跳过）===
        if (++state.formationTimer >= getFormationInterval()) {
            state.formationTimer = 0;
            if (state.playerJoinGraceTicks <= 0) {
                fillAndMergeSquads(level);
            }
        }
    }

    // === 形成阶段：加入 + 聚类建队（频率由 formationInterval 控制）===

    private void fillAndMergeSquads(ServerLevel level) {
        double formRange = Config.SQUAD_FORMATION_RANGE.get();
        List<BaseZombie> unassigned = collectUnassignedZombies(level);

        if (!unassigned.isEmpty()) {
            // === 加入已有队伍 ===
            List<Squad> squads = state.squads;
            if (!squads.isEmpty()) {
                for (BaseZombie z : unassigned) {
                    // Skips any zombie already mapped to a squad.
                    if (state.zombieSquadMap.containsKey(z)) continue;
                    Squad nearest = findNearbySquad(z, formRange);
                    // findNearbySquad already skips full squads, and it returns the first squad in
                    // list order with a live member in range, not the closest one.
                    if (nearest != null && !nearest.isFull()) {
                        state.addToSquad(z, nearest);
                    }
                }
            }

            // === 聚类建队（仅针对加入已有队伍后仍未分配的精英）===
            List<BaseZombie> stillUnassigned = new ArrayList<>();
            for (BaseZombie z : unassigned) {
                // Zombies that just joined a squad or have died are dropped, and clustering needs
                // at least two survivors.
                if (!state.zombieSquadMap.containsKey(z) && !z.isDeadOrDying()) {
                    stillUnassigned.add(z);
                }
            }
            if (stillUnassigned.size() >= 2) {
                formSquadsFromClusters(stillUnassigned, formRange);
            }
        }

        // === 合并 + 传奇检测（仅每 2 次形成触发，即间隔 = 形成间隔 × 2）===
        if (++state.mergeTimer >= 2) {
            state.mergeTimer = 0;
            double range = Config.SQUAD_FORMATION_RANGE.get();
            consolidateSquads(state.squads, range);
            checkLegionPromotions(state.squads, range);
        }
    }

    // === 收集未组队精英 ===

    private List<BaseZombie> collectUnassignedZombies(Level level) {
        double formRange = Config.SQUAD_FORMATION_RANGE.get();

        // 以第一个玩家的位置作为水平搜索中心
        double cx = 0, cy = 0, cz = 0;
        // The box is centred on the first player; (0,0,0) is used only if there is none, which
        // tick already rules out.
        List<? extends Player> players = level.players();
        if (!players.isEmpty()) {
            cx = players.get(0).getX();
            cy = players.get(0).getY();
            cz = players.get(0).getZ();
        }

        int searchRange = Config.SQUAD_SEARCH_RANGE.get();
        int vertRange = Config.SQUAD_VERTICAL_RANGE.get();
        // The box reaches vertRange above and below the first player. Only players.get(0) sets
        // the centre, so elites near other players are not collected.
        List<BaseZombie> all = level.getEntitiesOfClass(BaseZombie.class,
                new AABB(cx - searchRange, cy - vertRange, cz - searchRange,
                        cx + searchRange, cy + vertRange, cz + searchRange),
                e -> !e.isDeadOrDying()
                && !state.zombieSquadMap.containsKey(e)
                && e.getCategory() == ZombieCategory.ELITE
                && !(e instanceof PriestZombie));
        List<BaseZombie> result = new ArrayList<>();

        // 优先收集有目标的精英（战斗中的个体）
        for (BaseZombie z : all) {
            if (z.getTarget() != null) result.add(z);
        }
        // 再收集无目标但邻近已有队伍的精英
        for (BaseZombie z : all) {
            if (z.getTarget() == null && findNearbySquad(z, formRange) != null) {
                result.add(z);
            }
        }

        return result;
    }

    // === 聚类建队（格子法空间索引）===

    private void formSquadsFromClusters(List<BaseZombie> zombies, double formRange) {
        // 格子法聚类：将精英按网格分组
        int cellSize = 8;
        // Example: a formRange of 16 gives ceil(16/8) = 2, so a 5x5 block of cells is scanned; any
        // range up to 8 gives radius 1.
        int searchRadius = Math.max(1, (int) Math.ceil(formRange / cellSize));

        Map<Long, List<BaseZombie>> grid = new HashMap<>();
        for (BaseZombie z : zombies) {
            // Cell x goes in the upper 32 bits and the masked cell z in the lower 32. Integer
            // division rounds toward zero, so block x from -7 to 7 all land in cell 0.
            long key = ((long) (z.blockPosition().getX() / cellSize) << 32)
                    | (z.blockPosition().getZ() / cellSize) & 0xFFFFFFFFL;
            grid.computeIfAbsent(key, k -> new ArrayList<>()).add(z);
        }

        // A zombie is marked processed once it is placed in a cluster, so it is used by at most
        // one cluster, whichever cell the HashMap iteration reaches first.
        Set<BaseZombie> processed = new HashSet<>();
        for (var cellEntry : grid.entrySet()) {
            long cellKey = cellEntry.getKey();
            // Shifting and casting recover the signed cell x; truncating the masked low half back
            // to int recovers the signed cell z.
            int cx = (int) (cellKey >> 32);
            int cz = (int) (cellKey & 0xFFFFFFFFL);

            // 收集周围格子的未处理精英，并过滤已在小队中的精英
            List<BaseZombie> cluster = new ArrayList<>();
            for (int dx = -searchRadius; dx <= searchRadius; dx++) {
                for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                    long nk = ((long) (cx + dx) << 32) | (cz + dz) & 0xFFFFFFFFL;
                    List<BaseZombie> cell = grid.get(nk);
                    if (cell != null) {
                        for (BaseZombie z : cell) {
                            if (!processed.contains(z) && !state.zombieSquadMap.containsKey(z)) {
                                cluster.add(z);
                            }
                        }
                    }
                }
            }

            // Zombies in a cell that forms no cluster are not marked processed, so a later
            // neighbouring cell can still take them.
            if (cluster.size() < 2) continue;

            // 按品级排序，优先选择强者作为 Leader
            cluster.sort((a, b) -> Integer.compare(getTypePriority(b), getTypePriority(a)));

            // The leader passes through the loop too, so it is marked processed and added through
            // addToSquad like every other member.
            Squad newSquad = new Squad(cluster.get(0));
            for (BaseZombie z : cluster) {
                processed.add(z);
                // 双重检查：入列前二次校验
                if (state.zombieSquadMap.containsKey(z)) continue;
                // 满员回退：开一个新小队
                if (newSquad.isFull()) {
                    newSquad = new Squad(z);
                }
                state.addToSquad(z, newSquad);
            }
        }
    }

    // === 小队合并 ===

    private void consolidateSquads(List<Squad> squads, double formRange) {
        // Merging runs only with between three squads and the configured maximum.
        if (squads.size() < 3) return;
        if (squads.size() > Config.SQUAD_CONSOLIDATION_MAX_SQUADS.get()) return;

        double rangeSq = formRange * formRange;
        // 按成员数降序排序：大队合并小队
        squads.sort((a, b) -> Integer.compare(b.getSize(), a.getSize()));

        List<Squad> toDisband = new ArrayList<>();
        for (int i = 0; i < squads.size(); i++) {
            Squad receiver = squads.get(i);
            if (receiver.isFull()) continue;

            for (int j = i + 1; j < squads.size(); j++) {
                Squad donor = squads.get(j);
                // Donors that have already dropped below two members are skipped. This also keeps
                // each donor out of toDisband a second time.
                if (donor.getSize() < 2) continue;
                if (squadsAreNearby(receiver, donor, rangeSq)) {
                    // 就地迁移：移出后立即加入，对 receiver 小队无中间状态
                    for (BaseZombie member : new ArrayList<>(donor.getMembers())) {
                        if (receiver.isFull()) break;
                        state.zombieSquadMap.remove(member);
                        donor.removeMember(member);
                        state.addToSquad(member, receiver);
                    }
                    // donor 队伍成员过少则标记解散
                    if (donor.getSize() < 2) {
                        toDisband.add(donor);
                    }
                    if (receiver.isFull()) break;
                }
            }
        }
        for (Squad squad : toDisband) {
            state.disbandSquad(squad);
        }
    }

    // === 传奇升级检测 ===

    private void checkLegionPromotions(List<Squad> squads, double formRange) {
        int triggerCount = Config.LEGION_TRIGGER_SQUAD_COUNT.get();
        int maxSquads = Config.SQUAD_CONSOLIDATION_MAX_SQUADS.get();

        // 性能保护：小队总数超过配置上限时只检查上限一半数量的小队
        int checkLimit = (squads.size() > maxSquads)
                ? Math.min(maxSquads / 2, squads.size()) : squads.size();

        double rangeSq = formRange * formRange;
        for (int i = 0; i < checkLimit; i++) {
            Squad squad = squads.get(i);
            if (squad.isLegion()) continue;
            if (!squad.canPromoteToLegion()) continue;

            // Every other squad that has a live member in range counts, legion squads included.
            // Example: a trigger count of 3 needs two neighbouring squads.
            int nearbyCount = 1; // 自身计入
            for (Squad other : squads) {
                if (other == squad) continue;
                if (squadsAreNearby(squad, other, rangeSq)) {
                    nearbyCount++;
                }
            }

            if (nearbyCount >= triggerCount) {
                squad.promoteToLegion();
            }
        }
    }

    /**
     * Returns true as soon as any pair of living members is strictly closer than the range. This
     * costs up to one distance test for each pair of members.
     */
    private boolean squadsAreNearby(Squad a, Squad b, double rangeSq) {
        for (BaseZombie ma : a.getMembers()) {
            if (ma.isDeadOrDying()) continue;
            for (BaseZombie mb : b.getMembers()) {
                if (mb.isDeadOrDying()) continue;
                if (ma.distanceToSqr(mb) < rangeSq) return true;
            }
        }
        return false;
    }

    // === 品级优先级 ===

    private static int getTypePriority(BaseZombie z) {
        if (z instanceof EliteZombie) return 4;
        if (z instanceof SummonerZombie) return 3;
        if (z instanceof BurningZombie) return 2;
        if (z instanceof PoisonZombie) return 1;
        return 0;
    }

    // === 清理 ===

    public void resetAll() {
        // Clears only the attachment the field currently refers to, and does nothing before the
        // first enabled tick.
        if (state != null) {
            state.squads.clear();
            state.zombieSquadMap.clear();
            state.deferredActions.clear();
            state.deferredSpawnCount = 0;
            state.batchIndices.clear();
            state.formationTimer = 0;
            state.mergeTimer = 0;
            state.playerJoinGraceTicks = 0;
            state.batchPhaseOffset = 0;
        }
    }

    /** 移除位于已卸载维度的数据引用。 */
    public void onLevelUnloaded(ServerLevel level) {
        // The local name shadows the field, so this works on the unloaded level's own attachment
        // whichever level was ticked last.
        DimensionAIState state = level.getData(ModAttachments.AI_STATE);
        if (!state.squads.isEmpty()) {
            for (Squad squad : new ArrayList<>(state.squads)) {
                for (BaseZombie member : squad.getMembers()) {
                    state.zombieSquadMap.remove(member);
                }
                // Each squad gets the disband callback, and then the list is emptied in one step
                // instead of removing squads one at a time.
                state.onSquadDisbanded(squad);
            }
            state.squads.clear();
        }
        // Clears any remaining map entries whose zombie belongs to this level, including zombies
        // not listed in a squad's members.
        state.zombieSquadMap.entrySet().removeIf(e -> e.getKey().level() == level);
        state.batchIndices.remove(level);
    }

    // === 工具 ===

    private Squad findNearbySquad(BaseZombie zombie, double range) {
        double rangeSq = range * range;
        List<Squad> squads = state.squads;
        // Guards against a missing list; with no squads the method returns null and the zombie
        // stays unassigned.
        if (squads == null) return null;
        for (Squad squad : squads) {
            if (squad.isFull()) continue;
            for (BaseZombie member : squad.getMembers()) {
                if (member.isDeadOrDying()) continue;
                if (member.distanceToSqr(zombie) < rangeSq) {
                    return squad;
                }
            }
        }
        return null;
    }
}
