package com.bratetra.zombies_everywhere.spawning.gate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * 门放置结果：锚点位置、朝向轴、实际放下的门类型。
 */
public record PlacementResult(BlockPos anchor, Direction.Axis axis, CorruptionGateType finalType) {
}
