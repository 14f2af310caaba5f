/*
 * Defines a zombie that brings in other zombies at its side. Each AI step advances two float
 * timers, one for normal zombies and one for special zombies. A summoner that belongs to a squad
 * in its reinforce state advances them faster. The first target seen also triggers an immediate
 * normal wave. Special types are chosen first to fill squad roles that are missing, and otherwise
 * by configured weights. On death it spawns a final wave chosen by separate death weights, and
 * those zombies join the summoner's squad. spawnZombie is the shared path for every wave: it
 * places, initializes, tags and adds each new zombie.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.squad.SquadRole;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.spawning.spawn.SpawnWeightSelector;

import java.lang.reflect.Method;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * 尸群信徒 - 召唤僵尸
 * 定时/被打死时召唤普通或特殊僵尸。
 */
public class SummonerZombie extends BaseZombie {

    /**
     * The timers are floats because the per-tick increment can be fractional while the summoner is
     * reinforcing its squad.
     */
    private float normalSummonTimer;
    private float specialSummonTimer;
    /**
     * Set once the first target has triggered the opening wave, so that wave happens only once per
     * entity.
     */
    private boolean hasSpawnedInitial;

    // 反射获取 initAttributes
    private static Method initAttributesMethod;
    /**
     * This flag is shared by all summoners, so the reflective lookup of initAttributes is
     * attempted at most once, even if it fails.
     */
    private static boolean initAttributesLookedUp;

    public SummonerZombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);

        this.baseHealth = 20;

        this.baseAttackDamage = 2.25f;
        this.baseSpeed = 0.2f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ZombieAttributes.create(
                20.0,
                2.25,
                0.2
        );
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        // 首次检测到目标时立即召唤
        if (!hasSpawnedInitial && getTarget() != null) {
            // This runs before the timers, so the first wave does not reset normalSummonTimer, and
            // a timed wave can follow soon after.
            summonNormalZombies();
            hasSpawnedInitial = true;
        }

        // 定时器（处于小队增援状态时按配置缩减冷却）
        float tickIncrement = 1.0f;
        if (!level().isClientSide()) {
            // Reading the AI state attachment requires a ServerLevel, which is why the client-side
            // check above guards the cast.
            DimensionAIState aiState = ((ServerLevel) level()).getData(ModAttachments.AI_STATE);
            if (aiState.isReinforceInSquad(this)) {
                // Example: a multiplier of 0.5 gives an increment of 2.0, so a 600-tick interval
                // fills in 300 ticks. A multiplier above 1 slows summoning instead.
                tickIncrement = (float) (1.0 / Config.REINFORCE_COOLDOWN_MULTIPLIER.get().doubleValue());
            }
        }

        normalSummonTimer += tickIncrement;
        specialSummonTimer += tickIncrement;

        // Config seconds are turned into ticks at 20 per second. Resetting to 0 instead of
        // subtracting discards any overshoot from a fractional increment.
        if (normalSummonTimer >= Config.SUMMONER_NORMAL_INTERVAL_SECONDS.get() * 20) {
            summonNormalZombies();
            normalSummonTimer = 0;
        }

        if (specialSummonTimer >= Config.SUMMONER_SPECIAL_INTERVAL_SECONDS.get() * 20) {
            summonSpecialZombies();
            specialSummonTimer = 0;
        }
    }

    /**
     * 召唤普通僵尸
     */
    private void summonNormalZombies() {
        for (int i = 0; i < Config.SUMMONER_NORMAL_COUNT.get(); i++) {
            // Timed normal summons pass no squad, so these zombies do not join the summoner's
            // squad.
            spawnZombie(ZombieEntities.NORMAL_ZOMBIE.get(), 4.0, 5,
                    SoundEvents.EVOKER_CAST_SPELL, null);
        }
    }

    /**
     * 召唤特殊僵尸
     */
    private void summonSpecialZombies() {
        for (int i = 0; i < Config.SUMMONER_SPECIAL_COUNT.get(); i++) {
            // The type is picked again for each zombie, so one wave can mix types, and the role
            // checks see squad members added earlier in the wave.
            EntityType<? extends Zombie> specialType = pickSpecialType();
            spawnZombie(specialType, 3.0, 10,
                    SoundEvents.EVOKER_PREPARE_ATTACK, null);
        }
    }

    /**
     * 选择要召唤的特殊僵尸类型。
     * 系统开启时优先补全缺失角色，否则按配置权重随机选择。
     */
    private EntityType<? extends Zombie> pickSpecialType() {
        // The squad stays null on the client or when the summoner has no squad, and then the code
        // goes straight to the weighted pick.
        if (Config.AI_SYSTEM_ENABLED.get()) {
            Squad squad = level().isClientSide() ? null
                    : ((ServerLevel) level()).getData(ModAttachments.AI_STATE).getSquad(this);
            if (squad != null) {
                // A role counts as filled only if some member holding it is not dead or dying.
                boolean hasFlanker = squad.getMembers().stream()
                        .anyMatch(m -> squad.getRole(m) == SquadRole.FLANKER && !m.isDeadOrDying());
                boolean hasBreacher = squad.getMembers().stream()
                        .anyMatch(m -> squad.getRole(m) == SquadRole.BREACHER && !m.isDeadOrDying());
                boolean hasSuppressor = squad.getMembers().stream()
                        .anyMatch(m -> squad.getRole(m) == SquadRole.SUPPRESSOR && !m.isDeadOrDying());
                boolean hasLeader = squad.getLeader() != null && !squad.getLeader().isDeadOrDying();

                // 优先补缺失的角色
                if (!hasFlanker && specialEnabled(ZombieEntities.FAST_ZOMBIE.get())) {
                    return ZombieEntities.FAST_ZOMBIE.get();
                }
                if (!hasBreacher && specialEnabled(ZombieEntities.BURNING_ZOMBIE.get())) {
                    return ZombieEntities.BURNING_ZOMBIE.get();
                }
                if (!hasSuppressor && specialEnabled(ZombieEntities.POISON_ZOMBIE.get())) {
                    return ZombieEntities.POISON_ZOMBIE.get();
                }
                if (!hasLeader && specialEnabled(ZombieEntities.ELITE_ZOMBIE.get())) {
                    return ZombieEntities.ELITE_ZOMBIE.get();
                }
            }
        }

        return pickWeightedSpecialType();
    }

    private boolean specialEnabled(EntityType<?> type) {
        // A type must be enabled in the spawn selector and have a positive summon weight to be
        // picked for a missing role.
        return SpawnWeightSelector.isTypeEnabled(type) && specialWeight(type) > 0;
    }

    private static int specialWeight(EntityType<?> type) {
        if (type.equals(ZombieEntities.BURNING_ZOMBIE.get())) return Config.SUMMONER_SPECIAL_BURNING_WEIGHT.get();
        if (type.equals(ZombieEntities.POISON_ZOMBIE.get())) return Config.SUMMONER_SPECIAL_POISON_WEIGHT.get();
        if (type.equals(ZombieEntities.FAST_ZOMBIE.get())) return Config.SUMMONER_SPECIAL_FAST_WEIGHT.get();
        if (type.equals(ZombieEntities.ELITE_ZOMBIE.get())) return Config.SUMMONER_SPECIAL_ELITE_WEIGHT.get();
        if (type.equals(ZombieEntities.PRIEST_ZOMBIE.get())) return Config.SUMMONER_SPECIAL_PRIEST_WEIGHT.get();
        // Any type not listed, such as the summoner itself or the normal zombie, has weight 0.
        return 0;
    }

    /**
     * 按配置权重随机选择特殊僵尸类型。
     */
    public static EntityType<? extends Zombie> pickWeightedSpecialType() {
        // A disabled type counts with weight 0, so its slice of the roll disappears.
        int w1 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.BURNING_ZOMBIE.get()) ? Config.SUMMONER_SPECIAL_BURNING_WEIGHT.get() : 0;
        int w2 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.POISON_ZOMBIE.get()) ? Config.SUMMONER_SPECIAL_POISON_WEIGHT.get() : 0;
        int w3 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.FAST_ZOMBIE.get()) ? Config.SUMMONER_SPECIAL_FAST_WEIGHT.get() : 0;
        int w4 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.ELITE_ZOMBIE.get()) ? Config.SUMMONER_SPECIAL_ELITE_WEIGHT.get() : 0;
        int w5 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.PRIEST_ZOMBIE.get()) ? Config.SUMMONER_SPECIAL_PRIEST_WEIGHT.get() : 0;
        int total = w1 + w2 + w3 + w4 + w5;
        // With no usable weight, a normal zombie is returned instead of a special one.
        if (total <= 0) {
            return ZombieEntities.NORMAL_ZOMBIE.get();
        }

        // A new java.util.Random is built on each call instead of using an entity random, because
        // this method is static.
        int roll = new Random().nextInt(total);
        int cumulative = 0;
        // Cumulative bands example: weights 3, 2, 0, 1, 4 give a total of 10. A roll of 0-2 gives
        // burning, 3-4 gives poison, fast has an empty band, 5 gives elite, and 6-9 gives priest.
        if (roll < (cumulative += w1)) return ZombieEntities.BURNING_ZOMBIE.get();
        if (roll < (cumulative += w2)) return ZombieEntities.POISON_ZOMBIE.get();
        if (roll < (cumulative += w3)) return ZombieEntities.FAST_ZOMBIE.get();
        if (roll < (cumulative += w4)) return ZombieEntities.ELITE_ZOMBIE.get();
        // Priest is the fall-through. When its weight is 0, the roll is always below the running
        // sum after elite, so this line is never reached.
        return ZombieEntities.PRIEST_ZOMBIE.get();
    }

    /**
     * 在周围生成一只僵尸
     */
    private void spawnZombie(EntityType<? extends Zombie> type, double spread,
                              int particleCount, SoundEvent sound,
                              Squad squad) {
        Zombie zombie = type.create(level());
        // If create returns null, nothing is spawned and the caller's loop moves on.
        if (zombie == null) return;

        // Each offset is (random - 0.5) × spread, so a spread of 4 places the zombie up to 2
        // blocks from the summoner on X and Z, at the same height.
        zombie.moveTo(
                getX() + (getRandom().nextDouble() - 0.5) * spread,
                getY(),
                getZ() + (getRandom().nextDouble() - 0.5) * spread
        );

        // Runs before day scaling and equipment, so those steps act on the default attributes.
        initAttributes(zombie);

        if (zombie instanceof BaseZombie baseZombie) {
            baseZombie.applyDayScaling();
            // The position is set first, so the difficulty is read at the block where the zombie
            // will stand.
            baseZombie.applyDefaultEquipment(level().getRandom(),
                    level().getCurrentDifficultyAt(zombie.blockPosition()));
        }

        // Tags the summoned zombie with the summoner's UUID in its persistent data.
        zombie.getPersistentData().putUUID("SummonerUUID", getUUID());

        // The zombie is added to the world before it joins a squad, so squad membership is applied
        // to an entity that is already in the level.
        level().addFreshEntity(zombie);

        // 给定小队时（死亡召唤）加入召唤者所在的小队
        if (squad != null && zombie instanceof BaseZombie bz) {
            ((ServerLevel) level()).getData(ModAttachments.AI_STATE).addToSquad(bz, squad);
            // 共享目标
            LivingEntity sharedTarget = squad.getSharedTarget();
            // A dead or missing shared target is ignored, and the zombie keeps whatever target it
            // has.
            if (sharedTarget != null && sharedTarget.isAlive()) {
                zombie.setTarget(sharedTarget);
                bz.setAggressive(true);
            }
        }

        // Death spawns pass 0 here and a null sound below, so they show no puff particles and play
        // no cast sound.
        for (int i = 0; i < particleCount; i++) {
            level().addParticle(
                    ParticleTypes.POOF,
                    zombie.getX(), zombie.getY() + 0.5, zombie.getZ(),
                    0, 0, 0
            );
        }

        if (sound != null) {
            // The sound is played from the summoner, not from the new zombie.
            this.playSound(sound, 1.0f, 1.0f);
        }
    }

    @Override
    public void die(DamageSource source) {
        // 记录所属小队，死亡召唤的僵尸继承
        Squad deathSquad = null;
        if (Config.AI_SYSTEM_ENABLED.get() && !level().isClientSide()) {
            // The squad is captured before super.die runs. It stays null when the AI system is off
            // or on the client, and then death spawns join no squad.
            deathSquad = ((ServerLevel) level()).getData(ModAttachments.AI_STATE).getSquad(this);
        }

        super.die(source);

        for (int i = 0; i < Config.SUMMONER_DEATH_NORMAL_COUNT.get(); i++) {
            // The death wave spreads normal zombies over 5 blocks and specials over 4, a little
            // wider than the timed waves.
            spawnZombie(ZombieEntities.NORMAL_ZOMBIE.get(), 5.0, 0, null, deathSquad);
        }

        // 死亡召唤：按权重随机选择特殊僵尸
        for (int i = 0; i < Config.SUMMONER_DEATH_ELITE_COUNT.get(); i++) {
            // The death wave uses its own weight settings through getRandomSpecialType instead of
            // role filling.
            EntityType<? extends Zombie> specialType = getRandomSpecialType();
            spawnZombie(specialType, 4.0, 0, null, deathSquad);
        }

        for (int i = 0; i < 20; i++) {
            level().addParticle(
                    ParticleTypes.EXPLOSION,
                    getX(), getY() + 0.5, getZ(),
                    0, 0, 0
            );
        }
        // Twenty explosion particles and an explosion sound mark the death, but no actual
        // explosion is created.
        this.playSound(SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 1.0f);
    }

    /**
     * 按权重随机选择特殊僵尸类型（燃烧/剧毒/急袭/精英/牧师）
     */
    private EntityType<? extends Zombie> getRandomSpecialType() {
        int w1 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.BURNING_ZOMBIE.get()) ? Config.SUMMONER_DEATH_BURNING_WEIGHT.get() : 0;
        int w2 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.POISON_ZOMBIE.get()) ? Config.SUMMONER_DEATH_POISON_WEIGHT.get() : 0;
        int w3 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.FAST_ZOMBIE.get()) ? Config.SUMMONER_DEATH_FAST_WEIGHT.get() : 0;
        int w4 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.ELITE_ZOMBIE.get()) ? Config.SUMMONER_DEATH_ELITE_WEIGHT.get() : 0;
        int w5 = SpawnWeightSelector.isTypeEnabled(ZombieEntities.PRIEST_ZOMBIE.get()) ? Config.SUMMONER_DEATH_PRIEST_WEIGHT.get() : 0;
        int total = w1 + w2 + w3 + w4 + w5;
        // This uses the same cumulative bands as pickWeightedSpecialType, but with the death
        // weights and the entity's own random. A total of exactly 0 gives a normal zombie.
        if (total == 0) return ZombieEntities.NORMAL_ZOMBIE.get();

        int roll = getRandom().nextInt(total);
        int cumulative = 0;
        if (roll < (cumulative += w1)) return ZombieEntities.BURNING_ZOMBIE.get();
        if (roll < (cumulative += w2)) return ZombieEntities.POISON_ZOMBIE.get();
        if (roll < (cumulative += w3)) return ZombieEntities.FAST_ZOMBIE.get();
        if (roll < (cumulative += w4)) return ZombieEntities.ELITE_ZOMBIE.get();
        return ZombieEntities.PRIEST_ZOMBIE.get();
    }

    /**
     * 反射调用 Mob.initAttributes() 为僵尸设置默认属性
     */
    private void initAttributes(Zombie zombie) {
        if (!initAttributesLookedUp) {
            // The flag is set before the try, so a failed lookup leaves the method null and is
            // never retried.
            initAttributesLookedUp = true;
            try {
                initAttributesMethod = Mob.class.getDeclaredMethod("initAttributes");
                initAttributesMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {
            }
        }
        // If the method was not found, spawned zombies simply keep the attributes they were
        // created with.
        if (initAttributesMethod == null) return;
        try {
            initAttributesMethod.invoke(zombie);
        } catch (Exception e) {
            // An invocation failure is only logged, and the spawn continues with the zombie's
            // current attributes.
            ZombiesEverywhere.LOGGER.warn("Failed to init attributes for summoned zombie: {}", e.getMessage());
        }
    }

    @Override
    protected void spawnCustomParticles() {
        // Two soul fire flame particles per call, at random points inside the bounding box.
        for (int i = 0; i < 2; i++) {
            level().addParticle(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    getX() + (random.nextDouble() - 0.5) * getBbWidth(),
                    getY() + random.nextDouble() * getBbHeight(),
                    getZ() + (random.nextDouble() - 0.5) * getBbWidth(),
                    0, 0.05, 0
            );
        }
    }
}
