/*
 * Server-side particles and sounds for the gate's life stages: placement, each spawned zombie,
 * each batch, repeated bursts, and removal or sealing. Every method returns early when
 * GATE_FX_ENABLED is off, aims at the middle of the given block, and uses sendParticles with a
 * count, per-axis spread, and speed so nearby clients render the burst. Sounds are played with a
 * null player, so every nearby player hears them. onFxTick is called repeatedly by the block
 * entity every few ticks, and its flag picks the tighter placement pattern or the wider sealing
 * one.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.joml.Vector3f;

public final class CorruptionGateEffects {
    private CorruptionGateEffects() {}

    /**
     * Counts for the one-off placement burst in onPlaced.
     */
    private static final int PLACED_SOUL_COUNT = 14;
    private static final int PLACED_END_ROD_COUNT = 12;
    private static final int PLACED_CHARGE_POP_COUNT = 8;
    private static final int PLACED_DUST_COUNT = 6;

    /**
     * Dust particles fade from the first RGB colour to the second at this size.
     */
    private static final Vector3f DUST_FROM = new Vector3f(0.18F, 0.59F, 0.64F);
    private static final Vector3f DUST_TO = new Vector3f(0.05F, 0.30F, 0.20F);
    private static final float DUST_SCALE = 1.2F;

    private static final int SPAWNED_SOUL_COUNT = 12;
    private static final int SPAWNED_CHARGE_POP_COUNT = 6;
    private static final int SPAWNED_END_ROD_COUNT = 8;
    /**
     * Only about 30% of spawns add the end rod burst.
     */
    private static final float SPAWNED_END_ROD_CHANCE = 0.30F;

    /**
     * Per onFxTick call; the sealing pattern adds 2 soul particles to this count.
     */
    private static final int FX_SOUL_PER_BATCH = 8;
    private static final int FX_END_ROD_PER_BATCH = 6;
    private static final int REMOVED_SOUL_COUNT = 16;
    private static final int REMOVED_END_ROD_COUNT = 18;
    private static final int REMOVED_CHARGE_POP_COUNT = 12;

    public static void onPlaced(ServerLevel level, BlockPos center) {
        if (!Config.GATE_FX_ENABLED.get()) return;
        double x = center.getX() + 0.5;
        double y = center.getY() + 0.5;
        double z = center.getZ() + 0.5;
        // The taller Y spread of 0.8 stretches the burst upward to follow the gate's height.
        level.sendParticles(ParticleTypes.SCULK_SOUL, x, y, z, PLACED_SOUL_COUNT, 0.5, 0.8, 0.5, 0.05);
        level.sendParticles(ParticleTypes.END_ROD, x, y, z, PLACED_END_ROD_COUNT, 0.6, 0.6, 0.6, 0.08);
        level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, x, y, z, PLACED_CHARGE_POP_COUNT, 0.4, 0.4, 0.4, 0.1);
        level.sendParticles(new DustColorTransitionOptions(DUST_FROM, DUST_TO, DUST_SCALE), x, y, z, PLACED_DUST_COUNT, 0.6, 0.6, 0.6, 0.02);
        level.playSound(null, x, y, z, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.0F, 0.9F);
        level.playSound(null, x, y, z, SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 1.0F, 0.9F);
    }

    public static void onZombieSpawned(ServerLevel level, BlockPos pos) {
        if (!Config.GATE_FX_ENABLED.get()) return;
        double x = pos.getX() + 0.5;
        // Offset 0.2 keeps the spawn effect near the zombie's feet rather than the block's middle.
        double y = pos.getY() + 0.2;
        double z = pos.getZ() + 0.5;
        level.sendParticles(ParticleTypes.SCULK_SOUL, x, y, z, SPAWNED_SOUL_COUNT, 0.3, 0.5, 0.3, 0.04);
        level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, x, y, z, SPAWNED_CHARGE_POP_COUNT, 0.3, 0.2, 0.3, 0.08);
        if (level.random.nextFloat() < SPAWNED_END_ROD_CHANCE) {
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, SPAWNED_END_ROD_COUNT, 0.4, 0.5, 0.4, 0.05);
        }
    }

    /**
     * Sound only, quieter and higher-pitched than the placement bloom, so it can play once per
     * batch without particles.
     */
    public static void onZombieBatch(ServerLevel level, BlockPos anchor) {
        if (!Config.GATE_FX_ENABLED.get()) return;
        double x = anchor.getX() + 0.5;
        double y = anchor.getY() + 0.5;
        double z = anchor.getZ() + 0.5;
        level.playSound(null, x, y, z, SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 0.5F, 1.1F);
    }

    public static void onFxTick(ServerLevel level, BlockPos center, boolean placed) {
        if (!Config.GATE_FX_ENABLED.get()) return;
        double x = center.getX() + 0.5;
        double y = center.getY() + 0.5;
        double z = center.getZ() + 0.5;
        if (placed) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, x, y, z, FX_SOUL_PER_BATCH, 0.3, 0.6, 0.3, 0.04);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, FX_END_ROD_PER_BATCH, 0.3, 0.4, 0.3, 0.05);
        } else {
            // The sealing burst uses wider spread and faster soul particles than the placement
            // pattern.
            level.sendParticles(ParticleTypes.SCULK_SOUL, x, y, z, FX_SOUL_PER_BATCH + 2, 0.5, 0.9, 0.5, 0.06);
            level.sendParticles(ParticleTypes.END_ROD, x, y, z, FX_END_ROD_PER_BATCH, 0.4, 0.5, 0.4, 0.03);
        }
    }

    public static void onRemoved(ServerLevel level, BlockPos center) {
        if (!Config.GATE_FX_ENABLED.get()) return;
        double x = center.getX() + 0.5;
        double y = center.getY() + 0.5;
        double z = center.getZ() + 0.5;
        level.sendParticles(ParticleTypes.SCULK_SOUL, x, y, z, REMOVED_SOUL_COUNT, 0.6, 1.0, 0.6, 0.08);
        level.sendParticles(ParticleTypes.END_ROD, x, y, z, REMOVED_END_ROD_COUNT, 0.4, 0.6, 0.4, 0.04);
        // One sculk charge particle with zero roll, no spread and no speed, so it appears exactly
        // at the centre.
        level.sendParticles(new SculkChargeParticleOptions(0.0F), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, x, y, z, REMOVED_CHARGE_POP_COUNT, 0.5, 0.5, 0.5, 0.12);
        level.playSound(null, x, y, z, SoundEvents.SCULK_BLOCK_CHARGE, SoundSource.BLOCKS, 1.0F, 1.0F);
        level.playSound(null, x, y, z, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.6F, 0.8F);
    }
}
