// Stand-in for Minecraft's Projectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An entity fired by an owner. It cannot hit its owner until it has left the owner's box; a hit
 * goes to onHit, which hands entity hits to onHitEntity and block hits to onHitBlock.
 */
public abstract class Projectile extends Entity {
    private static final String TAG_OWNER = "Owner";

    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    /** The owner; after a reload it is found again by its UUID among the level's entities. */
    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null) {
            for (Entity entity : level().getEntities().getAll()) {
                if (ownerUUID.equals(entity.getUUID())) {
                    cachedOwner = entity;
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    public void tick() {
        if (!leftOwner) {
            leftOwner = hasLeftOwner();
        }
        super.tick();
    }

    private boolean hasLeftOwner() {
        Entity owner = getOwner();
        if (owner == null) {
            return true;
        }
        AABB around = getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0);
        return !owner.getBoundingBox().intersects(around);
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive()) {
            return false;
        }
        // Only the owner is skipped here; Minecraft also skips anything in the owner's vehicle
        // stack until the projectile has left.
        return leftOwner || target != getOwner();
    }

    /** Sets the motion to the direction (normalised) times velocity, spread by inaccuracy, and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize();
        Vec3 spread = new Vec3(random.nextGaussian(), random.nextGaussian(), random.nextGaussian())
                .scale(0.0075 * inaccuracy);
        Vec3 motion = direction.add(spread).scale(velocity);
        setDeltaMovement(motion);
        faceMotion(motion);
    }

    /** Shoots along a rotation (pitch, yaw in degrees), adding the shooter's own motion. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double radX = Math.toRadians(xRot);
        double radY = Math.toRadians(yRot);
        double radXRoll = Math.toRadians(xRot + roll);
        double x = -Math.sin(radY) * Math.cos(radX);
        double y = -Math.sin(radXRoll);
        double z = Math.cos(radY) * Math.cos(radX);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
    }

    /** Turns the projectile to face along its motion. */
    protected void faceMotion(Vec3 motion) {
        double horizontal = Math.sqrt(motion.horizontalDistanceSqr());
        setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(motion.y, horizontal)));
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID(TAG_OWNER, ownerUUID);
        }
        tag.putBoolean("LeftOwner", leftOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID(TAG_OWNER)) {
            ownerUUID = tag.getUUID(TAG_OWNER);
            cachedOwner = null;
        }
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
