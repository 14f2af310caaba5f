// Stand-in for Minecraft's WalkNodeEvaluator: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Node evaluator for walking mobs: a cell is walkable when it is free with a solid block below,
 * and the block above it is free for the head. From a node the mob steps to the four side cells,
 * up one block, or down up to three blocks.
 */
public class WalkNodeEvaluator extends NodeEvaluator {
    /**
     * This stub uses a fixed limit, whereas Minecraft takes the drop limit from the mob's maximum
     * fall distance.
     */
    private static final int MAX_DROP = 3;
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        PathType here = cellType(context.level().getBlockState(new BlockPos(x, y, z)));
        if (here != PathType.OPEN) {
            return here;
        }
        BlockState below = context.level().getBlockState(new BlockPos(x, y - 1, z));
        return below.isSolid() ? PathType.WALKABLE : PathType.OPEN;
    }

    private PathType cellType(BlockState state) {
        if (state.getBlock() instanceof DoorBlock) {
            if ((Boolean) state.getValue(DoorBlock.OPEN)) {
                return canPassDoors ? PathType.DOOR_OPEN : PathType.BLOCKED;
            }
            return PathType.DOOR_WOOD_CLOSED;
        }
        return state.isSolid() ? PathType.BLOCKED : PathType.OPEN;
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        int count = 0;
        // Only the four sides are tried here, whereas Minecraft's walk evaluator also yields
        // diagonal neighbors.
        for (int[] side : SIDES) {
            if (count >= neighbors.length) {
                break;
            }
            Node next = findAcceptedNode(node, node.x + side[0], node.y, node.z + side[1]);
            if (next != null) {
                neighbors[count++] = next;
            }
        }
        return count;
    }

    private Node findAcceptedNode(Node from, int x, int y, int z) {
        Node node = getNode(x, y, z);
        if (canStandIn(node)) {
            return node;
        }
        if (isBlocking(node)) {
            // Step up one block: the cell above must be standable and the mob needs head room
            // above the cell it leaves.
            Node up = getNode(x, y + 1, z);
            if (canStandIn(up) && !isBlocking(getNode(from.x, from.y + 2, from.z))) {
                return up;
            }
            return null;
        }
        // An open cell with no floor: drop down to the first floor within MAX_DROP blocks.
        for (int d = 1; d <= MAX_DROP; d++) {
            Node below = getNode(x, y - d, z);
            if (canStandIn(below)) {
                return below;
            }
            if (isBlocking(below)) {
                return null;
            }
        }
        return null;
    }

    private boolean canStandIn(Node node) {
        if (node.costMalus < 0.0F || node.type == PathType.BLOCKED || node.type == PathType.OPEN) {
            return false;
        }
        return !isBlocking(getNode(node.x, node.y + 1, node.z));
    }

    private boolean isBlocking(Node node) {
        return node.type == PathType.BLOCKED || node.costMalus < 0.0F;
    }
}
