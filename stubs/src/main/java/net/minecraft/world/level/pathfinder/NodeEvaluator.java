// Stand-in for Minecraft's NodeEvaluator: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** Turns block cells into nodes for one search: caches the nodes and classifies their cells. */
public abstract class NodeEvaluator {
    protected PathfindingContext currentContext;
    protected Mob mob;
    protected final Map<Long, Node> nodes = new HashMap<>();
    protected boolean canPassDoors;

    public void prepare(PathNavigationRegion region, Mob mob) {
        this.currentContext = new PathfindingContext(region);
        this.mob = mob;
        this.nodes.clear();
    }

    public void done() {
        this.currentContext = null;
        this.mob = null;
        this.nodes.clear();
    }

    /** The cached node of a cell, created on first use with its type and the mob's malus for it. */
    protected Node getNode(int x, int y, int z) {
        // Minecraft only creates the node here; this stub also sets its type and malus.
        return nodes.computeIfAbsent(Node.key(x, y, z), k -> {
            Node node = new Node(x, y, z);
            node.type = getPathType(currentContext, x, y, z);
            node.costMalus = mob.getPathfindingMalus(node.type);
            return node;
        });
    }

    public Node getStart() {
        BlockPos pos = mob.blockPosition();
        return getNode(pos.getX(), pos.getY(), pos.getZ());
    }

    public abstract int getNeighbors(Node[] neighbors, Node node);

    public abstract PathType getPathType(PathfindingContext context, int x, int y, int z);

    public void setCanPassDoors(boolean canPassDoors) {
        this.canPassDoors = canPassDoors;
    }
}
