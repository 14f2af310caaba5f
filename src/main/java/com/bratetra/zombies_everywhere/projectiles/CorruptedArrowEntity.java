package com.bratetra.zombies_everywhere.projectiles;

import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Corrupted Arrow Entity - Enhanced projectile with:
 * - Friendly fire exemptions from config
 * - Piercing (up to piercing level * 5 hits, with damage decay)
 * - Splitting into a fan of sub-arrows
 */
public class CorruptedArrowEntity extends AbstractArrow {

    /**
     * NBT keys carry a "Corrupted" prefix so they cannot clash with AbstractArrow's own tags in
     * the same compound.
     */
    private static final String TAG_PIERCING_LEVEL = "CorruptedPiercingLevel";
    private static final String TAG_HIT_COUNT = "CorruptedHitCount";
    private static final String TAG_MAX_PIERCE = "CorruptedMaxPierce";
    private static final String TAG_HIT_ENTITIES = "CorruptedHitEntities";
    private static final String TAG_SPLITTING_LEVEL = "CorruptedSplittingLevel";
    private static final String TAG_SPLIT_DONE = "CorruptedSplitDone";

    /**
     * Piercing level and hit count are synced to the client; splitting state and the hit set stay
     * on the server.
     */
    private static final EntityDataAccessor<Integer> DATA_PIERCING_LEVEL =
            SynchedEntityData.defineId(CorruptedArrowEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_HIT_COUNT =
            SynchedEntityData.defineId(CorruptedArrowEntity.class, EntityDataSerializers.INT);

    /**
     * maxPierceCount is always piercingLevel * 5. It is recomputed on sync and stored separately
     * in NBT.
     */
    private int piercingLevel = 0;
    private int hitCount = 0;
    private int maxPierceCount = 0;
    /**
     * Entity ids already damaged by this arrow, so each entity is hit at most once.
     */
    private final Set<Integer> hitEntities = new HashSet<>();

    private int splittingLevel = 0;
    /**
     * Set before doSplit runs, so splitting happens only once, even if no sub-arrows are spawned.
     */
    private boolean splitDone = false; // Server-side flag, not synced to client

    public CorruptedArrowEntity(EntityType<? extends CorruptedArrowEntity> type, Level level) {
        super(type, level);
    }

    @SuppressWarnings("removal")
    public CorruptedArrowEntity(Level level, LivingEntity shooter, ItemStack arrowStack, @Nullable ItemStack weapon, int piercingLevel) {
        // The spawn point is moved to just below the shooter's eyes, centred on the shooter.
        super(ProjectileEntities.CORRUPTED_ARROW.get(), shooter, level, arrowStack, weapon);
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        this.piercingLevel = piercingLevel;
        // For example, piercing level 2 allows up to 10 entity hits.
        this.maxPierceCount = piercingLevel * 5;
        this.hitCount = 0;
        // Corrupted arrows can never be picked up, whether they were shot or split off.
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
        this.entityData.set(DATA_PIERCING_LEVEL, piercingLevel);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.@NotNull Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_PIERCING_LEVEL, 0);
        builder.define(DATA_HIT_COUNT, 0);
    }

    /**
     * This runs on the client when synced values arrive, keeping the local fields in line with the
     * server.
     */
    @Override
    public void onSyncedDataUpdated(@NotNull EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (DATA_PIERCING_LEVEL.equals(key)) {
            this.piercingLevel = this.entityData.get(DATA_PIERCING_LEVEL);
            this.maxPierceCount = this.piercingLevel * 5;
        }
        if (DATA_HIT_COUNT.equals(key)) {
            this.hitCount = this.entityData.get(DATA_HIT_COUNT);
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Dynamic splitting logic
        // We check after super.tick() to ensure the arrow has had at least one tick to move/update its delta movement.
        // Vanilla arrows typically have a delta movement after the first tick.
        if (!level().isClientSide && !splitDone && splittingLevel > 0 && tickCount >= 1) {
            // The flag is set before splitting, so an early return in doSplit still counts as
            // done.
            splitDone = true;
            doSplit();
        }

        // A hard lifetime of 200 ticks (10 s) removes the arrow even if it is stuck or still
        // flying.
        if (!level().isClientSide && this.tickCount >= 200) {
            this.discard();
        }
    }

    /**
     * Negative levels are clamped to 0, which disables splitting.
     */
    public void setSplittingLevel(int level) {
        this.splittingLevel = Math.max(0, level);
    }

    /**
     * Sub-arrows fan out in the horizontal plane around the current heading, all at the same
     * speed.
     */
    private void doSplit() {
        if (!(getOwner() instanceof LivingEntity shooter)) {
            return;
        }

        Vec3 originalDelta = this.getDeltaMovement();
        // A near-zero velocity has no usable direction to normalise, so no split happens.
        if (originalDelta.lengthSqr() < 1.0e-8) {
            return;
        }

        // Use our stored weapon item
        ItemStack weapon = this.getWeaponItem();
        // An empty weapon stack is passed on as null.
        if (weapon != null && weapon.isEmpty()) {
            weapon = null;
        }

        // Level 1 gives 5 arrows; level 2 gives 10.
        int splitCount = splittingLevel * 5;
        double spreadAngle = 60.0; // degrees
        // With 5 arrows the step is 120 / 4 = 30°, giving -60, -30, 0, 30 and 60 degrees. A single
        // arrow uses a step of 0.
        double angleStep = (splitCount > 1) ? (spreadAngle * 2) / (splitCount - 1) : 0;

        for (int i = 0; i < splitCount; i++) {
            double angle = (-spreadAngle + i * angleStep) * Mth.DEG_TO_RAD;
            CorruptedArrowEntity arrow = new CorruptedArrowEntity(level(), shooter, getPickupItemStackOrigin(), weapon, piercingLevel);

            arrow.setPos(this.position());
            // The yaw rotation keeps the vertical part of the velocity, and the scale restores the
            // original speed.
            arrow.setDeltaMovement(originalDelta.normalize().yRot((float) angle).scale(originalDelta.length()));
            arrow.setBaseDamage(this.getBaseDamage());
            arrow.setCritArrow(this.isCritArrow());

            // Sub-arrows can't be picked up and shouldn't split again
            arrow.markCannotBePickedUp();
            // Sub-arrows get level 0, so they never split again.
            arrow.setSplittingLevel(0);

            level().addFreshEntity(arrow);
        }
    }

    public int getPiercingLevel() {
        return this.entityData.get(DATA_PIERCING_LEVEL);
    }

    public boolean isStuck() {
        return this.inGround;
    }

    /**
     * Entity hits skip vanilla arrow handling and use the custom piercing logic; block hits use
     * the vanilla path.
     */
    @Override
    protected void onHit(@NotNull HitResult result) {
        HitResult.Type resultType = result.getType();

        if (resultType == HitResult.Type.ENTITY) {
            this.onHitEntity((EntityHitResult) result);
        } else if (resultType == HitResult.Type.BLOCK) {
            super.onHit(result);
        }

        if (resultType != HitResult.Type.MISS) {
            this.gameEvent(GameEvent.PROJECTILE_LAND, this.getOwner());
        }
    }

    /**
     * Exemptions are checked only after vanilla rules pass. Everything else, zombies included, can
     * be hit.
     */
    @Override
    public boolean canHitEntity(Entity target) {
        // Check base rules first (cannot hit owner, etc.)
        if (!super.canHitEntity(target)) {
            return false;
        }

        // Check custom exemptions from config file
        // This allows blocking arrows to hit specific mobs (e.g. followers) even if piercing
        if (ArrowFriendlyFireConfig.getInstance().isExempt(getOwner(), target)) {
            return false;
        }

        // Always allow hitting everything else (including zombies!)
        return true;
    }

    /**
     * Applies one hit, then either removes the arrow or looks for the next target in the same
     * tick.
     */
    protected void onHitEntity(@NotNull EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = this.getOwner();

        // Server side only
        if (this.level().isClientSide) {
            return;
        }

        // Add to hit set - if false, we already hit this entity, so skip
        if (!this.hitEntities.add(target.getId())) {
            // A duplicate hit on an entity does nothing, not even the sound or a hit count.
            return;
        }

        // Calculate damage based on velocity and weapon power
        float velocity = (float) this.getDeltaMovement().length();
        // Damage is speed times base damage, for example 3.0 × 2.0 = 6.0.
        float damage = Mth.clamp(velocity * (float) this.getBaseDamage(), 0.0f, Integer.MAX_VALUE);

        // Piercing level damage decay
        if (piercingLevel > 0 && hitCount > 0) {
            // Each earlier hit takes off 2%, so the 10th extra hit deals 80%. The floor of 10% is
            // reached at 45 hits.
            float decayFactor = Math.max(0.1f, 1.0f - (0.02f * hitCount));
            damage *= decayFactor;
        }

        // Apply fire effect if present
        if (this.isOnFire()) {
            target.setRemainingFireTicks(100);
        }

        // Arrow damage attributed to the owner, or to this arrow if there is none
        DamageSource damageSource = this.damageSources().arrow(this, owner != null ? owner : this);

        // Force damage to be applied even if target is in invulnerable time
        if (target instanceof LivingEntity livingTarget) {
            // Clearing invulnerability lets several arrows from a split land on one target in the
            // same tick.
            livingTarget.invulnerableTime = 0; // Reset invulnerability frames
        }

        target.hurt(damageSource, damage);

        // Play hit sound
        this.playSound(this.getDefaultHitGroundSoundEvent(), 1.0F, 1.2f / (this.random.nextFloat() * 0.2F + 0.9F));

        // Update hit count
        this.hitCount++;
        if (!this.level().isClientSide) {
            this.entityData.set(DATA_HIT_COUNT, this.hitCount);
        }

        // Check pierce limit
        if (piercingLevel <= 0 || hitCount >= maxPierceCount) {
            // An arrow with no piercing level stops at its first entity hit.
            this.discard();
        } else {
            // Arrow continues piercing - check for additional entities on the same tick
            this.continuePiercing();
        }
    }

    /**
     * Continue checking for entities in the piercing path after hitting one.
     * This allows hitting multiple entities on the same tick.
     */
    private void continuePiercing() {
        // The arrow may already be discarded once the pierce limit is reached.
        if (this.isRemoved()) {
            return;
        }

        Vec3 motion = this.getDeltaMovement();
        // With no motion there is no path to search.
        if (motion.lengthSqr() < 1.0e-8) {
            return;
        }

        // Searches one tick of travel ahead, with the box widened by 1.0 and a hit margin of 0.3.
        Vec3 startPos = this.position();
        Vec3 endPos = startPos.add(motion);

        // Expand search box
        AABB searchBox = this.getBoundingBox()
                .expandTowards(motion)
                .inflate(1.0);

        // Find entities that haven't been hit yet
        EntityHitResult result = ProjectileUtil.getEntityHitResult(
                this.level(),
                this,
                startPos,
                endPos,
                searchBox,
                entity -> this.canHitEntity(entity) && !this.hitEntities.contains(entity.getId()),
                0.3f
        );

        // This recursion ends because each hit adds the target to hitEntities and increases
        // hitCount.
        if (result != null && result.getType() == HitResult.Type.ENTITY) {
            // Hit another entity - process it recursively
            this.onHitEntity(result);
        }
    }

    /**
     * Arrows with any piercing level fly straight with no gravity.
     */
    @Override
    public boolean isNoGravity() {
        // Keep magical arrows straight when piercing
        return this.piercingLevel > 0 || super.isNoGravity();
    }

    @Override
    @NotNull
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.ARROW);
    }

    /**
     * Mark this arrow as un-pickupable (used for split arrows)
     */
    public void markCannotBePickedUp() {
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    /**
     * Saves piercing and split state along with the hit ids, so a reloaded arrow does not split
     * again or hit the same entities twice.
     */
    @Override
    public void addAdditionalSaveData(@NotNull CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putInt(TAG_PIERCING_LEVEL, this.piercingLevel);
        compound.putInt(TAG_HIT_COUNT, this.hitCount);
        compound.putInt(TAG_MAX_PIERCE, this.maxPierceCount);
        compound.putInt(TAG_SPLITTING_LEVEL, this.splittingLevel);
        compound.putBoolean(TAG_SPLIT_DONE, this.splitDone);

        ListTag hitList = new ListTag();
        for (int id : this.hitEntities) {
            CompoundTag entry = new CompoundTag();
            entry.putInt("Id", id);
            hitList.add(entry);
        }
        compound.put(TAG_HIT_ENTITIES, hitList);
    }

    @Override
    public void readAdditionalSaveData(@NotNull CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        // Missing keys read as 0 or false, so older saved arrows load with no piercing and no
        // splitting.
        this.piercingLevel = compound.getInt(TAG_PIERCING_LEVEL);
        this.hitCount = compound.getInt(TAG_HIT_COUNT);
        this.maxPierceCount = compound.getInt(TAG_MAX_PIERCE);
        this.splittingLevel = compound.getInt(TAG_SPLITTING_LEVEL);
        this.splitDone = compound.getBoolean(TAG_SPLIT_DONE);

        this.hitEntities.clear();
        if (compound.contains(TAG_HIT_ENTITIES)) {
            ListTag hitList = compound.getList(TAG_HIT_ENTITIES, 10); // 10 = Tag.TAG_COMPOUND
            for (int i = 0; i < hitList.size(); i++) {
                this.hitEntities.add(hitList.getCompound(i).getInt("Id"));
            }
        }
    }
}
