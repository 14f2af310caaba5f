/*
 * Fireball that zombies shoot, whose damage is the owner's attack damage times a multiplier fixed
 * when it is built, and which sets a living target on fire for 60 ticks. canHitEntity first
 * applies the friendly-fire config to BaseZombie targets, then defers to SmallFireball;
 * onHitEntity does its work only on the server. tick draws a trail on the client after moving,
 * while spawnImpactEffects sends bursts from the server on entity and block hits. A block hit
 * shows the burst and removes the fireball.
 */
package com.bratetra.zombies_everywhere.projectiles;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Custom Fireball for Burning Zombies
 * Extends SmallFireball to customize appearance and damage
 */
public class BurningZombieFireball extends SmallFireball {

    /**
     * Scales the owner's attack damage in onHitEntity; this class does not write it to saved data.
     */
    private final double damageMultiplier;

    /**
     * Entity-type constructor, so the multiplier is 1.0 and damage equals the owner's attack
     * damage, or 5.
     */
    public BurningZombieFireball(EntityType<? extends BurningZombieFireball> entityType, Level level) {
        super(entityType, level);
        this.damageMultiplier = 1.0;
    }

    /**
     * Constructor for a zombie shot: the registered fireball type, not SmallFireball's own, so the
     * right entity is created and saved; owner, start and heading are set as the SmallFireball
     * shooter constructor sets them. The multiplier is stored here and used by onHitEntity.
     */
    public BurningZombieFireball(Level level, LivingEntity shooter, Vec3 direction, double damageMultiplier) {
        super(ProjectileEntities.BURNING_ZOMBIE_FIREBALL.get(), level);
        this.damageMultiplier = damageMultiplier;
        this.setOwner(shooter);
        // Starts at the shooter's feet position, not eye height.
        this.setPos(shooter.getX(), shooter.getY(), shooter.getZ());
        // Normalizing first makes the starting speed equal accelerationPower whatever the length
        // of direction.
        this.setDeltaMovement(direction.normalize().scale(this.accelerationPower));
    }

    @Override
    protected boolean canHitEntity(net.minecraft.world.entity.Entity target) {
        // Check config for friendly fire
        if (!Config.ZOMBIE_FRIENDLY_FIRE.get() && target instanceof BaseZombie) {
            return false;
        }
        // Only reached when friendly fire is on or the target is not a BaseZombie.
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(net.minecraft.world.phys.EntityHitResult hitResult) {
        // On the client a hit does nothing here, so damage and ignition are applied once.
        if (!this.level().isClientSide()) {
            Entity target = hitResult.getEntity();
            Entity owner = this.getOwner();

            // Get shooter's attack damage attribute for base damage
            float baseDamage = 5.0f;
            // Without a living owner the base stays 5; with one, e.g. attack damage 4 and
            // multiplier 1.5, damage is 6.
            if (owner instanceof LivingEntity shooter) {
                baseDamage = (float) shooter.getAttributeValue(Attributes.ATTACK_DAMAGE);
            }
            float damage = (float) (baseDamage * this.damageMultiplier);

            // Apply fireball damage
            target.hurt(this.level().damageSources().fireball(this, owner), damage);

            // Set entity on fire for 3 seconds (60 ticks)
            if (target instanceof LivingEntity livingTarget) {
                // This sets rather than adds, so a target already burning longer is cut back to 60
                // ticks.
                livingTarget.setRemainingFireTicks(60);
            }

            // Spawn hit particles
            this.spawnImpactEffects();
        }
    }

    @Override
    protected boolean shouldBurn() {
        // Don't set blocks on fire
        return false;
    }

    @Override
    public void tick() {
        // Moving first lets the trail use this tick's velocity and position.
        super.tick();

        // Spawn fire trail particles
        if (this.level().isClientSide()) {
            this.spawnFireTrail();
        }
    }

    /**
     * Three particles per tick: flame, small flame, then flame or (30%) lava, each set half a
     * velocity step behind with up to ±0.1 jitter per axis. They drift backward at 12% of
     * velocity, e.g. velocity (0,0,1) places them near z−0.5 drifting −0.12.
     */
    private void spawnFireTrail() {
        Vec3 velocity = this.getDeltaMovement();
        RandomSource random = this.random;

        for (int i = 0; i < 3; i++) {
            double offsetX = (random.nextDouble() - 0.5) * 0.2;
            double offsetY = (random.nextDouble() - 0.5) * 0.2;
            double offsetZ = (random.nextDouble() - 0.5) * 0.2;

            ParticleOptions particle = switch (i) {
                case 0 -> ParticleTypes.FLAME;
                case 1 -> ParticleTypes.SMALL_FLAME;
                default -> random.nextFloat() < 0.3f ? ParticleTypes.LAVA : ParticleTypes.FLAME;
            };

            this.level().addParticle(particle,
                this.getX() - velocity.x * 0.5 + offsetX,
                this.getY() - velocity.y * 0.5 + offsetY,
                this.getZ() - velocity.z * 0.5 + offsetZ,
                -velocity.x * 0.12, -velocity.y * 0.12, -velocity.z * 0.12);
        }
    }

    private void spawnImpactEffects() {
        // Only a server level can send particles, so the call from onHitBlock on the client shows
        // nothing.
        if (this.level() instanceof ServerLevel serverLevel) {
            // Burst effect on impact
            serverLevel.sendParticles(ParticleTypes.SMOKE,
                this.getX(), this.getY() + 0.1, this.getZ(),
                2, 0.1, 0.08, 0.1, 0.0);

            // Six small flames at random angles; cos and sin of the angle, scaled by 0.35, are
            // passed as the x and z offset arguments.
            for (int i = 0; i < 6; i++) {
                double angle = this.random.nextDouble() * Math.PI * 2;
                serverLevel.sendParticles(ParticleTypes.SMALL_FLAME,
                    this.getX(), this.getY() + 0.1, this.getZ(),
                    1,
                    Math.cos(angle) * 0.35, 0.12, Math.sin(angle) * 0.35,
                    0.0);
            }

            // A couple of molten droplets for extra punch
            for (int i = 0; i < 4; i++) {
                // Four lava particles, like the flames but 0.2 across and 0.3 upward.
                double angle = this.random.nextDouble() * Math.PI * 2;
                serverLevel.sendParticles(ParticleTypes.LAVA,
                    this.getX(), this.getY() + 0.1, this.getZ(),
                    1,
                    Math.cos(angle) * 0.2, 0.3, Math.sin(angle) * 0.2,
                    0.0);
            }
        }
    }

    @Override
    protected void onHitBlock(net.minecraft.world.phys.BlockHitResult hitResult) {
        // SmallFireball's block handling is not called, so hitting a block adds no further effect.
        this.spawnImpactEffects();
        this.discard();
    }
}
