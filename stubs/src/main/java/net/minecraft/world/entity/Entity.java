// Stand-in for Minecraft's Entity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.capabilities.EntityCapability;

/**
 * Anything in a level: position, rotation, motion, bounding box, fire, removal state, synced
 * data and the NeoForge persistent tag. Entities move where they are told; {@link #move}
 * stops them at solid blocks (the level answers {@code noCollision}).
 */
public abstract class Entity {
    public enum RemovalReason {
        /**
         * Vanilla also has UNLOADED_WITH_PLAYER, and each reason tells whether it should destroy
         * and whether it should save; this stub keeps only the destroy flag and never reads it.
         */
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double GROUND_PROBE = 1.0E-4;

    private final EntityType<?> type;
    private final Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;

    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hasImpulse;
    public float fallDistance;
    public boolean noPhysics;
    private boolean swimming;
    public int tickCount;
    private int remainingFireTicks;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private Component customName;
    @Nullable
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        // Vanilla defines its own entries first (shared flags, air supply, custom name, silent, no
        // gravity, pose, frozen ticks) and then asks the subclass; here the synced data holds only
        // what the subclass defines.
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    // ---- identity ----

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** NeoForge's per-entity tag for mods; created on first use. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** NeoForge data attachment: this entity's value, made from the type's default on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> attachment = type.get();
        return (T) attachments.computeIfAbsent(attachment, k -> attachment.createDefault());
    }

    /** Sets this entity's value of the attachment; returns the previous one (or null). */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return (T) attachments.put(type.get(), value);
    }

    /** NeoForge: what this entity offers for a capability asked without context, or null. */
    @Nullable
    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    /** A game event (vibration); no listeners exist in the stand-in world, so nothing hears it. */
    public void gameEvent(Holder<GameEvent> event, @Nullable Entity entity) {
    }

    // ---- names ----

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    public Component getTypeName() {
        return type.getDescription();
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- position and rotation ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public double getRandomX(double scale) {
        return x + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public double getRandomY() {
        return y + getBbHeight() * random.nextDouble();
    }

    public double getRandomZ(double scale) {
        return z + getBbWidth() * (2.0 * random.nextDouble() - 1.0) * scale;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float halfWidth = getBbWidth() / 2.0F;
        this.bb = new AABB(x - halfWidth, y, z - halfWidth, x + halfWidth, y + getBbHeight(), z + halfWidth);
    }

    public void moveTo(double x, double y, double z) {
        moveTo(x, y, z, yRot, xRot);
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        setYRot(yRot);
        setXRot(xRot);
        this.yRotO = this.yRot;
        this.xRotO = this.xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        // Vanilla's setXRot does not clamp; only moveTo clamps pitch to -90..90. This stub clamps
        // on every set, so a pitch of 120 is stored as 90.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** Unit vector the entity faces, from its pitch and yaw. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public float getBbWidth() {
        // Vanilla takes width and height from the current dimensions, which change with pose and
        // scale; this stub always uses the type's fixed size.
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getEyeHeight() {
        // Vanilla's eye height follows the current pose, for example when crouching; here it is
        // always the type's value.
        return type.getEyeHeight();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.getX(), other.getY(), other.getZ());
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    /** Nothing in the stand-in turns gravity off; the mod's arrows override this. */
    public boolean isNoGravity() {
        return false;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isInWater() {
        // Any fluid at the block position counts, lava included, and it is checked live; vanilla
        // returns a flag refreshed each tick from water touching the bounding box.
        return !level.getBlockState(blockPosition()).getFluidState().isEmpty();
    }

    protected float maxUpStep() {
        return 0.0F;
    }

    /**
     * Moves by {@code motion}, one axis at a time (Y, then X, then Z); an axis that would run
     * into a solid block is shortened to the free distance. A horizontal move blocked on the
     * ground first tries to step up by {@link #maxUpStep()}.
     */
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
        // Vanilla collides the whole motion against exact block shapes, entities and the world
        // border, uses the mover type, and runs fall damage and block step effects; this stub
        // ignores the mover type and finds each stop by 12 halvings against the level's
        // noCollision, so a blocked move of 1.0 can stop up to about 0.00024 short, and landing
        // only zeroes fallDistance.
        double dy = clampAxis(0, motion.y);
        boolean landed = dy != motion.y && motion.y < 0.0;
        double dx = clampAxis(1, motion.x);
        double dz = clampAxis(2, motion.z);
        if ((dx != motion.x || dz != motion.z) && (onGround || landed) && maxUpStep() > 0.0F) {
            double up = clampAxis(0, maxUpStep());
            dx += clampAxis(1, motion.x - dx);
            dz += clampAxis(2, motion.z - dz);
            double down = clampAxis(0, -up);
            landed = landed || down != -up;
        }
        boolean blockedX = dx != motion.x;
        boolean blockedZ = dz != motion.z;
        horizontalCollision = blockedX || blockedZ;
        verticalCollision = dy != motion.y;
        onGround = landed;
        if (onGround) {
            fallDistance = 0.0F;
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
        Vec3 current = deltaMovement;
        deltaMovement = new Vec3(blockedX ? 0.0 : current.x, verticalCollision ? 0.0 : current.y, blockedZ ? 0.0 : current.z);
    }

    /** Moves along one axis as far as free space allows and returns the distance moved. */
    private double clampAxis(int axis, double amount) {
        if (amount == 0.0) {
            return 0.0;
        }
        if (level.noCollision(this, shifted(axis, amount))) {
            shiftBy(axis, amount);
            return amount;
        }
        double free = 0.0;
        double blocked = amount;
        for (int i = 0; i < 12; i++) {
            double mid = (free + blocked) / 2.0;
            if (level.noCollision(this, shifted(axis, mid))) {
                free = mid;
            } else {
                blocked = mid;
            }
        }
        if (Math.abs(free) < GROUND_PROBE) {
            free = 0.0;
        }
        shiftBy(axis, free);
        return free;
    }

    private AABB shifted(int axis, double amount) {
        return bb.move(axis == 1 ? amount : 0.0, axis == 0 ? amount : 0.0, axis == 2 ? amount : 0.0);
    }

    private void shiftBy(int axis, double amount) {
        setPos(x + (axis == 1 ? amount : 0.0), y + (axis == 0 ? amount : 0.0), z + (axis == 2 ? amount : 0.0));
    }

    // ---- ticking, fire and removal ----

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        // Vanilla's base tick also lets water and rain put fire out and handles lava, portals and
        // freezing; here only the fire countdown and its damage every 20 ticks run.
        if (remainingFireTicks > 0) {
            if (type.fireImmune()) {
                setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
            } else {
                if (remainingFireTicks % 20 == 0 && !level.isClientSide()) {
                    hurt(damageSources().onFire(), 1.0F);
                }
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        int ticks = (int) (seconds * 20.0F);
        if (remainingFireTicks < ticks) {
            setRemainingFireTicks(ticks);
        }
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !type.fireImmune();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    /** Removed entities, and fire-immune ones against fire, take no damage. */
    public boolean isInvulnerableTo(DamageSource source) {
        // Vanilla also makes entities with the invulnerable flag immune (unless the source
        // bypasses invulnerability or is a creative player), and makes fall-immune types immune to
        // fall damage; this stub has neither rule.
        return isRemoved() || fireImmune() && source.is(DamageTypeTags.IS_FIRE);
    }

    /** Plain entities ignore damage; living ones override this. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /** Marks the entity removed; the level drops removed entities from its list. */
    public void remove(RemovalReason reason) {
        // Vanilla also makes the entity and its passengers stop riding when the reason destroys
        // it, and tells the level's entity callback at once; this stub only records the first
        // reason.
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isSpectator() {
        return false;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Vanilla skips the sound when the entity is silent; this stub always plays it.
        level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
