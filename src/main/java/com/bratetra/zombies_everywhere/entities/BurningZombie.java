/*
 * Defines a zombie that burns without end, takes no fire damage and sets living targets alight on
 * melee hits. While it has a target, it runs two ranged attacks on the server. Each AI step first
 * counts down the shared tick counters, then runs the superball charge before the fireball
 * sequence. A charging superball blocks the fireball path, and a superball can only start while
 * the fireball cooldown is running. The fireball sequence goes idle, charge, volley, cooldown, and
 * losing the target clears both charges and any volley in progress.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.projectiles.BurningZombieFireball;
import com.bratetra.zombies_everywhere.projectiles.BurningZombieSuperball;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BurningZombie extends BaseZombie {

    /**
     * Ticks before a new fireball charge may start; a superball charge can only begin while this
     * is above zero.
     */
    private int fireballCooldown;
    private int superballCooldown;
    /**
     * Remaining superball charge ticks. Unlike the fireball charge, this is counted down in
     * handleSuperballCharge, not in tickCooldowns.
     */
    private int superballCharge;
    /**
     * Remaining fireball charge ticks, counted down in tickCooldowns, so it keeps running on ticks
     * where handleFireballAttack returns early because the target is too close or too far.
     */
    private int fireballCharge;
    /**
     * Ticks left in the current volley; a shot goes out on each tick where this is a multiple of
     * the shoot interval.
     */
    private int fireballShooting;
    private boolean isChargingSuperball;
    private boolean isChargingFireball;

    /**
     * These base values mirror the numbers passed to createAttributes below.
     */
    public BurningZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        this.baseHealth = 30;
        this.baseAttackDamage = 3.0f;
        this.baseSpeed = 0.23f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ZombieAttributes.create(30, 3.0, 0.23);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Every fire-tagged damage is refused, so the permanent burning set in customServerAiStep
        // never costs health.
        if (source.is(DamageTypeTags.IS_FIRE)) {
            return false;
        }
        return super.hurt(source, amount);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Refilling the fire whenever fewer than 100 ticks remain keeps the zombie burning with no
        // gap.
        if (this.getRemainingFireTicks() < 100) {
            this.setRemainingFireTicks(Integer.MAX_VALUE);
        }
        tickCooldowns();
        // The attack code casts the level to ServerLevel, which this side check guards.
        if (this.getTarget() != null && !this.level().isClientSide()) {
            handleSuperballCharge();
            handleFireballAttack();
        } else {
            resetSuperballCharge();
            resetFireballCharge();
        }
    }

    private void tickCooldowns() {
        if (this.fireballCooldown > 0) this.fireballCooldown--;
        if (this.superballCooldown > 0) this.superballCooldown--;
        if (this.fireballCharge > 0) this.fireballCharge--;
        // The cooldown is armed when the shooting phase runs out, in range or not.
        if (this.fireballShooting > 0 && --this.fireballShooting == 0) this.fireballCooldown = Config.BURNING_ZOMBIE_FIREBALL_COOLDOWN_SECONDS.get() * 20;
    }

    private void handleSuperballCharge() {
        // A superball may only start during a fireball cooldown, with a random chance on each
        // tick; a trigger chance of 0.05 gives about one start per 20 eligible ticks.
        if (this.superballCooldown == 0 && !this.isChargingSuperball
                && fireballCooldown > 0 && this.random.nextFloat() < Config.BURNING_ZOMBIE_SUPERBALL_TRIGGER_CHANCE.get()) {
            this.isChargingSuperball = true;
            this.superballCharge = (int) (Config.BURNING_ZOMBIE_SUPERBALL_CHARGE_SECONDS.get() * 20);
        }
        if (!this.isChargingSuperball) return;
        this.getNavigation().stop();
        this.getLookControl().setLookAt(this.getTarget(), 30.0F, 30.0F);
        this.superballCharge--;
        spawnParticles(ParticleTypes.FLAME, 5, 0.3, 0.1);
        if (this.superballCharge <= 0) {
            shootSuperball();
            this.isChargingSuperball = false;
            this.superballCooldown = Config.BURNING_ZOMBIE_SUPERBALL_COOLDOWN_SECONDS.get() * 20;
            // After a superball, the fireball cooldown is forced to 20 ticks, replacing whatever
            // was left.
            this.fireballCooldown = 20;
        }
    }

    private void resetSuperballCharge() {
        this.isChargingSuperball = false;
        this.superballCharge = 0;
    }

    private void handleFireballAttack() {
        // A running cooldown or superball charge halts the whole fireball sequence, but an
        // unfinished charge or volley still counts down in tickCooldowns.
        if (this.fireballCooldown > 0 || this.isChargingSuperball) return;
        double dist = this.distanceTo(this.getTarget());
        if (dist <= 3 || dist > 25.0) return;
        if (!this.isChargingFireball && this.fireballCharge <= 0 && this.fireballShooting <= 0
                && this.random.nextFloat() < Config.BURNING_ZOMBIE_FIREBALL_TRIGGER_CHANCE.get()) {
            this.isChargingFireball = true;
            // A charge time of 0 seconds ends the charge on this same tick, so the volley begins
            // at once.
            this.fireballCharge = (int) (Config.BURNING_ZOMBIE_FIREBALL_CHARGE_SECONDS.get() * 20);
        }
        if (this.isChargingFireball) {
            this.getNavigation().stop();
            this.getLookControl().setLookAt(this.getTarget(), 30.0F, 30.0F);
            spawnParticles(ParticleTypes.FLAME, 3, 0.2, 0.1);
            if (this.fireballCharge <= 0) {
                // The volley's first shot fires on this tick. With 60 ticks and an interval of 10,
                // shots go out at 60, 50, 40, 30, 20 and 10, six in all. When tickCooldowns brings
                // the count to 0, it arms the cooldown instead of a seventh shot.
                this.fireballShooting = (int) (Config.BURNING_ZOMBIE_FIREBALL_SHOOTING_SECONDS.get() * 20);
                this.isChargingFireball = false;
            }
        }
        if (this.fireballShooting > 0 && !this.isChargingFireball) {
            this.getNavigation().stop();
            this.getLookControl().setLookAt(this.getTarget(), 30.0F, 30.0F);
            if (this.fireballShooting % Config.BURNING_ZOMBIE_FIREBALL_SHOOT_INTERVAL_TICKS.get() == 0) {
                shootFireball();
            }
        }
    }

    private void resetFireballCharge() {
        this.isChargingFireball = false;
        this.fireballCharge = 0;
        this.fireballShooting = 0;
    }

    private Vec3 dirToTarget() {
        return new Vec3(this.getTarget().getX() - this.getX(),
                this.getTarget().getEyeY() - this.getEyeY(),
                this.getTarget().getZ() - this.getZ());
    }

    private Vec3 predictDirToTarget() {
        Vec3 dir = dirToTarget();
        Vec3 targetMotion = this.getTarget().getDeltaMovement();
        // Aim is led only when the target moves faster than 0.1 blocks per tick. The offset is
        // added in blocks to the unnormalized vector, so a target 10 blocks east walking north
        // with an offset of 2 is aimed 2 blocks north of it.
        if (targetMotion.lengthSqr() > 0.01) {
            // The bounds are whole blocks, e.g. min 1 and max 3 gives an offset in [1, 3).
            double offset = Config.FIRE_SYNERGY_PREDICT_MIN.get() + this.random.nextDouble()
                    * (Config.FIRE_SYNERGY_PREDICT_MAX.get() - Config.FIRE_SYNERGY_PREDICT_MIN.get());
            dir = dir.add(targetMotion.normalize().scale(offset));
        }
        return dir.normalize();
    }

    private void shootFireball() {
        if (this.getTarget() == null) return;
        double dmgMult = Config.BURNING_ZOMBIE_FIREBALL_DAMAGE_MULTIPLIER.get();
        // When the fire synergy reports this zombie poisoned, the damage multiplier is scaled by
        // the poisoned bonus and the aim is led.
        boolean isPoisoned = !this.level().isClientSide()
                && ((ServerLevel) this.level()).getData(ModAttachments.AI_STATE)
                .isFireSynergyPoisoned(this);
        if (isPoisoned) {
            dmgMult *= Config.FIRE_SYNERGY_POISONED_BONUS.get();
        }
        Vec3 shootDir = isPoisoned ? predictDirToTarget() : dirToTarget().normalize();
        // Speed is the unit direction scaled by the configured multiplier, while the superball
        // receives a plain unit vector. Both projectiles start at the eye position.
        BurningZombieFireball fb = new BurningZombieFireball(this.level(), this,
                shootDir.scale(Config.BURNING_ZOMBIE_FIREBALL_SPEED_MULTIPLIER.get()), dmgMult);
        fb.setPos(this.getEyePosition());
        this.level().addFreshEntity(fb);
        this.playSound(SoundEvents.BLAZE_SHOOT, 1.0f, 1.0f);
    }

    private void shootSuperball() {
        if (this.getTarget() == null) return;
        BurningZombieSuperball sb = new BurningZombieSuperball(this.level(), this,
                dirToTarget().normalize(),
                Config.BURNING_ZOMBIE_SUPERBALL_DAMAGE_MULTIPLIER.get());
        sb.setPos(this.getEyePosition());
        this.level().addFreshEntity(sb);
        this.playSound(SoundEvents.GHAST_SHOOT, 1.5f, 1.0f);
    }

    private void spawnParticles(ParticleOptions type, int count, double speed, double yOffset) {
        // With a count of 0, sendParticles uses the three offsets as a motion vector scaled by the
        // final 1.0. Each particle spawns within a box 1.5 times the zombie's width, drifts
        // sideways by up to half of speed and rises by yOffset plus up to 0.2.
        for (int i = 0; i < count; i++) {
            ((ServerLevel) this.level()).sendParticles(type,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth() * 1.5,
                    this.getY() + this.random.nextDouble() * this.getBbHeight() + yOffset,
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth() * 1.5,
                    0,
                    (this.random.nextDouble() - 0.5) * speed,
                    yOffset + this.random.nextDouble() * 0.2,
                    (this.random.nextDouble() - 0.5) * speed,
                    1.0);
        }
    }

    @Override
    public boolean doHurtTarget(Entity entity) {
        if (super.doHurtTarget(entity) && entity instanceof LivingEntity le) {
            // Only a successful hit on a living entity sets 100 ticks (5 seconds) of fire,
            // replacing any burn already running.
            le.setRemainingFireTicks(100);
            return true;
        }
        return false;
    }

    @Override
    protected void spawnCustomParticles() {
        for (int i = 0; i < 2; i++) {
            // Client-side flames, two per call, drifting up at 0.05.
            this.level().addParticle(ParticleTypes.FLAME,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.random.nextDouble() * this.getBbHeight(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    0, 0.05, 0);
        }
    }
}
