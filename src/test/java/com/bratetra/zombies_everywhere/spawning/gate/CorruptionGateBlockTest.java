/*
 * Tests how a 3x4 corruption gate on the X axis reacts to changes at one cell that is not its
 * anchor. Changing that cell's axis to Z keeps every cell, while destroying the cell clears them
 * all. The gate is built by hand in a fixed order: the blocks first, then each cell's link to the
 * anchor, then the spec on the anchor.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class CorruptionGateBlockTest {

    @Test
    void breakingOneCellRemovesTheWholeGateButAnAxisChangeDoesNot() {
        ServerLevel level = TestServer.level();
        BlockPos anchor = new BlockPos(40, 64, 40);
        List<BlockPos> cells = CorruptionGateBlockEntity.computeBlocks(CorruptionGateType.SIZE_3X4, anchor, Direction.Axis.X);
        BlockState gate = ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState();
        // Placed as CorruptionGateManager places a gate: every cell, then the links, then the spec.
        cells.forEach(p -> level.setBlock(p, gate, 3));
        // The cells' block entities exist only once the blocks are placed, so the links have to
        // come after placement.
        cells.forEach(p -> ((CorruptionGateBlockEntity) level.getBlockEntity(p)).setPersisted(anchor));
        ((CorruptionGateBlockEntity) level.getBlockEntity(anchor)).setSpec(3, 4, true, level.getGameTime());

        // One block along X and three up from the anchor, a cell other than the anchor.
        BlockPos cell = anchor.offset(1, 3, 0);
        // Setting the same block with only AXIS changed is a state change, not a removal, so the
        // gate must survive it.
        level.setBlock(cell, gate.setValue(CorruptionGateBlock.AXIS, Direction.Axis.Z), 3);
        assertTrue(cells.stream().allMatch(p -> level.getBlockState(p).is(ModBlocks.CORRUPTION_GATE_BLOCK)),
                "a state change that keeps the gate block removes nothing");

        // Destroyed without drops; the anchor must then clear the remaining cells as well.
        level.destroyBlock(cell, false);
        assertTrue(cells.stream().allMatch(p -> level.getBlockState(p).isAir()), "the anchor cleared every cell");
    }
}
