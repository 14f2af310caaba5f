// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;

/**
 * An entity with health, attributes, effects and equipment. {@code hurt} posts
 * LivingDamageEvent.Pre (whose new damage is applied) and .Post; {@code heal} posts
 * LivingHealEvent; reaching 0 health calls {@code die}, which posts LivingDeathEvent, drops the
 * loot (through the global loot modifiers), its equipment and experience
 * (LivingExperienceDropEvent) and removes the body 20 ticks later.
 */
public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;
    private static final float JUMP_POWER = 0.42F;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Equipment whose attribute modifiers are on this entity right now. */
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    private float lastHurt;
    @Nullable
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;

    public float xxa;
    public float yya;
    public float zza;
    public float yBodyRot;
    public float yHeadRot;
    private float speed;

    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;

    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    @Nullable
    private InteractionHand usedHand;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
            appliedEquipment.put(slot, ItemStack.EMPTY);
        }
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.STEP_HEIGHT)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY);
    }

    /**
     * No synched data in this stub; health is a plain field, whereas Minecraft keeps a living
     * entity's health in synched entity data so clients see it.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // Only health is saved here; Minecraft also saves effects, attributes, absorption and the
        // hurt and death timers.
        tag.putFloat("Health", health);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) {
            setHealth(tag.getFloat("Health"));
        }
    }

    // ---- attributes ----

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public int getArmorValue() {
        return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
    }

    @Override
    protected float maxUpStep() {
        return (float) getAttributeValue(Attributes.STEP_HEIGHT);
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    /** Posts LivingHealEvent; the event's amount (unless cancelled) is added to health. */
    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (event.isCanceled() || event.getAmount() <= 0.0F || isDeadOrDying()) {
            return;
        }
        setHealth(getHealth() + event.getAmount());
    }

    /**
     * Server side: armour reduces the amount, LivingDamageEvent.Pre may change it, health drops,
     * LivingDamageEvent.Post reports it, and 0 health means death. A hit within the
     * invulnerability ticks of a stronger one does nothing; of a weaker one, only the excess counts.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isInvulnerableTo(source) || isDeadOrDying()) {
            return false;
        }
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            float excess = amount - lastHurt;
            lastHurt = amount;
            amount = excess;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        // Only armour lowers damage in this stub; Minecraft also applies the Resistance effect,
        // protection enchantments and absorption hearts.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            amount = damageAfterArmor(amount);
        }
        DamageContainer container = new DamageContainer(source, amount);
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        float damage = pre.getNewDamage();
        if (damage > 0.0F) {
            setHealth(getHealth() - damage);
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        Entity direct = source.getDirectEntity();
        if (direct != null) {
            knockback(0.4, direct.getX() - getX(), direct.getZ() - getZ());
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Pushed away from (dx, dz) relative to this entity, less by the knockback resistance. */
    public void knockback(double strength, double dx, double dz) {
        // Posts no knockback event here, unlike NeoForge, which lets listeners change or cancel
        // the push.
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        double length = Math.sqrt(dx * dx + dz * dz);
        if (strength <= 0.0 || length < 1.0E-5) {
            return;
        }
        hasImpulse = true;
        Vec3 motion = getDeltaMovement();
        double pushX = dx / length * strength;
        double pushZ = dz / length * strength;
        setDeltaMovement(motion.x / 2.0 - pushX, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - pushZ);
    }

    /** Vanilla's armour rule: toughness lets armour hold against big hits. */
    private float damageAfterArmor(float damage) {
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / f));
        return damage * (1.0F - effective / 25.0F);
    }

    /**
     * Posts LivingDeathEvent; unless cancelled the entity is dead: its equipment and experience
     * drop and its body is removed after 20 ticks.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        if (level() instanceof ServerLevel serverLevel) {
            dropFromLootTable(source);
            dropCustomDeathLoot(serverLevel, source, lastHurtByPlayerTime > 0);
            dropExperience(serverLevel, source.getEntity());
        }
    }

    /**
     * Rolls the type's loot table {@code <ns>:entities/<path>}: the stand-in has no table
     * contents, so the loot is what the global loot modifiers make of an empty roll.
     */
    protected void dropFromLootTable(DamageSource source) {
        ResourceLocation key = EntityType.getKey(getType());
        if (key == null) {
            return;
        }
        ResourceLocation table = ResourceLocation.fromNamespaceAndPath(key.getNamespace(), "entities/" + key.getPath());
        LootContext context = new LootContext(table, getRandom(), Map.of(LootContextParams.THIS_ENTITY, this));
        for (ItemStack stack : LootModifierManager.modifyLoot(new ObjectArrayList<>(), context)) {
            spawnAtLocation(stack);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return 0;
    }

    private void dropExperience(ServerLevel level, @Nullable Entity killer) {
        if (lastHurtByPlayerTime <= 0) {
            return;
        }
        int reward = getExperienceReward(level, killer);
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, reward));
        if (!event.isCanceled()) {
            ExperienceOrb.award(level, position(), event.getDroppedExperience());
        }
    }

    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level().isClientSide()) {
            return null;
        }
        // The item appears at the entity's feet with no pickup delay, unlike Minecraft, which
        // gives dropped items the default pickup delay.
        ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds the effect unless a stronger (or as strong and longer) one is already on. */
    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        // No canBeAffected check and no effect event here; in Minecraft a weaker but longer effect
        // is kept hidden under the stronger one rather than rejected.
        MobEffectInstance current = activeEffects.get(instance.getEffect());
        if (current != null && (current.getAmplifier() > instance.getAmplifier()
                || current.getAmplifier() == instance.getAmplifier() && !longer(instance, current))) {
            return false;
        }
        forceAddEffect(instance, source);
        return true;
    }

    private static boolean longer(MobEffectInstance a, MobEffectInstance b) {
        return !b.isInfiniteDuration() && (a.isInfiniteDuration() || a.getDuration() > b.getDuration());
    }

    /** Puts the effect on, replacing any of the same kind. */
    public void forceAddEffect(MobEffectInstance instance, @Nullable Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect(), instance);
        if (old != null) {
            old.getEffect().value().removeAttributeModifiers(attributes);
        }
        instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
        clampHealth();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        removed.getEffect().value().removeAttributeModifiers(attributes);
        clampHealth();
        return true;
    }

    private void tickEffects() {
        for (Holder<MobEffect> effect : new ArrayList<>(activeEffects.keySet())) {
            MobEffectInstance instance = activeEffects.get(effect);
            if (instance != null && !instance.tick(this) && activeEffects.get(effect) == instance) {
                removeEffect(effect);
            }
        }
    }

    private void clampHealth() {
        if (health > getMaxHealth()) {
            health = getMaxHealth();
        }
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        updateEquipmentModifiers();
    }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** Moves the attribute modifiers of changed equipment (items can change in place). */
    private void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack applied = appliedEquipment.get(slot);
            ItemStack current = getItemBySlot(slot);
            if (applied == current || ItemStack.matches(applied, current)) {
                continue;
            }
            applied.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                }
            });
            current.forEachModifier(slot, (attribute, modifier) -> {
                AttributeInstance instance = attributes.getInstance(attribute);
                if (instance != null) {
                    instance.removeModifier(modifier.id());
                    instance.addTransientModifier(modifier);
                }
            });
            appliedEquipment.put(slot, current.copy());
            clampHealth();
        }
    }

    // ---- using items ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        // No LivingEntityUseItemEvent.Start is posted, so listeners cannot cancel the use or
        // change its duration as they can in NeoForge.
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand != null ? usedHand : InteractionHand.MAIN_HAND;
    }

    /** Letting go early: the item's releaseUsing runs with the ticks that were left. */
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
        usedHand = null;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        // Compares by identity, so any new stack object in the hand stops the use; Minecraft keeps
        // going while the item is the same and posts a Tick event each tick, which this stub does
        // not.
        if (getItemInHand(getUsedItemHand()) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (isUsingItem() && --useItemRemaining == 0 && !level().isClientSide()) {
            completeUsingItem();
        }
    }

    /** The use ran its full duration: finishUsingItem, then LivingEntityUseItemEvent.Finish. */
    private void completeUsingItem() {
        InteractionHand hand = getUsedItemHand();
        ItemStack used = useItem;
        ItemStack result = used.finishUsingItem(level(), this);
        LivingEntityUseItemEvent.Finish event = NeoForge.EVENT_BUS.post(
                new LivingEntityUseItemEvent.Finish(this, used, useItemRemaining, result));
        stopUsingItem();
        if (event.getResultStack() != getItemInHand(hand)) {
            setItemInHand(hand, event.getResultStack());
        }
    }

    public void swing(InteractionHand hand) {
        // Swings last a fixed 6 ticks here; in Minecraft Haste and Mining Fatigue change the swing
        // duration.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    // ---- movement ----

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setZza(float zza) {
        this.zza = zza;
    }

    /** Jumps (a player's jump key) and posts LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // Jump height is a fixed 0.42 here; Minecraft reads the jump strength attribute, adds Jump
        // Boost and gives sprint jumps a forward push.
        setDeltaMovement(motion.x, JUMP_POWER, motion.z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public boolean onClimbable() {
        if (isSpectator()) {
            return false;
        }
        BlockState state = level().getBlockState(blockPosition());
        // Only ladders and vines count here; Minecraft uses the climbable block tag, which also
        // holds scaffolding and other kinds of vine.
        return state.is(Blocks.LADDER) || state.is(Blocks.VINE);
    }

    /** True when no solid block lies between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) {
            return false;
        }
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double distance = Math.sqrt(from.distanceToSqr(to));
        if (distance > 128.0) {
            return false;
        }
        // Samples four points per block along the line and tests whole blocks for solidity, rather
        // than ray-tracing block collision shapes as Minecraft does, so a line that grazes a
        // corner may pass.
        int steps = (int) Math.ceil(distance * 4.0);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos pos = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (level().getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }

    // ---- ticking ----

    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) {
            lastHurtByPlayer = null;
        }
        if (!level().isClientSide()) {
            tickEffects();
        }
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved() && !level().isClientSide()) {
            remove(RemovalReason.KILLED);
        }
    }

    @Override
    public void tick() {
        super.tick();
        updateUsingItem();
        updateEquipmentModifiers();
        if (swinging && ++swingTime >= 6) {
            swingTime = 0;
            swinging = false;
        }
        if (!isRemoved()) {
            aiStep();
        }
    }

    /** Server AI, then movement from the forward/strafe input. */
    public void aiStep() {
        if (isDeadOrDying()) {
            xxa = 0.0F;
            zza = 0.0F;
        } else if (!level().isClientSide()) {
            serverAiStep();
        }
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {
    }

    /**
     * Vanilla-like walking: the input (strafe, up, forward) turned by the yaw speeds the entity
     * up, it moves, then gravity and friction act.
     */
    public void travel(Vec3 input) {
        // Ground friction is fixed at 0.546 (default block friction 0.6 times 0.91); Minecraft
        // reads the friction of the block below, so ice slides, and moves entities differently in
        // water, in lava and with elytra.
        double friction = onGround() ? 0.546 : 0.91;
        float amount = onGround() ? getSpeed() * (0.21600002F / (float) (friction * friction * friction)) : 0.02F;
        setDeltaMovement(getDeltaMovement().add(relative(input, amount)));
        if (onClimbable()) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(motion.x, Math.max(motion.y, -0.15), motion.z);
            fallDistance = 0.0F;
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        if (horizontalCollision && onClimbable()) {
            motion = new Vec3(motion.x, 0.2, motion.z);
        }
        double y = motion.y;
        if (!isNoGravity()) {
            y -= GRAVITY;
        }
        setDeltaMovement(motion.x * friction, y * 0.98, motion.z * friction);
    }

    private Vec3 relative(Vec3 input, float amount) {
        double lengthSqr = input.lengthSqr();
        if (lengthSqr < 1.0E-7) {
            return Vec3.ZERO;
        }
        Vec3 scaled = (lengthSqr > 1.0 ? input.normalize() : input).scale(amount);
        double sin = Math.sin(Math.toRadians(getYRot()));
        double cos = Math.cos(Math.toRadians(getYRot()));
        return new Vec3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }
}
