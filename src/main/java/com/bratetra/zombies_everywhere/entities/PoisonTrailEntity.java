/*
 * Implements a stationary poison pool that, on the server, slows and periodically damages living
 * entities inside its horizontal radius until its life runs out; clients only draw particles from
 * the synced radius. spawn sets the radius, lifetime and a random slow strength, then tick drives
 * two independent cycles. Every five remaining-life ticks, the set of slowed entities is
 * reconciled with a fresh scan, and on the damage interval everyone inside is hurt. Each pool owns
 * its own speed modifier ID, and removal strips it from every entity still tracked.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.jetbrains.annotations.Nullable;

public class PoisonTrailEntity extends Entity {

    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(
            PoisonTrailEntity.class,
            EntityDataSerializers.FLOAT
    );

    private static final int TRAIL_COLOR = 0xFF4E9331;
    private static final int REFRESH_INTERVAL = 5;

    private int lifeTicks;
    private float slowFactor;
    /**
     * Entities currently carrying this pool's slow modifier; membership ensures each gets it once
     * and that remove can undo it.
     */
    private final Set<LivingEntity> slowed = new HashSet<>();

    @Nullable
    private DamageSource poisonSource;

    public PoisonTrailEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public static void spawn(Level level, double x, double y, double z) {
        PoisonTrailEntity pool = new PoisonTrailEntity(ZombieEntities.POISON_TRAIL.get(), level);
        pool.setPos(x, y, z);
        pool.setRadius((float) (double) Config.POISON_TRAIL_RADIUS.get());
        // Lifetime is at least one tick even if the configured duration is zero or negative.
        pool.lifeTicks = Math.max(1, Config.POISON_TRAIL_DURATION_TICKS.get());
        double min = Config.POISON_TRAIL_SLOW_MIN_PERCENT.get();
        // Max is raised to min when configured lower, so the slow is drawn from [min, max) or is
        // exactly min.
        double max = Math.max(min, Config.POISON_TRAIL_SLOW_MAX_PERCENT.get());
        pool.slowFactor = (float) (min + level.getRandom().nextDouble() * (max - min));
        level.addFreshEntity(pool);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RADIUS, 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    public void setRadius(float radius) {
        if (!this.level().isClientSide) {
            // Only the server writes the synced radius, clamped to 0.1–8 blocks, so a configured
            // 10 becomes 8.
            this.getEntityData().set(DATA_RADIUS, Mth.clamp(radius, 0.1F, 8.0F));
        }
    }

    public float getRadius() {
        return this.getEntityData().get(DATA_RADIUS);
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide) {
            tickClientVisual();
            return;
        }

        // The pool is discarded on the tick after lifeTicks reaches 0, so the last refresh and
        // damage happen at 0.
        if (this.lifeTicks <= 0) {
            this.discard();
            return;
        }

        this.lifeTicks--;

        // Both cycles are keyed to remaining life: with a duration of 100 and a damage interval of
        // 20, refreshes run at 95, 90 … 0 and damage at 80, 60, 40, 20 and 0.
        if (this.lifeTicks % REFRESH_INTERVAL == 0) {
            refreshVictims();
        }

        int damageInterval = Config.POISON_TRAIL_DAMAGE_INTERVAL_TICKS.get();
        // An interval of zero or less turns damage off and keeps the modulo from dividing by zero.
        if (damageInterval > 0 && this.lifeTicks % damageInterval == 0) {
            dealPoisonDamage();
        }
    }

    private void refreshVictims() {
        List<LivingEntity> inside = scanVictims();

        for (LivingEntity entity : inside) {
            // add returns true only for untracked entities, so each entity receives this pool's
            // modifier once.
            if (this.slowed.add(entity)) {
                applySlow(entity);
            }
        }

        Iterator<LivingEntity> iterator = this.slowed.iterator();
        while (iterator.hasNext()) {
            LivingEntity entity = iterator.next();
            // Entities that died or left lose the slow and are dropped; those just added stay
            // because they are in the inside list.
            if (entity.isAlive() && inside.contains(entity)) {
                continue;
            }
            removeSlow(entity);
            iterator.remove();
        }
    }

    private void dealPoisonDamage() {
        float amount = (float) (double) Config.POISON_TRAIL_DAMAGE_AMOUNT.get();
        if (amount <= 0.0F) {
            return;
        }

        DamageSource source = poisonSource();
        // Damage uses its own scan rather than the slowed set, so an entity that walked in since
        // the last refresh is hurt before it is slowed.
        for (LivingEntity entity : scanVictims()) {
            entity.hurt(source, amount);
        }
    }

    private List<LivingEntity> scanVictims() {
        float radius = getRadius();
        float radiusSqr = radius * radius;
        List<LivingEntity> victims = new ArrayList<>();
        // The box is only a coarse filter; the horizontal distance check below makes the area a
        // circle, and height is bounded only by the 1.5-block inflation. With radius 2, an entity
        // at dx 1.5, dz 1.5 is inside the box, but 4.5 exceeds 4, so it is left out.
        List<LivingEntity> nearby = this.level().getEntitiesOfClass(
                LivingEntity.class, getBoundingBox().inflate(radius, 1.5, radius));
        for (LivingEntity entity : nearby) {
            if (!affects(entity)) {
                continue;
            }
            double dx = entity.getX() - this.getX();
            double dz = entity.getZ() - this.getZ();
            if (dx * dx + dz * dz <= radiusSqr) {
                victims.add(entity);
            }
        }
        return victims;
    }

    private boolean affects(LivingEntity entity) {
        // Zombies, undead-tagged mobs, spectators and creative players are neither slowed nor
        // damaged.
        if (entity instanceof Zombie
                || entity.getType().is(EntityTypeTags.UNDEAD)) {
            return false;
        }
        if (entity instanceof Player player
                && (player.isSpectator() || player.getAbilities().instabuild)) {
            return false;
        }
        return true;
    }

    /**
     * The entity ID makes the modifier unique per pool, so overlapping pools stack their slows and
     * one pool's removal leaves the others in place.
     */
    private ResourceLocation slowModifierId() {
        return ResourceLocation.fromNamespaceAndPath(
                "zombies_everywhere", "poison_trail_slow_" + this.getId());
    }

    private void applySlow(LivingEntity entity) {
        AttributeInstance attribute = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        // Entities without a movement speed attribute stay tracked but get no modifier.
        if (attribute == null) {
            return;
        }
        // ADD_MULTIPLIED_TOTAL multiplies the final speed by one plus the amount, so a slowFactor
        // of 0.25 leaves 75% of the speed.
        attribute.addTransientModifier(new AttributeModifier(
                slowModifierId(), -this.slowFactor, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private void removeSlow(LivingEntity entity) {
        AttributeInstance attribute = entity.getAttribute(Attributes.MOVEMENT_SPEED);
        if (attribute != null) {
            attribute.removeModifier(slowModifierId());
        }
    }

    private DamageSource poisonSource() {
        // Built once on first use, falling back to the magic damage type when the NeoForge poison
        // type is not registered; on a client level it stays null.
        if (this.poisonSource == null && this.level() instanceof ServerLevel serverLevel) {
            Registry<DamageType> registry = serverLevel.registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE);
            Holder<DamageType> type = registry.getHolder(NeoForgeMod.POISON_DAMAGE)
                    .orElseGet(() -> registry.getHolderOrThrow(DamageTypes.MAGIC));
            this.poisonSource = new DamageSource(type);
        }
        return this.poisonSource;
    }

    @Override
    public void remove(RemovalReason reason) {
        // Stripping the slow on any removal, not just expiry, covers pools that are discarded or
        // unloaded early.
        if (!this.level().isClientSide) {
            for (LivingEntity entity : this.slowed) {
                removeSlow(entity);
            }
            this.slowed.clear();
        }
        super.remove(reason);
    }

    private void tickClientVisual() {
        if (this.tickCount % 5 != 0) {
            return;
        }

        float radius = getRadius();
        // Particle count grows with area and is clamped to 1–16: radius 1 gives 2, radius 2 gives
        // 6, radius 3 gives 14 and radius 4 gives 16.
        int count = Mth.clamp(Mth.ceil(radius * radius * 1.5F), 1, 16);
        for (int i = 0; i < count; i++) {
            float angle = this.random.nextFloat() * (float) (Math.PI * 2);
            // The square root of a uniform value spreads particles evenly over the disc's area
            // instead of crowding the centre.
            float distance = Mth.sqrt(this.random.nextFloat()) * radius;
            this.level().addParticle(
                    ColorParticleOption.create(
                            ParticleTypes.ENTITY_EFFECT, TRAIL_COLOR),
                    this.getX() + Mth.cos(angle) * distance,
                    this.getY() + 0.1 + this.random.nextDouble() * 0.25,
                    this.getZ() + Mth.sin(angle) * distance,
                    0.0, 0.02, 0.0
            );
        }
    }
}
