// Stand-in for Minecraft's AbstractArrow: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: it flies by its motion each tick (drag 0.99, gravity 0.05 unless it has no gravity),
 * hurts the first entity it meets by speed times base damage, and sticks in the first solid
 * block, where it stays for 1200 ticks.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    private static final double DRAG = 0.99;
    private static final double GRAVITY = 0.05;
    private static final int LIFE_IN_GROUND = 1200;

    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    @Nullable
    private BlockPos stuckIn;
    private int life;
    private double baseDamage = 2.0;
    private boolean critArrow;
    private ItemStack pickupItemStack;
    @Nullable
    private ItemStack firedFromWeapon;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
        this.pickupItemStack = getDefaultPickupItem();
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
    }

    @Override
    public void setOwner(@Nullable Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player) {
            pickup = Pickup.ALLOWED;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (inGround) {
            if (stuckIn != null && level().getBlockState(stuckIn).isSolid()) {
                if (++life >= LIFE_IN_GROUND) {
                    discard();
                }
                return;
            }
            // The block it stuck in is gone: fall again.
            inGround = false;
            stuckIn = null;
            life = 0;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        if (isRemoved() || inGround) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        // Drag is 0.99 everywhere in this stub, while Minecraft's arrow slows much harder (inertia
        // 0.6) when it is in water.
        motion = motion.scale(DRAG);
        if (!isNoGravity()) {
            motion = motion.add(0.0, -GRAVITY, 0.0);
        }
        setDeltaMovement(motion);
        faceMotion(motion);
    }

    /** Hurts the target by speed times base damage (1.5x for a critical arrow), then goes away; bounces back if the hurt was refused. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // A critical arrow gets a flat 1.5x here; in Minecraft it instead adds a random bonus of
        // up to about half the rounded damage.
        float damage = (float) Math.ceil(getDeltaMovement().length() * baseDamage);
        if (critArrow) {
            damage *= 1.5F;
        }
        DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
        if (isOnFire()) {
            target.setRemainingFireTicks(100);
        }
        if (target.hurt(source, damage)) {
            playSound(getDefaultHitGroundSoundEvent(), 1.0F, 1.0F);
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    /** Sticks in the block just in front of the hit face and stops. */
    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        Vec3 motion = getDeltaMovement();
        Vec3 back = motion.normalize().scale(0.05);
        Vec3 at = result.getLocation().subtract(back);
        setPos(at.x, at.y, at.z);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
        stuckIn = result.getBlockPos();
        life = 0;
        critArrow = false;
        // The pitch is a fixed 1.2 in this stub, where Minecraft divides 1.2 by a random factor
        // between 0.9 and 1.1.
        playSound(getDefaultHitGroundSoundEvent(), 1.0F, 1.2F);
    }

    protected SoundEvent getDefaultHitGroundSoundEvent() {
        return SoundEvents.ARROW_HIT;
    }

    protected abstract ItemStack getDefaultPickupItem();

    protected ItemStack getPickupItemStackOrigin() {
        return pickupItemStack;
    }

    /** The weapon the arrow was fired from, or null. */
    @Nullable
    public ItemStack getWeaponItem() {
        return firedFromWeapon;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setCritArrow(boolean critArrow) {
        this.critArrow = critArrow;
    }

    public boolean isCritArrow() {
        return critArrow;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("pickup", pickup.ordinal());
        tag.putBoolean("inGround", inGround);
        if (stuckIn != null) {
            tag.putInt("stuckX", stuckIn.getX());
            tag.putInt("stuckY", stuckIn.getY());
            tag.putInt("stuckZ", stuckIn.getZ());
        }
        tag.putInt("life", life);
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("crit", critArrow);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.values()[tag.getInt("pickup")];
        inGround = tag.getBoolean("inGround");
        stuckIn = tag.contains("stuckX")
                ? new BlockPos(tag.getInt("stuckX"), tag.getInt("stuckY"), tag.getInt("stuckZ")) : null;
        life = tag.getInt("life");
        if (tag.contains("damage")) {
            baseDamage = tag.getDouble("damage");
        }
        critArrow = tag.getBoolean("crit");
    }
}
