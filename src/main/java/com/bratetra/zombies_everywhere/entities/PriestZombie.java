/*
 * Defines a zombie that deals no melee damage and instead restores health to nearby hurt zombies.
 * Each server AI step counts down two tick timers. When the aura timer expires, every hurt living
 * zombie within a configured radius is healed. When the other cooldown is over, a check made every
 * 10 ticks heals only the single zombie missing the most health. Both heal sizes come from
 * getHealAmount, which is the current attack damage scaled by enhancement level, and the aura
 * multiplies it further. healZombie applies each heal and marks it with particles.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.ModItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 尸群信仰与复兴 - 牧师僵尸
 * 周围僵尸受伤时回血，且定时回血（光环）。
 */
public class PriestZombie extends BaseZombie {

    /**
     * Ticks left before the sensing heal may act again. It starts at 0, so a priest can heal as
     * soon as it finds a hurt zombie.
     */
    private int healCooldown;
    /**
     * Ticks left before the next aura pulse. Config seconds are turned into ticks at 20 per
     * second.
     */
    private int auraCooldown;

    public PriestZombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);

        // These base values match the 15 / 4.0 / 0.23 passed to ZombieAttributes in
        // createAttributes, so keep the two in step when changing either.
        this.baseHealth = 15;

        this.baseAttackDamage = 4.0f;
        this.baseSpeed = 0.23f;

        // Starting at a full interval rather than 0 means the first aura fires one whole interval
        // after spawning, not on the first tick.
        this.auraCooldown = Config.PRIEST_AURA_INTERVAL_SECONDS.get() * 20;

        this.setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(ModItems.CORRUPTED_BLOOD.get()));
        // The drop chance is read from config once, at construction, so a config change does not
        // affect priests that already exist.
        this.setDropChance(EquipmentSlot.MAINHAND,
                Config.PRIEST_CORRUPTED_BLOOD_DROP_CHANCE.get().floatValue());
    }

    /**
     * Leaving this empty keeps the vanilla zombie equipment roll from replacing the corrupted
     * blood held in the main hand.
     */
    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random,
                                                  DifficultyInstance difficulty) {
        // Equipment is set in the constructor; nothing else is added here
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ZombieAttributes.create(
                15.0,
                4.0,
                0.23
        );
    }

    /**
     * Priest doesn't intentionally attack - it's a healing support unit.
     */
    @Override
    public boolean doHurtTarget(Entity target) {
        // Returning false means a melee hit deals no damage and reports failure, even when the
        // priest has a target.
        return false;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();

        if (level().isClientSide()) return;

        // 治疗冷却
        if (healCooldown > 0) {
            // Cooldowns are decremented before they are tested below, so a cooldown of N ticks
            // lets the action run again on the Nth step after it was set.
            healCooldown--;
        }

        // 光环冷却
        if (auraCooldown > 0) {
            auraCooldown--;
        }

        // 计算治疗量（基于攻击力 × 增强等级倍率）
        float healAmount = getHealAmount();

        // 定时回血光环
        if (auraCooldown <= 0) {
            auraCooldown = Config.PRIEST_AURA_INTERVAL_SECONDS.get() * 20;
            // Example: a heal amount of 4 with an aura multiplier of 0.5 restores 2 health to each
            // hurt zombie in range.
            triggerHealAura(healAmount * Config.PRIEST_AURA_HEAL_MULTIPLIER.get().floatValue());
        }

        // 感应治疗：寻找周围受伤的僵尸（每 0.5 秒）
        if (healCooldown <= 0 && tickCount % 10 == 0) {
            float range = Config.PRIEST_HEAL_RANGE.get().floatValue();
            // Any living Zombie in the inflated box counts, including other priests, as long as
            // its health is below maximum.
            List<Zombie> hurtZombies = level().getEntitiesOfClass(
                    Zombie.class,
                    getBoundingBox().inflate(range),
                    z -> z.isAlive() && z.getHealth() < z.getMaxHealth()
            );
            // If nobody is hurt, healCooldown stays at 0, so the scan repeats every 10 ticks until
            // someone is.
            if (!hurtZombies.isEmpty()) {
                // 优先治疗损失血量最多的
                Zombie patient = hurtZombies.stream()
                        .max(Comparator.comparingDouble(
                                z -> z.getMaxHealth() - z.getHealth()))
                        .orElse(null);
                if (patient != null) {
                    healZombie(patient, healAmount);
                    // The cooldown restarts only after an actual heal, not after an empty scan.
                    healCooldown = Config.PRIEST_HEAL_COOLDOWN_SECONDS.get() * 20;
                }
            }
        }
    }

    /**
     * 获取牧师僵尸的当前攻击力
     */
    private float getAttackDamage() {
        var attr = getAttribute(Attributes.ATTACK_DAMAGE);
        // Falls back to the constructor's base damage if the entity has no attack damage
        // attribute.
        return attr != null ? (float) attr.getValue() : baseAttackDamage;
    }

    /**
     * 计算治疗量（基于攻击力 × 增强等级倍率）
     * 每级增强按配置提高治疗倍率（有配置上限），增强等级为 0 时不提高。
     */
    private float getHealAmount() {
        float base = getAttackDamage();
        int level = getEnhancementLevel();
        if (level <= 0) return base;
        float growth = Config.PRIEST_HEAL_GROWTH_PER_LEVEL.get().floatValue();
        float maxMult = Config.PRIEST_HEAL_GROWTH_MAX.get().floatValue();
        // Example with growth 0.25 and cap 1.5: level 2 gives min(1.5, 1.5) = 1.5, and level 4
        // gives min(2.0, 1.5) = 1.5. An attack of 4 heals 6 in both cases.
        float mult = Math.min(1.0f + level * growth, maxMult);
        return base * mult;
    }

    /**
     * 定时回血：回复范围内所有受伤僵尸
     * 回血量 = 牧师攻击力 × 换算倍率
     */
    private void triggerHealAura(float amount) {
        float radius = Config.PRIEST_AURA_RADIUS.get().floatValue();
        List<Zombie> hurtZombies = level().getEntitiesOfClass(
                Zombie.class,
                getBoundingBox().inflate(radius),
                z -> z.isAlive() && z.getHealth() < z.getMaxHealth()
        );
        // Every hurt zombie in range is healed the same amount, unlike the sensing heal, which
        // picks a single target.
        for (Zombie z : hurtZombies) {
            healZombie(z, amount);
        }
        // 光环粒子
        if (!hurtZombies.isEmpty()) {
            // Twelve particles are scattered across a square of side twice the aura radius. They
            // appear only when at least one zombie was healed.
            for (int i = 0; i < 12; i++) {
                level().addParticle(
                        ParticleTypes.HAPPY_VILLAGER,
                        getX() + (random.nextDouble() - 0.5) * radius * 2,
                        getY() + random.nextDouble() * getBbHeight(),
                        getZ() + (random.nextDouble() - 0.5) * radius * 2,
                        0, 0.1, 0
                );
            }
        }
    }

    /**
     * 治疗单个僵尸并播放粒子特效
     */
    private void healZombie(Zombie patient, float amount) {
        // LivingEntity.heal raises health only up to the zombie's maximum, so a large amount
        // cannot overheal.
        patient.heal(amount);
        level().addParticle(
                ParticleTypes.HAPPY_VILLAGER,
                patient.getX(), patient.getY() + patient.getBbHeight(), patient.getZ(),
                0, 0.15, 0
        );
    }

    @Override
    protected void spawnCustomParticles() {
        // Emits a particle on about one call in three, from a random point inside the priest's
        // bounding box.
        if (random.nextInt(3) == 0) {
            level().addParticle(
                    ParticleTypes.HAPPY_VILLAGER,
                    getX() + (random.nextDouble() - 0.5) * getBbWidth(),
                    getY() + random.nextDouble() * getBbHeight(),
                    getZ() + (random.nextDouble() - 0.5) * getBbWidth(),
                    0, 0.05, 0
            );
        }
    }
}
