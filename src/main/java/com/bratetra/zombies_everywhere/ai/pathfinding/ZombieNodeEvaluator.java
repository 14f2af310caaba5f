/*
 * Extends the vanilla walk evaluator so that pathing treats ladders, vines and scaffolding as
 * walkable. From a climbable node, it links directly to the top and bottom of the contiguous
 * climbable column and to horizontal exits. From any other node, it adds adjacent climbable blocks
 * to the vanilla neighbours. The column scan is bounded by a band around the mob's start height,
 * widened by the distance to its target. With LADDER_CLIMBING_ENABLED off, both overrides return
 * the vanilla results.
 */
package com.bratetra.zombies_everywhere.ai.pathfinding;

import com.bratetra.zombies_everywhere.Config;

import java.util.HashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class ZombieNodeEvaluator extends WalkNodeEvaluator {

    /**
     * The vertical scan band is max(32, |targetY - startY| + 8) blocks each way from the mob's
     * start height.
     */
    private static final int MAX_VERTICAL_EXPLORE_BASE = 32;
    private static final int MAX_VERTICAL_EXPLORE_MARGIN = 8;

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        if (!Config.LADDER_CLIMBING_ENABLED.get()) {
            return super.getPathType(context, x, y, z);
        }
        PathType vanillaType = super.getPathType(context, x, y, z);
        // Only non-walkable vanilla results are rechecked against the actual block for
        // climbability.
        if (vanillaType == PathType.WALKABLE) {
            return vanillaType;
        }

        BlockState state = context.level().getBlockState(new BlockPos(x, y, z));
        if (isClimbable(state)) {
            return PathType.WALKABLE;
        }
        return vanillaType;
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node node) {
        if (!Config.LADDER_CLIMBING_ENABLED.get()) {
            return super.getNeighbors(neighbors, node);
        }

        // Whether the node's own block is climbable decides which neighbour rule applies.
        BlockPos pos = node.asBlockPos();
        BlockState currentState = this.mob.level().getBlockState(pos);
        boolean isClimbing = isClimbable(currentState);

        if (!isClimbing) {
            int count = super.getNeighbors(neighbors, node);
            // Packed coordinates of the vanilla neighbours, so that a climbable block already
            // listed is not added twice.
            HashSet<Long> added = new HashSet<>(count + 6);
            for (int i = 0; i < count; i++) {
                added.add(packKey(neighbors[i].x, neighbors[i].y, neighbors[i].z));
            }

            BlockPos[] horizontals = {
                    pos.north(), pos.south(), pos.east(), pos.west()
            };
            for (BlockPos hPos : horizontals) {
                // Stops once the caller's neighbour array is full.
                if (count >= neighbors.length) break;
                BlockState hState = this.mob.level().getBlockState(hPos);
                // Only same-height sides are checked. The extra nodes are new objects, costed at
                // the mob's WALKABLE malus.
                if (isClimbable(hState) && added.add(packKey(hPos.getX(), hPos.getY(), hPos.getZ()))) {
                    Node climbNode = new Node(hPos.getX(), hPos.getY(), hPos.getZ());
                    climbNode.type = PathType.WALKABLE;
                    climbNode.costMalus = this.mob.getPathfindingMalus(PathType.WALKABLE);
                    neighbors[count++] = climbNode;
                }
            }
            return count;
        }

        int count = 0;
        LivingEntity target = this.mob.getTarget();

        // Without a target, a climbable node has no neighbours and becomes a dead end.
        if (target == null) {
            return 0;
        }

        int targetY = (int) target.getY();
        int currentY = pos.getY();
        int startY = this.mob.blockPosition().getY();
        // Example: startY 64 and targetY 110 give max(32, 46+8) = 54, so the scan stays strictly
        // between Y 10 and Y 118.
        int maxVert = Math.max(MAX_VERTICAL_EXPLORE_BASE, Math.abs(targetY - startY) + MAX_VERTICAL_EXPLORE_MARGIN);

        int bottomY = currentY;
        int topY = currentY;
        // These loops extend from the current height to the lowest and highest climbable blocks
        // that are contiguous with it inside the band.
        while (bottomY - 1 > startY - maxVert &&
                isClimbable(this.mob.level().getBlockState(new BlockPos(pos.getX(), bottomY - 1, pos.getZ())))) {
            bottomY--;
        }
        while (topY + 1 < startY + maxVert &&
                isClimbable(this.mob.level().getBlockState(new BlockPos(pos.getX(), topY + 1, pos.getZ())))) {
            topY++;
        }

        // When the node is not already at the top, the column top is added with costMalus raised
        // by the climb distance, e.g. from Y 70 to a top at Y 80 adds 10.
        if (currentY != topY && count < neighbors.length) {
            Node topNode = this.getNode(pos.getX(), topY, pos.getZ());
            if (topNode != null && topNode.type != PathType.BLOCKED) {
                topNode.costMalus += (float) Math.abs(topY - currentY);
                neighbors[count++] = topNode;
            }
        }
        if (currentY != bottomY && count < neighbors.length) {
            Node bottomNode = this.getNode(pos.getX(), bottomY, pos.getZ());
            if (bottomNode != null && bottomNode.type != PathType.BLOCKED) {
                bottomNode.costMalus += (float) Math.abs(currentY - bottomY);
                neighbors[count++] = bottomNode;
            }
        }

        // Side exits at the current height.
        if (count < neighbors.length) {
            count = addHorizontalExits(neighbors, count, pos.getX(), pos.getY(), pos.getZ());
        }

        // Side exits are also added at the target's height, but only when it lies strictly inside
        // the column and at least 2 blocks from the current height.
        if (count < neighbors.length &&
                targetY > bottomY && targetY < topY &&
                Math.abs(currentY - targetY) >= 2) {
            count = addHorizontalExits(neighbors, count, pos.getX(), targetY, pos.getZ());
        }

        return count;
    }

    /**
     * Climbable side blocks are skipped, and so are null or BLOCKED nodes from getNode.
     */
    private int addHorizontalExits(Node[] neighbors, int count, int x, int y, int z) {
        BlockPos[] horizontals = {
                new BlockPos(x + 1, y, z),
                new BlockPos(x - 1, y, z),
                new BlockPos(x, y, z + 1),
                new BlockPos(x, y, z - 1)
        };
        for (BlockPos hPos : horizontals) {
            if (count >= neighbors.length) break;
            BlockState hState = this.mob.level().getBlockState(hPos);
            if (!isClimbable(hState)) {
                Node horNode = this.getNode(hPos.getX(), hPos.getY(), hPos.getZ());
                if (horNode != null && horNode.type != PathType.BLOCKED) {
                    neighbors[count++] = horNode;
                }
            }
        }
        return count;
    }

    /**
     * Packs 26 bits of x into bits 38-63, 12 bits of y into bits 26-37 and 26 bits of z into bits
     * 0-25. Negative values keep their two's-complement low bits, e.g. y=-64 becomes 0xFC0.
     */
    private static long packKey(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38)
                | ((long) (y & 0xFFF) << 26)
                | (z & 0x3FFFFFF);
    }

    /**
     * Nine block types count as climbable, including both the tip and plant forms of twisting,
     * weeping and cave vines.
     */
    public static boolean isClimbable(BlockState state) {
        return state.is(Blocks.LADDER) ||
                state.is(Blocks.VINE) ||
                state.is(Blocks.TWISTING_VINES) ||
                state.is(Blocks.WEEPING_VINES) ||
                state.is(Blocks.CAVE_VINES) ||
                state.is(Blocks.TWISTING_VINES_PLANT) ||
                state.is(Blocks.WEEPING_VINES_PLANT) ||
                state.is(Blocks.CAVE_VINES_PLANT) ||
                state.is(Blocks.SCAFFOLDING);
    }
}
