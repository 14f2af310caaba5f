/*
 * Defines a zombie whose melee hits poison living targets, and at the special AI tier also slow
 * them. As it walks on the ground, it leaves PoisonTrailEntity pools behind. When trails are
 * enabled, each server AI step measures horizontal distance from the last drop point and keeps a
 * minimum tick gap between drops.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class PoisonZombie extends BaseZombie {

    /**
     * The first trail step sets this, so the first reference point is where the zombie stood then,
     * not the default zero coordinates.
     */
    private boolean trailReady = false;
    private double lastTrailX;
    private double lastTrailZ;
    private int trailCooldown;

    public PoisonZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        this.baseHealth = 30;
        this.baseAttackDamage = 3.0f;
        this.baseSpeed = 0.23f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ZombieAttributes.create(30, 3.0, 0.23);
    }

    @Override
    public boolean doHurtTarget(Entity entity) {
        if (super.doHurtTarget(entity) && entity instanceof LivingEntity le) {
            int dur = 80;
            int amp = 1;
            // Poison lasts 80 ticks (4 seconds) at amplifier 1.
            le.addEffect(new MobEffectInstance(MobEffects.POISON, dur, amp));
            if (this.getAITier().isAtLeast(AITier.TIER_4_SPECIAL)) {
                float slowPercent = (float)(double) Config.ATTRITION_SLOW_PERCENT.get();
                // The amplifier is the slow percent divided by 0.15 and truncated: 0.5 gives 3.33,
                // so amplifier 3, for 60 ticks.
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, (int)(slowPercent / 0.15f)));
            }
            return true;
        }
        return false;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (com.bratetra.zombies_everywhere.Config.POISON_TRAIL_ENABLED.get()) {
            tickPoisonTrail();
        }
    }

    private void tickPoisonTrail() {
        // The first step only records the position, so no pool drops before the zombie has moved.
        if (!this.trailReady) {
            this.lastTrailX = this.getX();
            this.lastTrailZ = this.getZ();
            this.trailReady = true;
            return;
        }

        if (this.trailCooldown > 0) {
            this.trailCooldown--;
        }

        // Airborne steps neither drop a pool nor move the reference point.
        if (this.trailCooldown > 0 || !this.onGround()) {
            return;
        }

        double dx = this.getX() - this.lastTrailX;
        double dz = this.getZ() - this.lastTrailZ;
        double dropDistance = com.bratetra.zombies_everywhere.Config.POISON_TRAIL_DROP_DISTANCE.get();
        // Squared distances avoid a square root: with a drop distance of 2, dx² + dz² must reach
        // 4.
        if (dx * dx + dz * dz < dropDistance * dropDistance) {
            return;
        }

        this.lastTrailX = this.getX();
        this.lastTrailZ = this.getZ();
        // With a minimum interval of 10, the cooldown reaches 0 on the tenth step after this drop,
        // the earliest step a next pool can drop.
        this.trailCooldown = com.bratetra.zombies_everywhere.Config.POISON_TRAIL_MIN_INTERVAL_TICKS.get();
        PoisonTrailEntity.spawn(this.level(), this.getX(), this.getY(), this.getZ());
    }

    @Override
    protected void spawnCustomParticles() {
        for (int i = 0; i < 2; i++) {
            this.level().addParticle(ParticleTypes.GLOW_SQUID_INK,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.random.nextDouble() * this.getBbHeight(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    0, 0.03, 0);
        }
    }
}
