// Stand-in for Minecraft's AbstractHurtingProjectile: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A fireball-like projectile: no gravity; each tick it moves by its motion, then speeds up along
 * its heading by accelerationPower and loses 5% to drag. It goes away after LIFETIME ticks (the
 * stand-in world unloads nothing, so a miss would otherwise fly forever).
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    private static final double INERTIA = 0.95;
    private static final int LIFETIME = 600;

    public double accelerationPower = 0.1;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    /** Starts at the owner's position, heading along {@code movement}. */
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner,
                                        Vec3 movement, Level level) {
        this(type, level);
        setOwner(owner);
        setPos(owner.getX(), owner.getY(), owner.getZ());
        setDeltaMovement(movement.normalize().scale(accelerationPower));
        faceMotion(movement);
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount > LIFETIME) {
            discard();
            return;
        }
        if (shouldBurn()) {
            setRemainingFireTicks(20);
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved()) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (motion.lengthSqr() > 0.0) {
            motion = motion.add(motion.normalize().scale(accelerationPower));
        }
        // Always 0.95 here; Minecraft uses a lower inertia in water.
        setDeltaMovement(motion.scale(INERTIA));
        faceMotion(motion);
    }

    /** Whether the projectile itself burns while flying. */
    protected boolean shouldBurn() {
        return true;
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("acceleration_power", accelerationPower);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("acceleration_power")) {
            accelerationPower = tag.getDouble("acceleration_power");
        }
    }
}
