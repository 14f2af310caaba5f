/*
 * Caches computed paths so that repeated path requests toward the same target from the same area
 * can reuse them instead of running a fresh search, and it meters how many fresh searches may
 * start per tick. putPath stores copied nodes plus seven ready-built Path copies, and getPath
 * checks the entry's expiry before handing out one of those copies or building a new one from the
 * stored nodes. endTick must run once per tick to discard the ready copies and refill the search
 * budget. All callers share one instance and its plain, unsynchronized maps.
 */
package com.bratetra.zombies_everywhere.ai.pathfinding;

import com.bratetra.zombies_everywhere.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public class PathCacheManager {
    private static final PathCacheManager INSTANCE = new PathCacheManager();

    /**
     * Access-ordered LinkedHashMap: every get moves the entry to the end, and removeEldestEntry
     * drops the least recently used entry once size exceeds maxCacheSize.
     */
    private final Map<Long, CachedEntry> cache;
    /**
     * Ready-made Path copies per key, popped by getPath and valid only until the next endTick or
     * clear.
     */
    private final Map<Long, List<Path>> pendingShares;
    private int maxCacheSize;
    private int cacheTtlTicks;
    private int hitCount, missCount;
    /**
     * Spent by consumePathfindingBudget and refilled from config in endTick and resetAll, never in
     * clear.
     */
    private int pathfindingBudgetRemaining;

    private static class CachedEntry {
        final List<Node> nodes;
        final BlockPos target;
        final int sourceChunkX, sourceChunkZ;
        final long gameTick;

        CachedEntry(List<Node> nodes, BlockPos target, BlockPos sourcePos, long gameTick) {
            this.nodes = nodes;
            this.target = target;
            // An arithmetic shift floors negative coordinates, so x=-1 gives chunk -1 and x=17
            // gives chunk 1.
            this.sourceChunkX = sourcePos.getX() >> 4;
            this.sourceChunkZ = sourcePos.getZ() >> 4;
            this.gameTick = gameTick;
        }

        /**
         * Expired if the requested target moved more than 2 blocks on any axis, the entry is older
         * than ttlTicks, or the mob has left the chunk where the path was stored. For example,
         * stored x=100 and requested x=103 differ by 3, so the entry is expired. The chunk test
         * uses full chunk coordinates, while the key keeps only their low 4 bits.
         */
        boolean isExpired(BlockPos currentTarget, Mob mob, long ttlTicks) {
            if (Math.abs(currentTarget.getX() - target.getX()) > 2 ||
                    Math.abs(currentTarget.getZ() - target.getZ()) > 2) {
                return true;
            }
            if (Math.abs(currentTarget.getY() - target.getY()) > 2) {
                return true;
            }
            if (mob.level().getGameTime() - gameTick > ttlTicks) {
                return true;
            }
            int mobChunkX = mob.blockPosition().getX() >> 4;
            int mobChunkZ = mob.blockPosition().getZ() >> 4;
            return (mobChunkX != sourceChunkX || mobChunkZ != sourceChunkZ);
        }
    }

    public static PathCacheManager getInstance() {
        return INSTANCE;
    }

    private PathCacheManager() {
        // Config values are clamped to 16..512, so a configured 1000 becomes 512.
        this.maxCacheSize = Math.max(16, Math.min(Config.PATH_CACHE_SIZE.get(), 512));
        // TTL is clamped to 10..600 ticks.
        this.cacheTtlTicks = Math.max(10, Math.min(Config.PATH_CACHE_TTL_TICKS.get(), 600));
        this.hitCount = 0;
        this.missCount = 0;
        this.pathfindingBudgetRemaining = Config.ASTAR_BUDGET_PER_TICK.get();

        this.cache = new LinkedHashMap<Long, CachedEntry>(32, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Long, CachedEntry> eldest) {
                return size() > maxCacheSize;
            }
        };
        this.pendingShares = new HashMap<>();
    }

    @Nullable
    public Path getPath(Mob mob, BlockPos target) {
        long key = packKey(target, mob);
        CachedEntry entry = cache.get(key);

        if (entry == null) {
            missCount++;
            return null;
        }

        // A stale entry is removed right away and counted as a miss.
        if (entry.isExpired(target, mob, cacheTtlTicks)) {
            cache.remove(key);
            missCount++;
            return null;
        }

        hitCount++;

        // Ready copies are handed out first, last one first; once they run out, a fresh copy is
        // built. Each caller always gets its own Path object, so following one mob's path does not
        // advance another's.
        List<Path> shares = pendingShares.get(key);
        if (shares != null && !shares.isEmpty()) {
            return shares.remove(shares.size() - 1);
        }

        return createPathCopy(entry.nodes, target);
    }

    public void putPath(Mob mob, BlockPos target, Path path) {
        // Null or empty paths are not cached.
        if (path == null || path.getNodeCount() == 0) return;

        long key = packKey(target, mob);
        // Only position, type and costMalus are copied, so the stored nodes share no Node objects
        // with the caller's path.
        List<Node> nodeCopies = new ArrayList<>(path.getNodeCount());
        for (int i = 0; i < path.getNodeCount(); i++) {
            Node orig = path.getNode(i);
            Node copy = new Node(orig.x, orig.y, orig.z);
            copy.type = orig.type;
            copy.costMalus = orig.costMalus;
            nodeCopies.add(copy);
        }

        // The storing mob's position fixes the source chunk, and the current game time fixes the
        // entry's age.
        CachedEntry entry = new CachedEntry(nodeCopies, target, mob.blockPosition(), mob.level().getGameTime());
        cache.put(key, entry);

        // Pre-built copies handed out to other mobs asking for the same path this tick
        List<Path> shares = new ArrayList<>(8);
        // Seven copies are built, and they replace any earlier ready list for the same key.
        for (int i = 0; i < 7; i++) {
            shares.add(createPathCopy(nodeCopies, target));
        }
        pendingShares.put(key, shares);
    }

    public void endTick() {
        pendingShares.clear();
        pathfindingBudgetRemaining = Config.ASTAR_BUDGET_PER_TICK.get();
    }

    /**
     * Keeps the search budget; resetAll also refills it.
     */
    public void clear() {
        cache.clear();
        pendingShares.clear();
        hitCount = 0;
        missCount = 0;
    }

    public void resetAll() {
        clear();
        pathfindingBudgetRemaining = Config.ASTAR_BUDGET_PER_TICK.get();
    }

    public void updateConfig() {
        int newMaxSize = Math.max(16, Math.min(Config.PATH_CACHE_SIZE.get(), 512));
        int newTtl = Math.max(10, Math.min(Config.PATH_CACHE_TTL_TICKS.get(), 600));
        if (newMaxSize != maxCacheSize || newTtl != cacheTtlTicks) {
            this.maxCacheSize = newMaxSize;
            this.cacheTtlTicks = newTtl;
            // removeEldestEntry acts only on insertion, so shrinking trims entries here, starting
            // from the least recently accessed.
            while (cache.size() > maxCacheSize) {
                Iterator<Long> it = cache.keySet().iterator();
                if (it.hasNext()) {
                    it.next();
                    it.remove();
                }
            }
        }
    }

    public int getHitCount() {
        return hitCount;
    }

    public int getMissCount() {
        return missCount;
    }

    public int getCacheSize() {
        return cache.size();
    }

    /**
     * Returns true and spends one unit while the budget is above zero; otherwise returns false
     * without changing it.
     */
    public boolean consumePathfindingBudget() {
        if (pathfindingBudgetRemaining > 0) {
            pathfindingBudgetRemaining--;
            return true;
        }
        return false;
    }

    // Key combines the folded target position with the mob's chunk coordinates (low 4 bits each)
    private static long packKey(BlockPos target, Mob mob) {
        int tx = target.getX();
        int tz = target.getZ();
        // Folds each coordinate to 24 bits by XORing its low 24 bits with the bits above them, so
        // x=100 stays 100. Layout: folded x in bits 40 and up, folded z in bits 16-39, low 8 bits
        // of Y in bits 8-15, then the low 4 bits of the mob's chunk X and chunk Z.
        int foldedX = (tx & 0xFFFFFF) ^ ((tx >> 24) & 0xFFFFFF);
        int foldedZ = (tz & 0xFFFFFF) ^ ((tz >> 24) & 0xFFFFFF);
        return ((long) foldedX << 40) |
                ((long) foldedZ << 16) |
                ((long) (target.getY() & 0xFF) << 8) |
                ((long) ((mob.blockPosition().getX() >> 4) & 0xF) << 4) |
                (((long) (mob.blockPosition().getZ() >> 4) & 0xF));
    }

    /**
     * Builds new Node objects on every call and wraps them in a Path marked as not having reached
     * the target.
     */
    private static Path createPathCopy(List<Node> nodes, BlockPos target) {
        List<Node> copyNodes = new ArrayList<>(nodes.size());
        for (Node orig : nodes) {
            Node copy = new Node(orig.x, orig.y, orig.z);
            copy.type = orig.type;
            copy.costMalus = orig.costMalus;
            copyNodes.add(copy);
        }
        return new Path(copyNodes, target, false);
    }
}
