/*
 * Wither-skull projectile that zombies shoot, which explodes on any server-side hit instead of
 * dealing direct damage. onHit sends entity hits to onHitEntity and block hits to onHitBlock; both
 * call explode. explode reads radius and block breaking from config, derives power from the
 * owner's attack damage and the multiplier, sends a flash, explodes and discards. Zombie targets
 * depend on the friendly-fire config, and the client draws a trail each tick.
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
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Custom WitherSkull for Burning Zombies
 * Flies in straight line like Wither skull and explodes on impact
 */
public class BurningZombieSuperball extends WitherSkull {

    /**
     * Scales the owner's attack damage in explode; 1.0 when built from the entity type.
     */
    private final double damageMultiplier;

    // Required constructor for EntityType
    public BurningZombieSuperball(EntityType<? extends BurningZombieSuperball> entityType, Level level) {
        super(entityType, level);
        this.damageMultiplier = 1.0;
    }

    // Constructor for burning zombies with shooter and direction
    public BurningZombieSuperball(Level level, LivingEntity shooter, Vec3 direction, double damageMultiplier) {
        super(ProjectileEntities.BURNING_ZOMBIE_SUPERBALL.get(), level);
        this.damageMultiplier = damageMultiplier;

        // Set owner and velocity manually
        this.setOwner(shooter);
        // Direction is used unscaled, so its length is the starting speed; this constructor sets
        // no position.
        this.setDeltaMovement(direction);
    }

    @Override
    protected boolean canHitEntity(net.minecraft.world.entity.Entity target) {
        // Check config for friendly fire
        if (!Config.ZOMBIE_FRIENDLY_FIRE.get() && target instanceof BaseZombie) {
            return false;
        }
        // Non-zombie targets, or any target with friendly fire on, follow WitherSkull's rules.
        return super.canHitEntity(target);
    }

    @Override
    protected void onHit(net.minecraft.world.phys.HitResult hitResult) {
        // WitherSkull's onHit is not called, and the client ignores hits.
        if (!this.level().isClientSide()) {
            // Explode on ANY impact (entity or block)
            if (hitResult instanceof net.minecraft.world.phys.EntityHitResult entityHit) {
                this.onHitEntity(entityHit);
            } else if (hitResult instanceof BlockHitResult blockHit) {
                this.onHitBlock(blockHit);
            }
        }
    }

    @Override
    protected void onHitEntity(net.minecraft.world.phys.EntityHitResult hitResult) {
        if (!this.level().isClientSide()) {
            this.explode();
        }
    }

    private void explode() {
        if (!this.level().isClientSide()) {
            float radius = Config.BURNING_ZOMBIE_SUPERBALL_EXPLOSION_RADIUS.get().floatValue();
            boolean destroyBlocks = Config.BURNING_ZOMBIE_SUPERBALL_DESTROY_BLOCKS.get();

            Entity owner = this.getOwner();
            float baseDamage = 5.0f;
            if (owner instanceof LivingEntity shooter) {
                baseDamage = (float) shooter.getAttributeValue(Attributes.ATTACK_DAMAGE);
            }
            // Half of attack damage times multiplier, e.g. 8 × 1.5 / 2 = 6; with no living owner,
            // 5 × 1.0 / 2 = 2.5.
            float damage = (float) (baseDamage * this.damageMultiplier / 2.0);

            // Power is capped by the configured radius, so the 6 above with radius 4 becomes 4.
            float explosionPower = Math.min(damage, radius);

            // Spawn a flash particle at the explosion point
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.FLASH, this.getX(), this.getY(), this.getZ(), 1, 0, 0, 0, 0);
            }

            // The false argument means the explosion starts no fires; blocks break only when the
            // config allows.
            this.level().explode(this, this.getX(), this.getY(), this.getZ(), explosionPower, false,
                destroyBlocks ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE);

            this.discard();
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Spawn fire trail particles
        if (this.level().isClientSide()) {
            this.spawnFireTrail();
        }
    }

    /**
     * Five particles per tick alternate flame and small flame, and the fifth becomes lava 40% of
     * the time. They sit 0.6 of a velocity step behind with up to ±0.15 jitter and drift back at
     * 15% of velocity.
     */
    private void spawnFireTrail() {
        Vec3 velocity = this.getDeltaMovement();
        RandomSource random = this.random;

        // Spawn fire particles trailing behind the skull
        for (int i = 0; i < 5; i++) {
            double offsetX = (random.nextDouble() - 0.5) * 0.3;
            double offsetY = (random.nextDouble() - 0.5) * 0.3;
            double offsetZ = (random.nextDouble() - 0.5) * 0.3;

            ParticleOptions particle = i % 2 == 0 ?
                ParticleTypes.FLAME : ParticleTypes.SMALL_FLAME;

            // Occasionally spawn lava particles for more intense effect
            if (i == 4 && random.nextFloat() < 0.4f) {
                particle = ParticleTypes.LAVA;
            }

            this.level().addParticle(particle,
                this.getX() - velocity.x * 0.6 + offsetX,
                this.getY() - velocity.y * 0.6 + offsetY,
                this.getZ() - velocity.z * 0.6 + offsetZ,
                -velocity.x * 0.15, -velocity.y * 0.15, -velocity.z * 0.15);
        }
    }

    @Override
    protected void onHitBlock(net.minecraft.world.phys.BlockHitResult hitResult) {
        // Explode on block hit
        this.discard();
        // explode still reads the position after discard, so the blast happens where the block was
        // hit.
        if (!this.level().isClientSide()) {
            this.explode();
        }
    }
}
