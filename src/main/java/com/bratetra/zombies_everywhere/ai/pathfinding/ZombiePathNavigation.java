/*
 * Ground navigation for zombies that installs the climbing-aware node evaluator and routes every
 * path request through the shared cache and its per-tick search budget. With caching off, each
 * request spends one budget unit before the vanilla search. With caching on, a cache hit is
 * returned without spending budget, and a miss spends one unit, searches, and stores any non-empty
 * result. An exhausted budget makes createPath return null, so no new path is produced for that
 * request.
 */
package com.bratetra.zombies_everywhere.ai.pathfinding;

import com.bratetra.zombies_everywhere.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;

public class ZombiePathNavigation extends GroundPathNavigation {

    /**
     * Mob tick of the last search started while the mob was on a climbable block.
     */
    private int lastCreatePathTick = Integer.MIN_VALUE;
    private static final int CLIMBING_PATH_COOLDOWN = 10;

    public ZombiePathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /**
     * Doors are allowed on the evaluator before it is wrapped in the PathFinder.
     */
    protected PathFinder createPathFinder(int maxVisitedNodes) {
        this.nodeEvaluator = new ZombieNodeEvaluator();
        this.nodeEvaluator.setCanPassDoors(true);
        return new PathFinder(this.nodeEvaluator, maxVisitedNodes);
    }

    @Override
    public Path createPath(BlockPos pos, int accuracy) {
        if (!Config.PATH_CACHE_ENABLED.get()) {
            if (!PathCacheManager.getInstance().consumePathfindingBudget()) {
                return null;
            }
            return super.createPath(pos, accuracy);
        }

        PathCacheManager cache = PathCacheManager.getInstance();

        Path cached = cache.getPath(this.mob, pos);
        if (cached != null) {
            return cached;
        }

        if (!cache.consumePathfindingBudget()) {
            return null;
        }

        // While climbing, an unfinished current path is reused if the last climbing search began
        // fewer than 10 ticks ago. Otherwise the tick is recorded and a new search runs.
        if (this.mob.onClimbable()) {
            Path existing = this.getPath();
            boolean hasValidPath = existing != null && !existing.isDone();
            int currentTick = this.mob.tickCount;
            if (hasValidPath && currentTick - lastCreatePathTick < CLIMBING_PATH_COOLDOWN) {
                return existing;
            }
            if (!hasValidPath || currentTick - lastCreatePathTick >= CLIMBING_PATH_COOLDOWN) {
                lastCreatePathTick = currentTick;
            }
        }

        Path path = super.createPath(pos, accuracy);
        if (path != null && path.getNodeCount() > 0) {
            cache.putPath(this.mob, pos, path);
        }
        return path;
    }

    @Override
    public void tick() {
        super.tick();
    }
}
