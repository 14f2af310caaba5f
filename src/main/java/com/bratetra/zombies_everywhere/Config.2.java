package com.bratetra.zombies_everywhere;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    // How an explosive arrow's blast treats blocks; the label is the text shown for the option.
    public enum ExplosiveArrowInteraction {
        NONE("不破坏方块"),
        BLOCK("破坏方块"),
        MOB("尊重生物破坏规则");

        /**
         * The label is fixed per constant and only read through toString.
         */
        private final String label;

        ExplosiveArrowInteraction(String label) {
            this.label = label;
        }

        /**
         * toString returns the label rather than the constant name. Use name() or the enum value
         * itself when code needs a stable identifier.
         */
        @Override
        public String toString() {
            return label;
        }

        /**
         * The switch has no default, so adding a constant to this enum will not compile until it
         * is mapped here. Each constant maps to the Level.ExplosionInteraction of the same name.
         */
        public Level.ExplosionInteraction toExplosionInteraction() {
            return switch (this) {
                case NONE -> Level.ExplosionInteraction.NONE;
                case BLOCK -> Level.ExplosionInteraction.BLOCK;
                case MOB -> Level.ExplosionInteraction.MOB;
            };
        }
    }

    /**
     * Every field below is a static final with no initializer, so the language requires each one
     * to be assigned exactly once in a static initializer of this class. Adding a field without
     * assigning it there will not compile.
     */
    public static final ModConfigSpec.BooleanValue HORDE_SENSORY_ENABLED;
    public static final ModConfigSpec.IntValue HORDE_SENSORY_INTERVAL;
    public static final ModConfigSpec.BooleanValue HORDE_SWARM_ENABLED;
    public static final ModConfigSpec.IntValue HORDE_SWARM_THRESHOLD;
    public static final ModConfigSpec.IntValue HORDE_SWARM_SAMPLE_INTERVAL;
    public static final ModConfigSpec.BooleanValue HORDE_DENSITY_DISPERSAL_ENABLED;
    public static final ModConfigSpec.IntValue HORDE_DENSITY_CELL_SIZE;
    public static final ModConfigSpec.IntValue HORDE_DENSITY_LIMIT;
    public static final ModConfigSpec.IntValue HORDE_DENSITY_REBUILD_INTERVAL;

    /**
     * LOD_FAR_RANGE is a double while RENDER_LOW_RANGE is an int, so code comparing the two ranges
     * must convert one of them.
     */
    public static final ModConfigSpec.DoubleValue LOD_FAR_RANGE;
    public static final ModConfigSpec.IntValue RENDER_LOW_RANGE;
    public static final ModConfigSpec.BooleanValue RENDER_HORDE_LOW_FPS;

    public static final ModConfigSpec.BooleanValue ENABLE_BURNING_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_POISON_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_FAST_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_ELITE_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_SUMMONER_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_PRIEST_ZOMBIE;

    public static final ModConfigSpec.DoubleValue BLITZ_SPEED_BONUS;
    public static final ModConfigSpec.DoubleValue BLITZ_BACKSTAB_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue FIRE_SYNERGY_POISONED_BONUS;
    /**
     * FIRE_SYNERGY_PREDICT_MIN and FIRE_SYNERGY_PREDICT_MAX form a pair, and nothing in this
     * declaration ties their order. Code reading them should not assume MIN is less than or equal
     * to MAX unless the spec enforces it.
     */
    public static final ModConfigSpec.IntValue FIRE_SYNERGY_PREDICT_MIN;
    public static final ModConfigSpec.IntValue FIRE_SYNERGY_PREDICT_MAX;

    public static final ModConfigSpec.IntValue BURNING_ZOMBIE_SUPERBALL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_SUPERBALL_CHARGE_SECONDS;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_SUPERBALL_TRIGGER_CHANCE;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_SUPERBALL_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue BURNING_ZOMBIE_SUPERBALL_DESTROY_BLOCKS;
    public static final ModConfigSpec.IntValue BURNING_ZOMBIE_SUPERBALL_EXPLOSION_RADIUS;

    public static final ModConfigSpec.IntValue BURNING_ZOMBIE_FIREBALL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_FIREBALL_CHARGE_SECONDS;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_FIREBALL_SHOOTING_SECONDS;
    public static final ModConfigSpec.IntValue BURNING_ZOMBIE_FIREBALL_SHOOT_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_FIREBALL_SPEED_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_FIREBALL_DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue BURNING_ZOMBIE_FIREBALL_TRIGGER_CHANCE;

    public static final ModConfigSpec.DoubleValue ATTRITION_SLOW_PERCENT;
    public static final ModConfigSpec.DoubleValue ATTRITION_MINION_FOLLOW_RANGE;
    public static final ModConfigSpec.BooleanValue POISON_TRAIL_ENABLED;
    public static final ModConfigSpec.DoubleValue POISON_TRAIL_DROP_DISTANCE;
    public static final ModConfigSpec.IntValue POISON_TRAIL_MIN_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue POISON_TRAIL_DURATION_TICKS;
    public static final ModConfigSpec.DoubleValue POISON_TRAIL_RADIUS;
    public static final ModConfigSpec.DoubleValue POISON_TRAIL_DAMAGE_AMOUNT;
    public static final ModConfigSpec.IntValue POISON_TRAIL_DAMAGE_INTERVAL_TICKS;
    public static final ModConfigSpec.DoubleValue POISON_TRAIL_SLOW_MIN_PERCENT;
    public static final ModConfigSpec.DoubleValue POISON_TRAIL_SLOW_MAX_PERCENT;

    public static final ModConfigSpec.IntValue SUMMONER_NORMAL_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue SUMMONER_NORMAL_COUNT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_INTERVAL_SECONDS;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_COUNT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_NORMAL_COUNT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_ELITE_COUNT;
    /**
     * There are two separate weight sets: SUMMONER_DEATH_* applies on death and SUMMONER_SPECIAL_*
     * applies to timed special summons. Changing one set does not affect the other.
     */
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_BURNING_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_POISON_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_FAST_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_ELITE_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_DEATH_PRIEST_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_BURNING_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_POISON_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_FAST_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_ELITE_WEIGHT;
    public static final ModConfigSpec.IntValue SUMMONER_SPECIAL_PRIEST_WEIGHT;

    public static final ModConfigSpec.DoubleValue REINFORCE_COOLDOWN_MULTIPLIER;
    public static final ModConfigSpec.IntValue REINFORCE_DEATH_RESPAWN_COUNT;

    public static final ModConfigSpec.IntValue PRIEST_HEAL_COOLDOWN_SECONDS;
    public static final ModConfigSpec.DoubleValue PRIEST_HEAL_RANGE;
    public static final ModConfigSpec.IntValue PRIEST_AURA_INTERVAL_SECONDS;
    public static final ModConfigSpec.DoubleValue PRIEST_AURA_RADIUS;
    public static final ModConfigSpec.DoubleValue PRIEST_AURA_HEAL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PRIEST_HEAL_GROWTH_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue PRIEST_HEAL_GROWTH_MAX;
    public static final ModConfigSpec.DoubleValue PRIEST_CORRUPTED_BLOOD_DROP_CHANCE;
    public static final ModConfigSpec.DoubleValue COMMAND_AURA_RADIUS;
    public static final ModConfigSpec.DoubleValue COMMAND_AURA_DAMAGE_RESIST;
    public static final ModConfigSpec.DoubleValue COMMAND_AURA_ATTACK_BONUS;
    public static final ModConfigSpec.IntValue COMMAND_AURA_TACTICS_INTERVAL;
    public static final ModConfigSpec.DoubleValue COMMAND_AURA_RETREAT_THRESHOLD;

    public static final ModConfigSpec.BooleanValue INFECTION_ENABLED;
    public static final ModConfigSpec.IntValue INFECTION_LEVEL_UP_INTERVAL_MINUTES;
    public static final ModConfigSpec.IntValue INFECTION_IMMUNITY_SECONDS;
    public static final ModConfigSpec.DoubleValue INFECTION_INITIAL_CHANCE;
    public static final ModConfigSpec.DoubleValue INFECTION_CHANCE_PER_HIT;
    public static final ModConfigSpec.DoubleValue INFECTION_MAX_CHANCE;
    public static final ModConfigSpec.IntValue INFECTION_RESET_TIME_SECONDS;
    public static final ModConfigSpec.BooleanValue INFECTION_SOURCE_ZOMBIE_BITE;
    public static final ModConfigSpec.BooleanValue INFECTION_SOURCE_CORRUPTED_WEAPON;
    public static final ModConfigSpec.BooleanValue INFECTION_SOURCE_CREATURE_SPREAD;
    public static final ModConfigSpec.DoubleValue INFECTION_HEALTH_DRAIN_PER_LEVEL;

    /**
     * The common and specific pools each have their own min and max pick counts, read as separate
     * values.
     */
    public static final ModConfigSpec.IntValue COMMON_POOL_MIN_PICK;
    public static final ModConfigSpec.IntValue COMMON_POOL_MAX_PICK;
    public static final ModConfigSpec.IntValue SPECIFIC_POOL_MIN_PICK;
    public static final ModConfigSpec.IntValue SPECIFIC_POOL_MAX_PICK;

    public static final ModConfigSpec.IntValue MAX_ENHANCEMENT_LEVEL;
    public static final ModConfigSpec.BooleanValue ENHANCEMENT_FAILURE_ENABLED;
    public static final ModConfigSpec.BooleanValue ARMOR_HEALTH_BONUS_ENABLED;
    public static final ModConfigSpec.IntValue ARMOR_HEALTH_BONUS_START_LEVEL;
    public static final ModConfigSpec.DoubleValue ARMOR_HEALTH_BONUS_MIN;
    public static final ModConfigSpec.DoubleValue ARMOR_HEALTH_BONUS_MAX;

    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_ENABLED;
    public static final ModConfigSpec.DoubleValue EXPLOSIVE_ARROW_BASE_DAMAGE;
    /**
     * This is an EnumValue over ExplosiveArrowInteraction, so the allowed settings are exactly
     * NONE, BLOCK and MOB.
     */
    public static final ModConfigSpec.EnumValue<ExplosiveArrowInteraction> EXPLOSIVE_ARROW_INTERACTION;
    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_DAMAGE_SHOOTER;
    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_PRESERVE_DROPS;

    public static final ModConfigSpec.BooleanValue VANILLA_ENHANCE_ENABLED;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_MAX_LEVEL;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_ENERGY_PER_KILL;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_ELITE_ENERGY_PER_KILL;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_MAX_ENERGY;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_COST_STEP_LEVELS;
    public static final ModConfigSpec.DoubleValue VANILLA_ENHANCE_COST_STEP_RATIO;
    public static final ModConfigSpec.DoubleValue VANILLA_ENHANCE_SWORD_BONUS_MIN;
    public static final ModConfigSpec.DoubleValue VANILLA_ENHANCE_SWORD_BONUS_MAX;
    public static final ModConfigSpec.DoubleValue VANILLA_ENHANCE_ARMOR_BONUS_MIN;
    public static final ModConfigSpec.DoubleValue VANILLA_ENHANCE_ARMOR_BONUS_MAX;
    public static final ModConfigSpec.BooleanValue VANILLA_ENHANCE_HEAL_ENABLED;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_HEAL_INTERVAL_TICKS;
    public static final ModConfigSpec.BooleanValue VANILLA_ENHANCE_SHOW_IN_CREATIVE;
    public static final ModConfigSpec.IntValue VANILLA_ENHANCE_DEFAULT_COST;

    /**
     * SPEC is the built spec that holds every value above. The values are meant to be read through
     * their get() methods, not cached at class load.
     */
    public static final ModConfigSpec SPEC;

}
