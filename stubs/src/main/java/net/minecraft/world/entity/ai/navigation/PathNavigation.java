// Stand-in for Minecraft's PathNavigation: only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathType;

/**
 * Leads a mob along a path: moveTo makes a straight-line path of block cells to the target (the
 * world is flat), and each tick feeds the next cell to the mob's MoveControl until the last cell
 * is reached.
 */
public abstract class PathNavigation {
    /** Horizontal distance at which a path cell counts as reached. */
    private static final double REACH_DISTANCE = 0.5;

    protected final Mob mob;
    protected final Level level;
    protected Path path;
    protected double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean moveTo(Entity entity, double speed) {
        return follow(createPath(entity.blockPosition()), speed);
    }

    private boolean follow(Path path, double speed) {
        this.path = path;
        this.speedModifier = speed;
        if (path == null || path.getNodeCount() == 0) {
            this.path = null;
            return false;
        }
        // The first cell is the one the mob stands in.
        if (path.getNodeCount() > 1) {
            path.advance();
        }
        return true;
    }

    /** The cells on the straight line from the mob's cell to the target cell, one per block. */
    protected Path createPath(BlockPos target) {
        BlockPos start = mob.blockPosition();
        int dx = target.getX() - start.getX();
        int dz = target.getZ() - start.getZ();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        List<Node> nodes = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 1.0 : (double) i / steps;
            int x = start.getX() + (int) Math.round(dx * t);
            int z = start.getZ() + (int) Math.round(dz * t);
            int y = i == steps ? target.getY() : start.getY();
            Node node = new Node(x, y, z);
            node.type = PathType.WALKABLE;
            nodes.add(node);
        }
        return new Path(nodes, target, true);
    }

    public boolean isDone() {
        return path == null || path.isDone();
    }

    public void stop() {
        path = null;
    }

    public void tick() {
        if (isDone()) {
            return;
        }
        BlockPos next = path.getNextNodePos();
        double cx = next.getX() + 0.5;
        double cz = next.getZ() + 0.5;
        double ddx = cx - mob.getX();
        double ddz = cz - mob.getZ();
        if (ddx * ddx + ddz * ddz < REACH_DISTANCE * REACH_DISTANCE) {
            path.advance();
            if (path.isDone()) {
                stop();
                return;
            }
            next = path.getNextNodePos();
            cx = next.getX() + 0.5;
            cz = next.getZ() + 0.5;
        }
        mob.getMoveControl().setWantedPosition(cx, next.getY(), cz, speedModifier);
    }
}
