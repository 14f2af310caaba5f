/*
 * Registers the corruption gate block and its block entity type under "zombies_everywhere" with
 * two separate deferred registers. The block entity type is built lazily and looks up the
 * registered block, so it depends on blocks being registered first, which the game's registry
 * order provides.
 */
package com.bratetra.zombies_everywhere.blocks;

import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateBlock;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateBlockEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge 自定义方块注册类。
 * 使用 DeferredRegister 注册方块到 BLOCKS 延迟注册表中。
 */
public class ModBlocks {
    /**
     * The gate is unbreakable (hardness -1), has no collision, blocks piston pushing, drops no
     * loot and emits light level 15 in every state.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("zombies_everywhere");

    //注册CorruptionGateBlock（屏障风格传送门方块）
    public static final DeferredBlock<CorruptionGateBlock> CORRUPTION_GATE_BLOCK = BLOCKS.register(
            "corruption_gate_block",
            () -> new CorruptionGateBlock(
                    // 无碰撞 + 不可破坏 + 无掉落 + 不可推动
                    BlockBehaviour.Properties.of()
                            .noCollission()
                            .strength(-1.0F, 3600000.0F)
                            .sound(SoundType.GLASS)
                            .pushReaction(PushReaction.BLOCK)
                            .noLootTable()
                            .lightLevel(state -> 15)  // 全亮度
            )
    );

    /**
     * Block entity types need their own register, and it must also be attached to the mod event
     * bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "zombies_everywhere");

    /**
     * build(null) supplies no data-fixer type; the lambda defers CORRUPTION_GATE_BLOCK.get() until
     * this type registers, when the block already exists.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CorruptionGateBlockEntity>> CORRUPTION_GATE_BE =
            BLOCK_ENTITY_TYPES.register(
                    "corruption_gate_block_entity",
                    () -> BlockEntityType.Builder.of(
                            CorruptionGateBlockEntity::new,
                            CORRUPTION_GATE_BLOCK.get()
                    ).build(null)
            );
}
