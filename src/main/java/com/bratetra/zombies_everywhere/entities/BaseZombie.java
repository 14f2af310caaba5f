/*
 * Abstract zombie base that adds GeckoLib animation, day-based stat scaling and a switch between
 * vanilla and custom AI. The constructor captures the unmodified attribute base values. On a
 * server-side spawn, finalizeSpawn asks DayScalingManager for an enhancement level and adds one
 * ADD_VALUE modifier per attribute, sized from those bases, then appends "Lv.N" to the name. The
 * level is written to NBT and reapplied on load. Every 40 server ticks, tick() compares the AI
 * config flag with its last value and rebuilds goals and move control when it changes. Death and
 * removal report to the level's AI_STATE attachment, and client ticks drive a particle hook for
 * subclasses.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.ai.DayProgressiveAIManager;
import com.bratetra.zombies_everywhere.ai.ZombieMoveControl;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.util.DayScalingManager;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * 所有自定义僵尸的基类
 */
public abstract class BaseZombie extends Zombie implements GeoEntity {
    // 基础属性缓存
    protected int baseHealth;
    /**
     * Along with baseHealth, these hold attribute base values read once in the constructor.
     * applyModifier sizes each bonus from them, so a second application replaces the bonus instead
     * of compounding it.
     */
    protected float baseAttackDamage;
    protected float baseSpeed;
    protected float baseArmor;
    protected float baseArmorToughness;
    
    // 强化等级
    protected int enhancementLevel = 0;

    // Config 变更检测
    private boolean lastAISystemEnabled = Config.AI_SYSTEM_ENABLED.get();

    // 持久化键
    private static final String NBT_ENHANCEMENT_LEVEL = "EnhancementLevel";

    // 属性修改器 ID
    private static final ResourceLocation HEALTH_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "health_scale");
    /**
     * Each attribute has its own fixed id so removeModifier can find and replace the earlier
     * bonus. Armor and toughness share a multiplier but still need separate ids.
     */
    private static final ResourceLocation ATTACK_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "attack_scale");
    private static final ResourceLocation SPEED_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "speed_scale");
    private static final ResourceLocation ARMOR_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "armor_scale");
    private static final ResourceLocation TOUGHNESS_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "armor_toughness_scale");

    // 粒子冷却间隔 (ticks)
    private static final int PARTICLE_INTERVAL = 10;
    /**
     * Starts at 0, so the first client tick pre-decrements to −1 and spawns particles at once,
     * then once every 10 ticks.
     */
    private int particleCooldown = 0;

    // ========== AI 系统 ==========
    private final ZombieCategory zombieCategory;

    // 群体行为字段
    private boolean hordeLeader = false;
    /**
     * Stays −1 until setAiIndex is called; this class only stores it.
     */
    private int aiIndex = -1;
    /**
     * One-shot flag: setStuckPathRequested raises it and consumeStuckPathRequest reads and clears
     * it, so each request is seen once.
     */
    private boolean stuckPathRequested = false;

    protected BaseZombie(EntityType<? extends Zombie> entityType, Level level) {
        // On the server, super() already calls registerGoals and createNavigation before
        // zombieCategory is assigned, so those overrides must not depend on fields set below.
        super(entityType, level);
        // The category and the custom move control are set up before the base values are read;
        // the custom move control is set only when the custom AI system is enabled.
        this.zombieCategory = ZombieCategory.of(this);
        // Also covers the client, where super() does not run registerGoals.
        if (Config.AI_SYSTEM_ENABLED.get()) {
            this.moveControl = new ZombieMoveControl(this);
        }
        initBaseAttributes();
    }

    public ZombieCategory getCategory() {
        return zombieCategory;
    }

    public boolean isHordeLeader() {
        return hordeLeader;
    }

    public void setHordeLeader(boolean hordeLeader) {
        this.hordeLeader = hordeLeader;
    }

    public int getAiIndex() {
        return aiIndex;
    }

    public void setAiIndex(int aiIndex) {
        this.aiIndex = aiIndex;
    }

    public void setStuckPathRequested() {
        this.stuckPathRequested = true;
    }

    /**
     * 消费卡住请求：返回当前请求状态并重置
     */
    public boolean consumeStuckPathRequest() {
        // Reading and clearing together means a second call returns false unless a new request
        // arrived in between.
        boolean result = stuckPathRequested;
        stuckPathRequested = false;
        return result;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        // Called from the Mob constructor; always ground navigation, whatever the AI config says.
        return new GroundPathNavigation(this, level);
    }

    /**
     * 初始化基础属性值
     */
    private void initBaseAttributes() {
        // Fallbacks apply only when the entity lacks the attribute. The int cast drops fractions,
        // e.g. a base of 20.5 is stored as 20.
        baseHealth = (int) getAttributeValue(Attributes.MAX_HEALTH, 20);
        baseAttackDamage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE, 3);
        baseSpeed = (float) getAttributeValue(Attributes.MOVEMENT_SPEED, 0.23F);
        baseArmor = (float) getAttributeValue(Attributes.ARMOR, 2);
        baseArmorToughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS, 1);
    }
    
    private double getAttributeValue(net.minecraft.core.Holder<Attribute> attribute, double defaultValue) {
        AttributeInstance instance = getAttribute(attribute);
        // Base value, not current value, so modifiers already on the instance do not leak into the
        // cached bases.
        return instance != null ? instance.getBaseValue() : defaultValue;
    }
    
    /**
     * 应用白天强化（生成时调用）
     */
    public void applyDayScaling() {
        if (!Config.DAY_SCALING_ENABLED.get() || level().isClientSide()) {
            return;
        }
        
        // Once a positive level is set, later calls do nothing. A level of 0 leaves the guard
        // open, so a later call rolls again.
        if (enhancementLevel > 0) {
            // 已有强化等级，跳过重复强化
            return;
        }
        
        DayScalingManager manager = DayScalingManager.getInstance();
        // A result of 0 or less makes applyAttributes and updateDisplayName do nothing.
        enhancementLevel = manager.getEnhancementLevel(level());
        applyAttributes();
        updateDisplayName();
    }
    
    /**
     * 应用属性强化
     */
    protected void applyAttributes() {
        if (enhancementLevel <= 0) {
            return;
        }
        
        // Multipliers are recomputed from the current level on every call; nothing about them is
        // cached on the entity.
        DayScalingManager manager = DayScalingManager.getInstance();
        float healthMultiplier = manager.calculateHealthMultiplier(enhancementLevel);
        float attackMultiplier = manager.calculateAttackMultiplier(enhancementLevel);
        float defenseMultiplier = manager.calculateDefenseMultiplier(enhancementLevel);
        float speedMultiplier = manager.calculateSpeedMultiplier(enhancementLevel);
        
        // 应用生命值修改器
        applyModifier(Attributes.MAX_HEALTH, HEALTH_MOD_ID, baseHealth, healthMultiplier, true);
        
        // 应用攻击力修改器
        applyModifier(Attributes.ATTACK_DAMAGE, ATTACK_MOD_ID, baseAttackDamage, attackMultiplier, false);
        
        // 应用移动速度修改器
        applyModifier(Attributes.MOVEMENT_SPEED, SPEED_MOD_ID, baseSpeed, speedMultiplier, false);
        
        // 应用防御修改器（使用通用防御加成）
        applyModifier(Attributes.ARMOR, ARMOR_MOD_ID, baseArmor, defenseMultiplier, false);
        // Armor and toughness scale by the same defense multiplier.
        applyModifier(Attributes.ARMOR_TOUGHNESS, TOUGHNESS_MOD_ID, baseArmorToughness, defenseMultiplier, false);
    }
    
    /**
     * 应用单个属性修改器
     * @param healOnScale 是否在属性缩放后将生命值设为当前属性值
     */
    private void applyModifier(net.minecraft.core.Holder<Attribute> attribute, ResourceLocation modifierId,
                               double baseValue, float multiplier, boolean healOnScale) {
        AttributeInstance instance = getAttribute(attribute);
        // An attribute the entity lacks is skipped without error.
        if (instance == null) {
            return;
        }
        
        // 移除旧的修改器
        instance.removeModifier(modifierId);
        
        // 添加新的修改器（以基础值计算加成，用 ADD_VALUE 叠加，避免重复乘）
        double bonus = baseValue * (multiplier - 1.0F);
        // Worked case: base health 20 and multiplier 1.5 give a bonus of 20 × 0.5 = 10, so max
        // health becomes 30. A multiplier below 1 gives a negative bonus.
        AttributeModifier modifier = new AttributeModifier(
                modifierId,
                bonus,
                AttributeModifier.Operation.ADD_VALUE
        );
        // Permanent modifiers are saved with the entity's attributes. After a load the same id is
        // removed and re-added, so only one copy exists.
        instance.addPermanentModifier(modifier);
        
        if (healOnScale) {
            // Fills health to the scaled maximum, e.g. 30 in the case above.
            setHealth((float) instance.getValue());
        }
    }
    
    /**
     * 更新显示名称
     */
    private void updateDisplayName() {
        if (enhancementLevel > 0) {
            Component baseName = getTypeName();
            // The suffix is rebuilt from the type name on every call, so reapplying after a load
            // does not stack suffixes, e.g. the name stays "Zombie Lv.3".
            setCustomName(baseName.copy().append(Component.literal(" Lv." + enhancementLevel)));
        }
    }
    
    /**
     * 应用默认装备
     */
    public void applyDefaultEquipment(RandomSource random, DifficultyInstance difficulty) {
        // 调用父类方法应用默认装备
        populateDefaultEquipmentSlots(random, difficulty);
    }
    
    /**
     * 获取当前强化等级
     */
    public int getEnhancementLevel() {
        return enhancementLevel;
    }

    /**
     * 获取当前 AI 阶段
     */
    public AITier getAITier() {
        // Looked up from the level each call, so the tier can change during the entity's life.
        return DayProgressiveAIManager.getInstance().getAITier(this.level());
    }
    
    /**
     * 初始化 AI 目标
     */
    @Override
    protected void registerGoals() {
        // Runs from the Mob constructor and again from tick when the config flag flips to off.
        if (!Config.AI_SYSTEM_ENABLED.get()) {
            // 原版模式：替换 MoveControl 和 Navigation，然后调用 super
            this.moveControl = new MoveControl(this);
            this.navigation = createVanillaNavigation(this.level());
            // Adds Zombie's own goals on top of whatever the selectors already hold.
            super.registerGoals();
            return;
        }
        // The custom branch sets no goals here; the selectors stay as they were.
        this.moveControl = new ZombieMoveControl(this);
        // 由自定义 AI 系统接管
    }

    /**
     * 创建原版地面导航（用于原版模式）
     */
    private GroundPathNavigation createVanillaNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }
    
    /**
     * 控制破门能力
     */
    @Override
    public boolean canBreakDoors() {
        if (!Config.AI_SYSTEM_ENABLED.get()) {
            return super.canBreakDoors();
        }
        // 启用 AI 增强且达到 Tier 1 后不允许原版破门
        if (Config.AI_ENHANCEMENT_ENABLED.get() && getAITier().isAtLeast(AITier.TIER_1_AWARENESS)) {
            // Door breaking is refused only when both flags are on and the day tier is at least
            // TIER_1_AWARENESS. Otherwise Zombie's own rule decides.
            return false;
        }
        return super.canBreakDoors();
    }

    @Override
    public void die(DamageSource damageSource) {
        // super.die runs first. The attachment then gets onZombieDeath before cleanupDeadZombie,
        // in that order.
        super.die(damageSource);
        if (!level().isClientSide()) {
            ((ServerLevel) level()).getData(ModAttachments.AI_STATE).onZombieDeath(this);
            ((ServerLevel) level()).getData(ModAttachments.AI_STATE).cleanupDeadZombie(this);
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        // KILLED 已在 die() 处理，避免重复
        if (!level().isClientSide() && reason != RemovalReason.KILLED) {
            // A dimension change is reported as a transfer. Every other non-KILLED reason goes to
            // cleanup, and the attachment is told before super.remove runs.
            if (reason == RemovalReason.CHANGED_DIMENSION) {
                ((ServerLevel) level()).getData(ModAttachments.AI_STATE).onZombieTransfer(this);
            } else {
                // DISCARDED、UNLOADED 等
                ((ServerLevel) level()).getData(ModAttachments.AI_STATE).cleanupDeadZombie(this);
            }
        }
        super.remove(reason);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt(NBT_ENHANCEMENT_LEVEL, enhancementLevel);
    }
    
    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Entities saved without the key keep level 0, and no modifiers are reapplied.
        if (tag.contains(NBT_ENHANCEMENT_LEVEL)) {
            enhancementLevel = tag.getInt(NBT_ENHANCEMENT_LEVEL);
            applyAttributes();
            updateDisplayName();
        }
    }

    @Override
    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, 
                                       MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Vanilla spawn setup runs before scaling, so the scaling reads the entity after that
        // setup.
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, spawnType, spawnGroupData);
        
        // 在生成时应用强化（服务器端）
        if (!level.isClientSide()) {
            applyDayScaling();
        }
        
        return result;
    }

    /**
     * 处理僵尸属性，由子类重写
     */
    protected void handleAttributes(float difficulty) {
        // 子类实现
    }
    
    /**
     * Returning false keeps Zombie's in-water countdown from starting.
     */
    protected boolean convertsInWater() {
        // 所有自定义僵尸在水中不会转化为溺尸
        return false;
    }
    
    public boolean isUnderWaterConverting() {
        // 所有自定义僵尸在水下不会转化为溺尸
        return false;
    }
    
    /**
     * 所有自定义僵尸对阳光敏感
     */
    @Override
    public boolean isSunSensitive() {
        // True makes Zombie's daytime check set the entity on fire in sunlight, as in vanilla.
        return true;
    }
    
    // tick() 方法，用于检测 AI 开关变更和调度客户端粒子
    @Override
    public void tick() {
        super.tick();
        // 每 40 tick 检测一次 AI 开关变更，动态切换至原版/自定义
        if (!this.level().isClientSide() && this.tickCount % 40 == 0) {
            // Checked only on ticks divisible by 40, so a flag toggled at tick 41 is picked up at
            // tick 80.
            boolean current = Config.AI_SYSTEM_ENABLED.get();
            if (current != lastAISystemEnabled) {
                lastAISystemEnabled = current;
                // Switching off runs the vanilla branch of registerGoals, which restores
                // MoveControl, navigation and Zombie's goals.
                if (!current) {
                    // 切换至原版模式：重注册原版目标
                    this.registerGoals();
                } else {
                    // 切换回自定义模式：替换 MoveControl，清除原版 Goal
                    this.moveControl = new ZombieMoveControl(this);
                    // Both selectors are emptied so no vanilla goal keeps running alongside the
                    // custom AI. Navigation is left as the vanilla branch set it.
                    this.goalSelector.removeAllGoals(g -> true);
                    this.targetSelector.removeAllGoals(g -> true);
                }
            }
        }

        // 客户端粒子系统
        if (level().isClientSide()) {
            // Pre-decrement: the counter reaches 0 every PARTICLE_INTERVAL ticks and is then
            // reset.
            if (--particleCooldown <= 0) {
                particleCooldown = PARTICLE_INTERVAL;
                spawnCustomParticles();
            }
        }
    }

    /**
     * 生成自定义粒子效果，由子类重写
     * 默认无粒子
     */
    protected void spawnCustomParticles() {
        // 子类重写以添加粒子
    }
    
    // ========== GeoEntity / GeckoLib 动画 ==========

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * The three movement clips loop, while the attack clip below plays once.
     */
    protected static final RawAnimation ANIM_IDLE = RawAnimation.begin().thenLoop("animation.model.idle");
    protected static final RawAnimation ANIM_WALK = RawAnimation.begin().thenLoop("animation.model.walk");
    protected static final RawAnimation ANIM_RUN = RawAnimation.begin().thenLoop("animation.model.run");
    protected static final RawAnimation ANIM_ATTACK = RawAnimation.begin().thenPlay("animation.model.attack");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The walk/idle controller blends over 5 ticks. The attack controller switches at once.
        controllers.add(new AnimationController<>(this, "Walk/Idle", 5, this::walkIdleController));
        controllers.add(new AnimationController<>(this, "Attack", 0, this::attackController));
    }

    protected <E extends BaseZombie> PlayState walkIdleController(AnimationState<E> event) {
        if (event.isMoving()) {
            // Moving with a target plays run; moving without one plays walk.
            return event.setAndContinue(event.getAnimatable().getTarget() != null ? ANIM_RUN : ANIM_WALK);
        }
        return event.setAndContinue(ANIM_IDLE);
    }

    protected <E extends BaseZombie> PlayState attackController(AnimationState<E> event) {
        if (this.swinging) {
            return event.setAndContinue(ANIM_ATTACK);
        }
        // Resetting while not swinging makes the next swing start the attack clip from its first
        // frame.
        event.getController().forceAnimationReset();
        return PlayState.STOP;
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public double getTick(Object animatable) {
        // Animation time follows the entity's own tick count.
        return tickCount;
    }
}
