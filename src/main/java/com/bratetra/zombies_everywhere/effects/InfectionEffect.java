package com.bratetra.zombies_everywhere.effects;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.config.InfectionCureItemsConfig;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import it.unimi.dsi.fastutil.ints.Int2DoubleFunction;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One class backs both the harmful infection and the corruption boon; the constructor's sign picks
 * between a penalty and a bonus of the same size.
 */
public class InfectionEffect extends MobEffect {
    public static final int MAX_LEVEL = 5;

    /**
     * Multiplies every attribute modifier (speed/health) this effect contributes.
     * The harmful infection passes {@code -1}, so speed and max health are reduced;
     * the corruption boon passes {@code +1}, so the same magnitudes become bonuses.
     */
    private final int sign;

    /** Id of the movement speed modifier. */
    private static final ResourceLocation SPEED_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "infection_speed");

    /** Id of the max health modifier. */
    private static final ResourceLocation HEALTH_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "infection_health");

    /**
     * Read by the health modifier lambda every time the modifier is computed, so a config change
     * applies only after a refresh call; volatile makes a refreshed value visible across threads.
     */
    private static volatile double healthDrainPerLevel = 0.16;

    /**
     * Level-up fires once the remaining duration is 20 ticks (1 second) or less, before the effect
     * would expire and be removed.
     */
    private static final int LEVEL_UP_PREEMPT_TICKS = 20;
    private static final int FEEDBACK_MIN_LEVEL = 3;
    /**
     * ARGB colors with full alpha, used only for the level-5 bursts.
     */
    private static final int FEEDBACK_FULL_INFECTION_COLOR = 0xFFFF3B1F;
    private static final int FEEDBACK_FULL_BOON_COLOR = 0xFFE2B0FF;

    public static void refreshHealthDrainPerLevel() {
        healthDrainPerLevel = Config.INFECTION_HEALTH_DRAIN_PER_LEVEL.get();
    }

    public InfectionEffect(MobEffectCategory category, int color, int sign) {
        super(category, color);
        this.sign = sign;

        // Speed modifier by level
        // Level 1: 15%, Level 2: 20%, Level 3: 25%, Level 4: 30%, Level 5: 35%
        Int2DoubleFunction speedModifier = level -> sign * speedMagnitude(level + 1);

        this.addAttributeModifier(
                Attributes.MOVEMENT_SPEED,
                SPEED_MODIFIER_ID,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL,
                speedModifier
        );

        // Health modifier: dynamically read from config
        // Level 1: health%, Level 2: 2*health%, Level 3: 3*health%, etc.
        Int2DoubleFunction healthModifier = level -> sign * healthDrainPerLevel * (level + 1);

        this.addAttributeModifier(
                Attributes.MAX_HEALTH,
                HEALTH_MODIFIER_ID,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE,
                healthModifier
        );
    }

    /** Speed magnitude (positive fraction) for a 1-based level; {@link #sign} decides penalty or bonus. */
    private static double speedMagnitude(int level) {
        return switch (level) {
            case 1 -> 0.15;  // Level 1: 15%
            case 2 -> 0.20;  // Level 2: 20%
            case 3 -> 0.25;  // Level 3: 25%
            case 4 -> 0.30;  // Level 4: 30%
            default -> 0.35; // Level 5: 35%
        };
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Tick every server tick so level-ups and health clamping happen on time.
        return true;
    }

    /**
     * Duration of one infection level, from the configured minutes.
     */
    private static int levelUpIntervalTicks() {
        // Minutes to ticks at 20 ticks per second; 5 minutes gives 6000 ticks.
        return Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.get() * 60 * 20;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        Level level = livingEntity.level();
        if (!(level instanceof ServerLevel serverLevel)) {
            return true;
        }
        int effectLevel = amplifier + 1;

        // Max health shrinks through the attribute modifier, but current health is not
        // clamped automatically, so pull it down to the new maximum.
        syncCurrentHealth(livingEntity, amplifier);

        // Null means neither effect is active on this entity.
        MobEffectInstance inst = currentInfection(livingEntity);
        if (inst == null) {
            return true;
        }

        emitLevelFeedbackParticles(serverLevel, livingEntity, effectLevel, inst.getEffect().value().getColor());

        // Swap between infection and boon if the entity's kind no longer matches the active effect.
        if (isBoonWanted(livingEntity) != livingEntity.hasEffect(ModEffects.CORRUPTION_BOON)) {
            int keptAmplifier = inst.getAmplifier();
            // Both effects are removed so only one variant can stay active after applyInfection.
            livingEntity.removeEffect(ModEffects.INFECTION);
            livingEntity.removeEffect(ModEffects.CORRUPTION_BOON);
            applyInfection(livingEntity, keptAmplifier);
            return true;
        }

        Holder<MobEffect> own = effectFor(livingEntity);
        boolean infinite = inst.isInfiniteDuration();
        int remaining = inst.getDuration();
        int interval = levelUpIntervalTicks();
        if (effectLevel >= MAX_LEVEL) {
            // Max level: hold the effect forever.
            if (!infinite) {
                // A duration of -1 means infinite, so max level never expires; isImmune treats
                // infinite as always immune.
                livingEntity.forceAddEffect(new MobEffectInstance(own, -1, amplifier, false, true, true), null);
            }
        } else if (!infinite && remaining <= interval) {
            // Level up shortly before the current level would expire.
            if (remaining <= LEVEL_UP_PREEMPT_TICKS) {
                // Reloads the drain before the new level's modifiers are applied.
                refreshHealthDrainPerLevel();
                // Passing effectLevel (amplifier + 1) raises the level by one, with a new full
                // interval.
                livingEntity.forceAddEffect(new MobEffectInstance(own, interval, effectLevel, false, true, true), null);
            }
        } else {
            // Infinite or overlong duration below max level: reset to one level interval.
            livingEntity.forceAddEffect(new MobEffectInstance(own, interval, amplifier, false, true, true), null);
        }

        return true;
    }

    /**
     * Clamps current health to the attribute-derived maximum.
     *
     * <p>{@link net.minecraft.world.entity.LivingEntity#getHealth()} is not lowered when the
     * maximum drops, so it is reconciled here.
     */
    private void syncCurrentHealth(LivingEntity livingEntity, int amplifier) {
        if (livingEntity == null) return;
        if (livingEntity.isDeadOrDying()) return;
        AttributeInstance maxHealth = livingEntity.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;
        double max = maxHealth.getValue();
        double current = livingEntity.getHealth();
        if (current > max) {
            // Only lowers health; it never raises it when max health goes up.
            livingEntity.setHealth((float) max);
        }
    }

    /**
     * Gap between feedback bursts, based on the owner's {@code tickCount}.
     */
    private static int feedbackIntervalTicks(int effectLevel) {
        return switch (effectLevel) {
            case 3 -> 40;
            case 4 -> 20;
            // Only levels 3 to 5 arrive here, because levels below FEEDBACK_MIN_LEVEL return
            // earlier.
            default -> 10; // level 5
        };
    }

    /**
     * Level-scaled status particles on the infected entity: from level 3 on, bursts in the
     * effect's own color that get more frequent as the level climbs; at level 5 a larger
     * burst in a fixed infection or boon color.
     */
    private static void emitLevelFeedbackParticles(ServerLevel serverLevel, LivingEntity livingEntity,
                                                   int effectLevel, int mobEffectColor) {
        if (effectLevel < FEEDBACK_MIN_LEVEL) return;
        // Offset by the entity id so concurrent infected mobs don't all burst on the same tick.
        if ((livingEntity.tickCount + livingEntity.getId()) % feedbackIntervalTicks(effectLevel) != 0) return;

        boolean boon = livingEntity.hasEffect(ModEffects.CORRUPTION_BOON);
        boolean full = effectLevel >= MAX_LEVEL;
        // MobEffect#getColor() is RGB; entity_effect wants ARGB, so force full alpha.
        int color = full
                ? (boon ? FEEDBACK_FULL_BOON_COLOR : FEEDBACK_FULL_INFECTION_COLOR)
                : (0xFF << 24) | mobEffectColor;

        int particleCount = full ? 3 : 1;
        serverLevel.sendParticles(
                ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, color),
                livingEntity.getRandomX(0.6D), livingEntity.getRandomY(), livingEntity.getRandomZ(0.6D),
                particleCount, 0.05D, 0.05D, 0.05D, 0.01D);
    }

    /**
     * Get attack damage multiplier; inverted around 1.0 for entities that get the boon
     */
    public static float getAttackDamageMultiplier(int level, LivingEntity entity) {
        float random = entity.getRandom().nextFloat();
        float harmful = switch (level) {
            case 1 -> 0.6f + random * 0.4f;  // 80% average
            case 2 -> 0.5f + random * 0.4f;  // 70% average
            case 3 -> 0.4f + random * 0.4f;  // 60% average
            case 4 -> 0.3f + random * 0.4f;  // 50% average
            case 5 -> 0.2f + random * 0.4f;  // 40% average
            default -> 1.0f;
        };
        // Mirrored around 1.0 for the boon: a harmful 0.7 becomes 1.3, so boon entities do more
        // damage.
        return isBoonWanted(entity) ? 2.0f - harmful : harmful;
    }

    public float getDamageTakenMultiplier(LivingEntity entity) {
        // Range is 1.2 to 2.0, whatever the entity or level.
        return 1.2f + entity.getRandom().nextFloat() * 0.8f; // 160% average
    }

    /**
     * Get attack damage range description
     */
    public static String getAttackDamageRange(int level) {
        return switch (level) {
            case 1 -> "60%-100%";
            case 2 -> "50%-90%";
            case 3 -> "40%-80%";
            case 4 -> "30%-70%";
            case 5 -> "20%-60%";
            default -> "100%";
        };
    }

    /**
     * Get health reduction percentage for tooltip display
     */
    public static double getHealthReductionPercent(int level) {
        // The level is 1-based; the fraction matches the health modifier at the same level.
        return (level * Config.INFECTION_HEALTH_DRAIN_PER_LEVEL.get());
    }

    private static InfectionChanceState chanceStateOf(LivingEntity target) {
        return target.getData(ModAttachments.INFECTION_CHANCE);
    }

    /**
     * Sticky chance accumulator.
     *
     * <ul>
     *   <li>If the last roll was within {@code INFECTION_RESET_TIME_SECONDS}, the chance grows by
     *       {@code INFECTION_CHANCE_PER_HIT}, capped at {@code INFECTION_MAX_CHANCE}.</li>
     *   <li>Otherwise it starts again at {@code INFECTION_INITIAL_CHANCE}.</li>
     *   <li>Success calls {@link #infect(LivingEntity)}; the state is not reset.</li>
     * </ul>
     */
    public static void rollInfection(LivingEntity target) {
        if (!Config.INFECTION_ENABLED.get()) {
            return;
        }
        if (target.level().isClientSide() || !target.isAlive()) {
            return;
        }

        InfectionChanceState state = chanceStateOf(target);
        long now = target.level().getGameTime();
        int resetTicks = Config.INFECTION_RESET_TIME_SECONDS.get() * 20;

        float old;
        // A lastRollTick of 0 means it has never been rolled; a gap longer than resetTicks also
        // starts again at the initial chance.
        if (state.lastRollTick == 0L || (now - state.lastRollTick) > resetTicks) {
            old = Config.INFECTION_INITIAL_CHANCE.get().floatValue();
        } else {
            // Example with initial 0.1, per hit 0.05, max 0.5: hits close together give 0.1, 0.15,
            // 0.2, and so on, up to 0.5.
            old = Math.min(state.chance + Config.INFECTION_CHANCE_PER_HIT.get().floatValue(),
                         Config.INFECTION_MAX_CHANCE.get().floatValue());
        }
        // The chance and time are saved before the roll, so a failed roll still counts toward the
        // next increase.
        state.chance = old;
        state.lastRollTick = now;

        if (target.getRandom().nextFloat() < old) {
            infect(target);
        }
    }

    /**
     * Infection roll for hits from corrupted weapons; only runs when that source is enabled.
     */
    public static void rollFromCorruptedWeapon(LivingEntity target) {
        if (!Config.INFECTION_SOURCE_CORRUPTED_WEAPON.get()) {
            return;
        }
        rollInfection(target);
    }

    /**
     * Whether this entity gets the corruption boon instead of the harmful infection.
     * Currently true for the mod's zombies.
     */
    public static boolean isBoonWanted(LivingEntity entity) {
        return entity instanceof BaseZombie;
    }

    private static Holder<MobEffect> effectFor(LivingEntity entity) {
        return isBoonWanted(entity) ? ModEffects.CORRUPTION_BOON : ModEffects.INFECTION;
    }

    /** The active infection effect (INFECTION or CORRUPTION_BOON), or null if neither is active. */
    public static MobEffectInstance currentInfection(LivingEntity entity) {
        MobEffectInstance inst = entity.getEffect(ModEffects.INFECTION);
        return inst != null ? inst : entity.getEffect(ModEffects.CORRUPTION_BOON);
    }

    /**
     * Fresh targets start at level 1; an infected target that is not immune
     * goes up one level, up to the maximum.
     */
    public static void infect(LivingEntity target) {
        if (target.level().isClientSide()) {
            return;
        }

        MobEffectInstance current = currentInfection(target);
        if (current == null) {
            refreshHealthDrainPerLevel();
            // Amplifier 0 means level 1, and an infection just applied is immune right away.
            applyInfection(target, 0);
            return;
        }
        if (isImmune(target)) {
            return;
        }
        refreshHealthDrainPerLevel();
        // Capped at amplifier MAX_LEVEL-1 (4), which is level 5.
        applyInfection(target, Math.min(current.getAmplifier() + 1, MAX_LEVEL - 1));
    }

    /**
     * Whether a new infection hit is ignored: always at max level (infinite duration),
     * otherwise during the first {@code INFECTION_IMMUNITY_SECONDS} of the current level.
     */
    public static boolean isImmune(LivingEntity entity) {
        MobEffectInstance inst = currentInfection(entity);
        if (inst == null) {
            return false;
        }
        if (inst.isInfiniteDuration()) {
            return true;
        }
        int interval = levelUpIntervalTicks();
        // Capped at three quarters of the level interval.
        int window = Math.min(Config.INFECTION_IMMUNITY_SECONDS.get() * 20, interval * 3 / 4);
        // The time already spent at this level is the full interval minus the remaining duration,
        // since each level starts at a full interval.
        return interval - inst.getDuration() < window;
    }

    /**
     * Applies (or re-applies) the infection-line effect at the given level with a
     * fresh countdown.
     */
    private static void applyInfection(LivingEntity target, int level) {
        // forceAddEffect replaces the effect even when the new level is lower or the duration
        // shorter.
        target.forceAddEffect(new MobEffectInstance(
                effectFor(target), levelUpIntervalTicks(),
                level, false, true, true
        ), null);
    }

    /**
     * Whether this stack cures the infection; the list of items is configurable.
     */
    public static boolean isCureItem(ItemStack stack) {
        return InfectionCureItemsConfig.getInstance().isCureItem(stack);
    }

    /**
     * Immediately remove all infection effects and reset exposure state.
     */
    public static void cure(LivingEntity entity) {
        if (entity.level().isClientSide()) {
            return;
        }
        if (entity.hasEffect(ModEffects.INFECTION)) {
            entity.removeEffect(ModEffects.INFECTION);
        }
        if (entity.hasEffect(ModEffects.CORRUPTION_BOON)) {
            entity.removeEffect(ModEffects.CORRUPTION_BOON);
        }
        // The chance state is reset as well, so the next hit rolls from the initial chance.
        chanceStateOf(entity).reset();
    }
}
