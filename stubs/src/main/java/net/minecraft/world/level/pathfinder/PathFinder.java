// Stand-in for Minecraft's PathFinder: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

/** A* search over the nodes of a NodeEvaluator, toward the nearest of several targets. */
public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;
    private final Node[] neighbors = new Node[32];

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /**
     * Searches from the mob's cell until a node lies within {@code reachRange} (Manhattan) of a
     * target, visiting at most maxVisitedNodes * searchDepthMultiplier nodes and none farther than
     * maxRange from the start. Without a reached target the path leads to the node closest to a
     * target and {@link Path#canReach()} is false. Null when there is no start node.
     */
    public Path findPath(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange,
                         int reachRange, float searchDepthMultiplier) {
        if (targets.isEmpty()) {
            return null;
        }
        nodeEvaluator.prepare(region, mob);
        try {
            Node start = nodeEvaluator.getStart();
            if (start == null) {
                return null;
            }
            return search(start, targets, maxRange, reachRange, (int) (maxVisitedNodes * searchDepthMultiplier));
        } finally {
            nodeEvaluator.done();
        }
    }

    private Path search(Node start, Set<BlockPos> targets, float maxRange, int reachRange, int maxVisited) {
        PriorityQueue<Node> open = new PriorityQueue<>(Comparator.comparingDouble(n -> n.f));
        start.g = 0.0F;
        start.h = bestHeuristic(start, targets);
        start.f = start.h;
        start.cameFrom = null;
        open.add(start);

        Node best = start;
        BlockPos bestTarget = closestTarget(start, targets);
        int visited = 0;
        while (!open.isEmpty() && visited < maxVisited) {
            Node current = open.poll();
            if (current.closed) {
                continue;
            }
            current.closed = true;
            visited++;

            for (BlockPos target : targets) {
                if (current.distanceManhattan(target) <= reachRange) {
                    return buildPath(current, target, true);
                }
            }
            if (current.h < best.h) {
                best = current;
                bestTarget = closestTarget(current, targets);
            }
            // Minecraft's PathFinder also skips a neighbour whose walked distance along the path
            // reaches maxRange, but this stub limits only the straight-line distance from the
            // start, checked before a node is expanded.
            if (current.distanceTo(start) >= maxRange) {
                continue;
            }

            int count = nodeEvaluator.getNeighbors(neighbors, current);
            for (int i = 0; i < count; i++) {
                Node next = neighbors[i];
                if (next.closed) {
                    continue;
                }
                float g = current.g + current.distanceTo(next) + Math.max(0.0F, next.costMalus);
                if (next.cameFrom == null && next != start || g < next.g) {
                    next.cameFrom = current;
                    next.g = g;
                    next.h = bestHeuristic(next, targets);
                    next.f = g + next.h;
                    open.add(next);
                }
            }
        }
        return buildPath(best, bestTarget, false);
    }

    private static float bestHeuristic(Node node, Set<BlockPos> targets) {
        float best = Float.MAX_VALUE;
        for (BlockPos target : targets) {
            best = Math.min(best, node.distanceTo(target));
        }
        return best;
    }

    private static BlockPos closestTarget(Node node, Set<BlockPos> targets) {
        BlockPos closest = null;
        float best = Float.MAX_VALUE;
        for (BlockPos target : targets) {
            float d = node.distanceTo(target);
            if (d < best) {
                best = d;
                closest = target;
            }
        }
        return closest;
    }

    private static Path buildPath(Node end, BlockPos target, boolean reached) {
        List<Node> nodes = new ArrayList<>();
        for (Node n = end; n != null; n = n.cameFrom) {
            nodes.add(n);
        }
        Collections.reverse(nodes);
        return new Path(nodes, target, reached);
    }
}
