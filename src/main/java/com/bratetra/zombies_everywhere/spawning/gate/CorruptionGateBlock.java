package com.bratetra.zombies_everywhere.spawning.gate;

import com.mojang.serialization.MapCodec;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * One cell of a corruption gate. Every cell carries a {@link CorruptionGateBlockEntity}; only the
 * anchor's entity holds the spec and ticks the gate, the others point at the anchor.
 *
 * <p>The block itself draws nothing: the rift is drawn by {@code CorruptionGateBlockRenderer}.
 */
public class CorruptionGateBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its properties alone; it carries no other configuration.
     */
    public static final MapCodec<CorruptionGateBlock> CODEC = simpleCodec(CorruptionGateBlock::new);

    /**
     * The horizontal axis the gate runs along: X for an east-west gate, Z for a north-south one.
     */
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;

    public CorruptionGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A gate placed without an axis runs along X, east to west.
        this.registerDefaultState(this.stateDefinition.any().setValue(AXIS, Direction.Axis.X));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // AXIS must be registered here, or setting it in the constructor throws.
        builder.add(AXIS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CorruptionGateBlockEntity(pos, state);
    }

    /**
     * Only the server ticks; the client copy is purely visual and gets its state through the
     * block entity update tag.
     */
    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        // Returns a ticker only when the type matches the gate block entity type, and null
        // otherwise.
        return createTickerHelper(type, ModBlocks.CORRUPTION_GATE_BE.get(), CorruptionGateBlockEntity::serverTick);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // 不绘制方块模型，由方块实体渲染器绘制裂隙
        return RenderShape.INVISIBLE;
    }

    /**
     * Runs before the block entity is dropped, so the removal can still reach it and, through
     * it, the anchor. A change that keeps the gate block (such as an axis update) is ignored.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof CorruptionGateBlockEntity be) {
            be.onGateBlockRemoved();
        }
        // Called last, because super removes the block entity that the call above still needs.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
