/*
 * Caches gate data for one run of placement. Each chunk's gate list is loaded from
 * CorruptionGateManager.collectGates at most once. Each player's nearby count is computed at most
 * once. Limit checks and spacing lookups are then answered from these two maps. onGatePlaced adds
 * a new gate to its chunk list, if that list is cached, and raises the counts of players already
 * counted within range, so later candidates in the same session see the gate. Player counts stop
 * at the configured maximum, because past that point only "at the limit" matters.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;

/**
 * 单次选址的会话: 按需构建并缓存各区块门列表与玩家附近门数, 成门后本地递增,
 * 避免每个候选都重扫相邻区块内的全部门.
 */
final class GatePlacementSession {

    private final ServerLevel level;
    /** 玩家 -> 本会话至今(起始快照+本会话成门)的饱和上限内的玩家半径门数. */
    private final Map<UUID, Integer> gatesNearPlayer = new HashMap<>();
    /** 区块 -> 起始快照+本会话成门. */
    private final Map<Long, List<CorruptionGateManager.GateInfo>> gatesByChunk = new HashMap<>();

    GatePlacementSession(ServerLevel level) {
        this.level = level;
    }

    /** 候选点半径内的每个玩家, 其附近门数都未达上限时放行(达上限即停止计数). */
    boolean underPlayerGateLimit(int x, int z) {
        // Converts the configured radius in chunks to blocks, e.g. 4 chunks to 64 blocks.
        double radiusBlocks = (double) Config.SPAWN_RADIUS_CHUNKS.get() * 16;
        double radiusSq = radiusBlocks * radiusBlocks;
        int max = Config.MAX_GATES_NEAR_PLAYER.get();
        for (Player player : this.level.players()) {
            double dx = (x + 0.5) - player.getX();
            double dz = (z + 0.5) - player.getZ();
            // Players beyond the radius from the candidate's block centre do not limit it.
            if (dx * dx + dz * dz > radiusSq) continue;
            Integer cached = this.gatesNearPlayer.get(player.getUUID());
            if (cached == null) {
                // The count covers the square of chunks around the player, not a circle, and is
                // stored for the rest of the session.
                cached = countGatesNear(player.blockPosition(), (int) radiusBlocks, max);
                this.gatesNearPlayer.put(player.getUUID(), cached);
            }
            // A single player at the limit is enough to reject the candidate.
            if (cached >= max) return false;
        }
        return true;
    }

    /** 饱和计数: 达 limit 即返回. */
    private int countGatesNear(BlockPos center, int radiusBlocks, int limit) {
        // Chunk bounds are inclusive. Example: x = 100 with radius 64 gives chunks 36>>4 = 2
        // through 164>>4 = 10.
        int minX = (center.getX() - radiusBlocks) >> 4;
        int maxX = (center.getX() + radiusBlocks) >> 4;
        int minZ = (center.getZ() - radiusBlocks) >> 4;
        int maxZ = (center.getZ() + radiusBlocks) >> 4;
        int count = 0;
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                count += gatesInChunk(cx, cz).size();
                // Returning early means a stored count may be below the true total, but it is
                // never below the limit once it reaches it.
                if (count >= limit) return count;
            }
        }
        return count;
    }

    /** 计划块占用到的每个区块门数都不达阈值(按区块去重查询). */
    boolean underChunkGateLimit(List<BlockPos> blocks) {
        int max = Config.MAX_GATES_PER_CHUNK.get();
        Set<Long> checked = new HashSet<>();
        for (BlockPos pos : blocks) {
            // The set makes each chunk checked once, however many gate cells fall inside it.
            long key = ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
            if (checked.add(key) && gatesInChunk(pos.getX() >> 4, pos.getZ() >> 4).size() >= max) return false;
        }
        return true;
    }

    /** 相邻区块内的门清单, 复用区块缓存. */
    List<CorruptionGateManager.GateInfo> gatesNear(BlockPos center, int radiusBlocks) {
        int minX = (center.getX() - radiusBlocks) >> 4;
        int maxX = (center.getX() + radiusBlocks) >> 4;
        int minZ = (center.getZ() - radiusBlocks) >> 4;
        int maxZ = (center.getZ() + radiusBlocks) >> 4;
        List<CorruptionGateManager.GateInfo> result = new ArrayList<>();
        for (int cx = minX; cx <= maxX; cx++) {
            for (int cz = minZ; cz <= maxZ; cz++) {
                result.addAll(gatesInChunk(cx, cz));
            }
        }
        return result;
    }

    /** 一次成门后本地递增快照计数, 保持 {@link #underPlayerGateLimit} 与真实计数等价. */
    void onGatePlaced(CorruptionGateType type, BlockPos anchor) {
        List<CorruptionGateManager.GateInfo> cached = this.gatesByChunk.get(ChunkPos.asLong(
                anchor.getX() >> 4, anchor.getZ() >> 4));
        // If this chunk was never queried, nothing is added here, and a later lookup fills it from
        // the manager.
        if (cached != null) {
            cached.add(new CorruptionGateManager.GateInfo(anchor, type));
        }
        double radiusBlocks = (double) Config.SPAWN_RADIUS_CHUNKS.get() * 16;
        double radiusSq = radiusBlocks * radiusBlocks;
        for (Player player : level.players()) {
            Integer current = this.gatesNearPlayer.get(player.getUUID());
            // Only players that already have a count are raised. Others are counted fresh when
            // first needed.
            if (current == null) continue;
            double dx = (anchor.getX() + 0.5) - player.getX();
            double dz = (anchor.getZ() + 0.5) - player.getZ();
            if (dx * dx + dz * dz <= radiusSq) {
                this.gatesNearPlayer.put(player.getUUID(), current + 1);
            }
        }
    }

    private List<CorruptionGateManager.GateInfo> gatesInChunk(int chunkX, int chunkZ) {
        // Loads each chunk's list once and keeps it for the session, including an empty list.
        // onGatePlaced appends to this same list.
        return this.gatesByChunk.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ),
                key -> CorruptionGateManager.collectGates(this.level, chunkX, chunkZ));
    }
}
