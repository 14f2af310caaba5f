// Stand-in for Minecraft's Path: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;

/** A list of nodes toward a target, with a cursor for the node being walked to. */
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = List.copyOf(nodes);
        this.target = target;
        this.reached = reached;
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public BlockPos getNodePos(int index) {
        return nodes.get(index).asBlockPos();
    }

    /** True when the last node reaches the target, false for a partial path. */
    public boolean canReach() {
        return reached;
    }

    public BlockPos getTarget() {
        return target;
    }

    public void advance() {
        nextNodeIndex++;
    }

    public boolean isDone() {
        return nextNodeIndex >= nodes.size();
    }

    public BlockPos getNextNodePos() {
        return getNodePos(nextNodeIndex);
    }
}
