package com.bratetra.zombies_everywhere.projectiles;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;
import com.bratetra.zombies_everywhere.items.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 爆裂箭 — an {@link AbstractArrow} that explodes on hit ({@link #explodeAt(Vec3)} called from
 * {@link #onHit}).
 *
 * <p>The explosion uses a custom {@link ExplosionDamageCalculator} with a stepped radial falloff
 * instead of vanilla's exposure-based damage, so blocks standing between an entity and the
 * explosion centre do not reduce the damage it takes.
 *
 * <p>Block interaction is taken from {@link Config#EXPLOSIVE_ARROW_INTERACTION} via
 * {@link Config.ExplosiveArrowInteraction#toExplosionInteraction()}.
 *
 * <p>Base damage and radius can be changed after construction via
 * {@link #setExplosionDamage(float)} and {@link #setExplosionRadius(float)}.
 */
public class ExplosiveArrowEntity extends AbstractArrow {

    /**
     * Ticks after which a flying arrow is removed on the server whether or not it hit anything; at
     * 20 ticks per second, 200 is about ten seconds.
     */
    private static final int LIFETIME_TICKS = 200;

    /**
     * NBT keys for the fields below. Renaming one makes saved arrows fall back to their
     * constructor values, because the reads only apply keys that are present.
     */
    private static final String TAG_EXPLOSION_DAMAGE = "ExplosionDamage";
    private static final String TAG_EXPLOSION_RADIUS = "ExplosionRadius";
    private static final String TAG_SPLITTING_LEVEL = "ExplosiveSplittingLevel";
    private static final String TAG_SPLIT_DONE = "ExplosiveSplitDone";
    private static final String TAG_SPLIT_CHILD = "ExplosiveSplitChild";

    /**
     * Default radius for arrows built by the registry constructor. The second constructor takes
     * its radius from the caller instead.
     */
    public static final float EXPLOSION_RADIUS = 4.0F;

    private float explosionDamage;
    private float explosionRadius;
    private int splittingLevel = 0;
    private boolean splitDone = false;
    private boolean splitChild = false;

    public ExplosiveArrowEntity(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        // Explosive arrows can never be picked up. Split children set this again after
        // construction.
        this.pickup = Pickup.DISALLOWED;
        // Read from config at construction time, so a later config change does not affect arrows
        // that already exist.
        this.explosionDamage = Config.EXPLOSIVE_ARROW_BASE_DAMAGE.get().floatValue();
        this.explosionRadius = EXPLOSION_RADIUS;
    }

    /**
     * 6-arg ctor matching the vanilla {@code AbstractArrow} ItemStack constructor layout.
     */
    public ExplosiveArrowEntity(Level level, LivingEntity shooter, ItemStack pickupItemStack,
                                @Nullable ItemStack firedFromWeapon,
                                float explosionDamage, float explosionRadius) {
        // The entity type comes from the registry holder, so this constructor can only run after
        // registration has completed.
        super(ProjectileEntities.EXPLOSIVE_ARROW.get(), shooter, level, pickupItemStack, firedFromWeapon);
        this.pickup = Pickup.DISALLOWED;
        this.explosionDamage = explosionDamage;
        this.explosionRadius = explosionRadius;
    }

    // ── Configurable parameter setters ──────────────────────────────────────

    public void setExplosionDamage(float damage) { this.explosionDamage = damage; }

    /**
     * Changes only the radius passed to explode and used in the falloff bands. The
     * block-interaction mode still comes from config.
     */
    public void setExplosionRadius(float radius) { this.explosionRadius = radius; }

    /** Enable splitting after the first flight tick: fires N = level * 5 child arrows in a ±60° fan. */
    public void setSplittingLevel(int level) { this.splittingLevel = Math.max(0, level); }

    /** Child arrows from a split do not create further splits. */
    public boolean isSplitChild() { return this.splitChild; }

    /**
     * Friendly-fire exemptions are checked against the current owner. An arrow with no owner
     * relies only on the super check and isExempt.
     */
    @Override
    public boolean canHitEntity(net.minecraft.world.entity.Entity target) {
        return super.canHitEntity(target)
                && !ArrowFriendlyFireConfig.getInstance().isExempt(getOwner(), target);
    }

    // ── Hit handling ────────────────────────────────────────────────────────

    @Override
    protected void onHit(HitResult hitResult) {
        // A MISS result must not explode or discard the arrow. It keeps flying.
        if (hitResult.getType() == HitResult.Type.MISS) return;
        // The explosion runs only on the server, but the land event and discard run on both sides
        // so the client copy disappears at once.
        if (!this.level().isClientSide && Config.EXPLOSIVE_ARROW_ENABLED.get()) {
            explodeAt(hitResult.getLocation());
        }
        this.gameEvent(GameEvent.PROJECTILE_LAND, this.getOwner());
        this.discard();
    }

    /**
     * Damage, falloff and drop preservation are decided here through the calculator. The explode
     * call itself only receives the radius and interaction mode.
     */
    private void explodeAt(Vec3 pos) {
        if (!(this.level() instanceof ServerLevel serverLevel)) return;

        Entity owner = this.getOwner();
        // With the arrow as the direct source and the owner as the attacker, kills are credited to
        // the shooter.
        DamageSource damageSource = this.damageSources().explosion(this, owner);

        // Config values are read each time the explosion queries the calculator, not captured when
        // the arrow was created.
        ExplosionDamageCalculator calc = new ExplosionDamageCalculator() {
            @Override
            public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
                // Optionally skip item drops / XP orbs
                if (Config.EXPLOSIVE_ARROW_PRESERVE_DROPS.get()
                        && (entity instanceof ItemEntity || entity instanceof ExperienceOrb)) {
                    // Item and XP-orb entities are left undamaged, so loot from mobs killed by the
                    // blast survives it.
                    return false;
                }
                // Config off: skip owner
                return Config.EXPLOSIVE_ARROW_DAMAGE_SHOOTER.get() || entity != owner;
            }

            @Override
            public float getEntityDamageAmount(Explosion explosion, Entity entity) {
                // Stepped radial falloff, computed as follows:
                //   1. Calculate the entity's distance from the explosion center.
                //   2. Determine which quarter ring the entity falls into by slicing
                //      the distance into bands of r * 0.25:
                //        • ring 0: 0 ~ r/4   → no damage reduction (×1).
                //        • ring 1: r/4 ~ r/2 → damage reduced (×3/4).
                //        • ring 2: r/2 ~ 3r/4 → damage further reduced (×1/2).
                //        • ring 3 and beyond: 3r/4 ~ → damage quartered (×1/4).
                //
                // Equivalent formula: 1 - 0.25 * min(floor(d / (r × 0.25)), 3)
                double dist = Math.sqrt(entity.distanceToSqr(explosion.center()));
                // Example with r = 4, so bands are 1 block wide: d = 0.5 gives ×1, d = 1.5 gives
                // ×0.75, d = 2.7 gives ×0.5, and d = 3.2 or more gives ×0.25. The multiplier never
                // drops below 0.25.
                double r = (double) explosion.radius();
                int ring = (int) Math.floor(dist / (r * 0.25));
                float multiplier = 1.0f - 0.25f * Math.min(ring, 3);
                // Uses this arrow's current explosionDamage, so a setter call made before impact
                // is reflected here.
                return explosionDamage * multiplier;
            }
        };

        // A null config value would throw on the toExplosionInteraction call below.
        Config.ExplosiveArrowInteraction interaction = Config.EXPLOSIVE_ARROW_INTERACTION.get();
        serverLevel.explode(
                this,
                damageSource,
                calc,
                pos.x,
                pos.y,
                pos.z,
                explosionRadius,
                false,
                interaction.toExplosionInteraction()
        );

        // Particles are sent after the explosion on the same tick and are purely visual.
        spawnExplosionEffects(serverLevel, pos);
    }

    /**
     * Sends the explosion particle effects around the impact point.
     */
    private void spawnExplosionEffects(ServerLevel level, Vec3 pos) {
        RandomSource rng = level.random;

        // 1) Flash + core explosion puff.
        level.sendParticles(ParticleTypes.FLASH, pos.x, pos.y, pos.z, 1,
                0.0, 0.0, 0.0, 0.0);
        // Both particles use count 1 with zero spread, so each spawns exactly once at the impact
        // point.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                pos.x, pos.y, pos.z, 1, 0.0, 0.0, 0.0, 0.0);

        // 2) Main upward fireball (upper-hemisphere burst).
        for (int i = 0; i < 10; i++) {
            double ox = (rng.nextDouble() - 0.5) * 0.4;
            double oz = (rng.nextDouble() - 0.5) * 0.4;
            // With count 1, the dx/dy/dz arguments act as the velocity, so each flame rises at
            // 0.45 to 0.75.
            level.sendParticles(ParticleTypes.FLAME, pos.x + ox, pos.y, pos.z + oz,
                    1, 0.0, 0.45 + rng.nextDouble() * 0.30, 0.0, 0.0);
        }

        // 3) Extra ground-hugging burst for visibility.
        for (int i = 0; i < 24; i++) {
            double ox = (rng.nextDouble() - 0.5) * 0.9;
            double oz = (rng.nextDouble() - 0.5) * 0.9;
            level.sendParticles(ParticleTypes.FLAME, pos.x + ox, pos.y, pos.z + oz,
                    1, 0.0, 0.2 + rng.nextDouble() * 0.3, 0.0, 0.0);
        }

        // 4) Main radial fire ring.
        int ringCount = 48;
        for (int i = 0; i < ringCount; i++) {
            // Evenly spaced angles give 48 flames spreading horizontally at speed 0.62.
            double angle = (i / (double) ringCount) * Math.PI * 2.0;
            level.sendParticles(ParticleTypes.SMALL_FLAME, pos.x, pos.y + 0.2, pos.z,
                    1, Math.cos(angle) * 0.62, 0.03, Math.sin(angle) * 0.62, 0.0);
        }

        // 5) LAVA shockwave.
        int lavaCount = 40;
        for (int i = 0; i < lavaCount; i++) {
            // The 0.12 rad offset moves the lava ring so its spokes do not line up with the flame
            // ring.
            double angle = (i / (double) lavaCount) * Math.PI * 2.0 + 0.12;
            level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y + 0.4, pos.z,
                    1, Math.cos(angle) * 0.95, 0.08, Math.sin(angle) * 0.95, 0.0);
        }

        // 6) Scattered irregular effect to avoid template-like appearance.
        for (int i = 0; i < 12; i++) {
            double ox = (rng.nextDouble() - 0.5) * 0.6;
            double oz = (rng.nextDouble() - 0.5) * 0.6;
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.x + ox, pos.y + 0.2, pos.z + oz,
                    1,
                    (rng.nextDouble() - 0.5) * 0.06,
                    0.18 + rng.nextDouble() * 0.22,
                    (rng.nextDouble() - 0.5) * 0.06,
                    0.0);
        }
    }

    // ── Tick / misc ─────────────────────────────────────────────────────────

    @Override
    public void setRemainingFireTicks(int ticks) {
        // No-op so the arrow cannot be ignited by lava, fire aspect arrows, etc.
    }

    /**
     * The item returned for this arrow. Pickup is disallowed, so players never collect it in
     * normal flight.
     */
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.EXPLOSIVE_ARROW.get());
    }

    @Override
    public void tick() {
        super.tick();
        // Splitting: fire child arrows after the first flight tick once the shooter is valid.
        if (!this.level().isClientSide && !splitDone && splittingLevel > 0 && tickCount >= 1) {
            // The flag is set before doSplit so the split is attempted at most once, even if
            // doSplit returns early. The flag is also saved, so a reload does not split again.
            splitDone = true;
            doSplit();
        }
        // The lifetime check runs after splitting, so a split always happens before removal.
        if (!this.level().isClientSide && this.tickCount > LIFETIME_TICKS) {
            this.discard();
        }
    }

    /**
     * Splits this arrow into (level * 5) children spread evenly over a ±60° fan.
     * Each child inherits the current velocity rotated by one fan slot, and is configured as a
     * non-splitting child so it cannot create further splits.
     */
    private void doSplit() {
        // Without a living owner no children are made, and because splitDone is already true, the
        // arrow never tries again.
        if (!(this.getOwner() instanceof LivingEntity shooter)) return;
        Vec3 vel = this.getDeltaMovement();
        // A near-zero velocity cannot be normalized into a direction, so the split is skipped.
        if (vel.lengthSqr() < 1.0e-8) return;

        ItemStack firedFrom = this.getWeaponItem();
        // An empty weapon stack is passed to the children as null.
        if (firedFrom != null && firedFrom.isEmpty()) firedFrom = null;

        // Total projectiles = level * 5; step between angles = 120° / (total - 1).
        int n = splittingLevel * 5;
        double halfSpread = 60.0;
        // Level 1 gives n = 5 and a step of 30°, so children fly at -60, -30, 0, 30 and 60°. Level
        // 2 gives n = 10 and a step of about 13.3°. The guard keeps n ≤ 1 from dividing by zero.
        double step = n > 1 ? (2.0 * halfSpread) / (n - 1) : 0.0;

        for (int i = 0; i < n; i++) {
            double angleDeg = -halfSpread + i * step;
            double angleRad = angleDeg * Mth.DEG_TO_RAD;
            ExplosiveArrowEntity child = new ExplosiveArrowEntity(
                    this.level(), shooter, this.getPickupItemStackOrigin(), firedFrom,
                    explosionDamage, explosionRadius);
            child.setPos(this.position());
            // yRot turns the direction about the vertical axis only, so the fan is horizontal.
            // Every child keeps the parent's speed.
            child.setDeltaMovement(vel.normalize().yRot((float) angleRad).scale(vel.length()));
            child.setCritArrow(this.isCritArrow());
            child.pickup = Pickup.DISALLOWED;
            // Zeroing the level is what stops a child from splitting, since tick only checks
            // splittingLevel. splitChild is informational.
            child.setSplittingLevel(0);   // child doesn't split again
            child.splitChild = true;
            // The children are added alongside the parent, which keeps flying.
            this.level().addFreshEntity(child);
        }
    }

    // ── NBT persistence ─────────────────────────────────────────────────────

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat(TAG_EXPLOSION_DAMAGE, explosionDamage);
        tag.putFloat(TAG_EXPLOSION_RADIUS, explosionRadius);
        tag.putInt(TAG_SPLITTING_LEVEL, splittingLevel);
        tag.putBoolean(TAG_SPLIT_DONE, splitDone);
        tag.putBoolean(TAG_SPLIT_CHILD, splitChild);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains(TAG_EXPLOSION_DAMAGE)) explosionDamage = tag.getFloat(TAG_EXPLOSION_DAMAGE);
        if (tag.contains(TAG_EXPLOSION_RADIUS)) explosionRadius = tag.getFloat(TAG_EXPLOSION_RADIUS);
        if (tag.contains(TAG_SPLITTING_LEVEL)) splittingLevel = tag.getInt(TAG_SPLITTING_LEVEL);
        if (tag.contains(TAG_SPLIT_DONE)) splitDone = tag.getBoolean(TAG_SPLIT_DONE);
        if (tag.contains(TAG_SPLIT_CHILD)) splitChild = tag.getBoolean(TAG_SPLIT_CHILD);
    }
}
