/*
 * Builds the mod's whole configuration schema as one ModConfigSpec and exposes a typed handle for
 * each option as a public static field. A single static block drives one shared builder from top
 * to bottom. Each section gets a translation key and a push. Its values are defined with a
 * comment, a translation key and a default, plus bounds for numbers, and a pop closes the section.
 * The order of push and pop calls alone decides which TOML table each key lands in, and SPEC is
 * built only after the last pop. Four nested enums supply the choice options, and each shows a
 * display label through toString.
 */
package com.bratetra.zombies_everywhere;

import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state: the handles below and the spec they belong to. A handle stores no value
 * of its own. It reads from SPEC once the platform has loaded the file, so adding, renaming or
 * moving a define changes which TOML key existing files are read from.
 */
public class Config
{
    /**
     * Shared builder. Each push opens a nested TOML table and each pop closes the most recent one.
     * Every value defined in between lands under the current path, so the order of push and pop
     * calls decides where a key lives in the file.
     * Static fields initialise in textual order, so this builder must stay declared above any
     * static initializer that defines values through it. Otherwise that code would see it as null.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Stored at basic.zombiesOnly with default false. Like every handle here it is final and is
     * assigned exactly once in the static block, and the compiler enforces that. A missing
     * assignment fails compilation; it cannot leave the field null.
     */
    public static final ModConfigSpec.BooleanValue ZOMBIES_ONLY;
    /**
     * Stored at basic.zombieFriendlyFire, default false, next to zombiesOnly in the basic table.
     */
    public static final ModConfigSpec.BooleanValue ZOMBIE_FRIENDLY_FIRE;

    /**
     * Stored at basic.aiSystemEnabled. The spec does not link it to the AI options defined later,
     * so turning it off leaves their stored values untouched.
     */
    public static final ModConfigSpec.BooleanValue AI_SYSTEM_ENABLED;
    /**
     * Per-tick budget in milliseconds, bounded to 1.0–20.0 with default 12.0. At the standard 20
     * ticks per second a tick lasts 50 ms, so the default is 24% of a tick and the upper bound is
     * 40%.
     */
    public static final ModConfigSpec.DoubleValue AI_SYSTEM_MAX_TICK_MS;

    // 战斗数值显示配置
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_ENABLED;
    /**
     * Enum option with default HUD. It chooses which of the two subtables under
     * basic.combat_number, world or hud, is meant to apply.
     */
    public static final ModConfigSpec.EnumValue<DamageNumberDisplayMode> DAMAGE_NUMBER_DISPLAY_MODE;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_HEAL_ENABLED;
    /**
     * The three colour options use plain define with no validator, so the spec accepts any string
     * here. Only the defaults, such as FF5555, follow the six-hex-digit form that the option text
     * describes.
     */
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_NORMAL;
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_CRIT;
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_HEAL;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_GLOW;
    /**
     * Defined inside the world subtable, so it belongs to the WORLD display mode only.
     */
    public static final ModConfigSpec.EnumValue<DamageNumberScope> DAMAGE_NUMBER_SCOPE;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_PLAYER_SOURCE_ONLY;
    public static final ModConfigSpec.EnumValue<DamageNumberAnimation> DAMAGE_NUMBER_ANIMATION;
    /**
     * The PvP, received, companion, rows, card, width and opacity options that follow all live in
     * the hud subtable.
     */
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_PVP;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_RECEIVED;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_COMPANION;
    public static final ModConfigSpec.IntValue DAMAGE_NUMBER_HUD_ROWS;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_HUD_CARD;
    public static final ModConfigSpec.IntValue DAMAGE_NUMBER_HUD_VALUE_WIDTH;
    public static final ModConfigSpec.DoubleValue DAMAGE_NUMBER_HUD_OPACITY;

    // 部位伤害配置
    public static final ModConfigSpec.BooleanValue HIT_PART_ENABLED;
    /**
     * The eight hit-part values form four min/max pairs, one per body region. All are whole
     * percentages bounded to 1–999.
     */
    public static final ModConfigSpec.IntValue HIT_PART_HEAD_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_HEAD_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_BODY_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_BODY_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_UPPER_LIMB_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_UPPER_LIMB_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_LOWER_LIMB_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_LOWER_LIMB_MAX;

    // 生成与AI
    public static final ModConfigSpec.IntValue SPAWN_RADIUS_CHUNKS;
    /**
     * Defined in the top-level spawning table right after the spawn radius, outside
     * corruption_gate.
     */
    public static final ModConfigSpec.BooleanValue SPAWN_DURING_DAY;

    // 生物群系差异（作用于门涌出的僵尸选型）
    public static final ModConfigSpec.BooleanValue BIOME_SPAWN_DIFFERENCES;

    // 腐化之门相关
    public static final ModConfigSpec.DoubleValue GATE_COOLDOWN_MIN_SECONDS;
    /**
     * The cooldown and spawn-interval doubles are defined in spawning.corruption_gate.gate_timing.
     */
    public static final ModConfigSpec.DoubleValue GATE_COOLDOWN_MAX_SECONDS;
    public static final ModConfigSpec.DoubleValue GATE_SPAWN_INTERVAL_MIN_SECONDS;
    public static final ModConfigSpec.DoubleValue GATE_SPAWN_INTERVAL_MAX_SECONDS;
    /**
     * Wave counts. The minimum is bounded to 1–16 and the maximum to 1–32, so only a maximum above
     * 16 can ask for more gates than the largest legal minimum.
     */
    public static final ModConfigSpec.IntValue GATES_PER_WAVE_MIN;
    public static final ModConfigSpec.IntValue GATES_PER_WAVE_MAX;
    public static final ModConfigSpec.IntValue GATES_ABORT_MAX_PER_WAVE;
    /**
     * Near-player and per-chunk gate limits, both in gate_timing with range 1–64.
     */
    public static final ModConfigSpec.IntValue MAX_GATES_NEAR_PLAYER;
    public static final ModConfigSpec.IntValue MAX_GATES_PER_CHUNK;
    /**
     * Whole seconds, unlike the double cooldown and interval fields above it.
     */
    public static final ModConfigSpec.IntValue GATE_MAX_LIFETIME_SECONDS;
    // 腐化之门距离选址：距离-权重平台曲线
    public static final ModConfigSpec.IntValue GATE_MIN_DISTANCE;
    /**
     * GATE_MIN_DISTANCE and these four keys describe the overworld distance plateaus. The nether
     * has its own distances but shares GATE_PEAK_WEIGHT and GATE_TAIL_MIN_WEIGHT, which are
     * defined only once.
     */
    public static final ModConfigSpec.IntValue GATE_PEAK_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_PEAK_DISTANCE_END;
    public static final ModConfigSpec.IntValue GATE_TAIL_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_PEAK_WEIGHT;

    // 腐化之门特效总开关
    public static final ModConfigSpec.BooleanValue GATE_FX_ENABLED;

    /**
     * Pathfinding fields, defined in zombie_upgrade.ai_progression.movement.pathfinding under
     * short key names.
     */
    public static final ModConfigSpec.BooleanValue PATHFINDING_ENABLED;
    public static final ModConfigSpec.IntValue PATHFINDING_MAX_PER_TICK;
    public static final ModConfigSpec.DoubleValue PATHFINDING_BUDGET_MS;
    public static final ModConfigSpec.IntValue PATHFINDING_RECOMPUTE_COOLDOWN;
    public static final ModConfigSpec.IntValue PATHFINDING_MAX_VISITED;
    public static final ModConfigSpec.IntValue PATHFINDING_SEARCH_RADIUS;
    public static final ModConfigSpec.BooleanValue PATHFINDING_DEBUG;
    /**
     * This weight and the Y-delta and nether fields below are declared among the pathfinding
     * fields, but they are defined in the gate_position table.
     */
    public static final ModConfigSpec.IntValue GATE_TAIL_MIN_WEIGHT;
    public static final ModConfigSpec.IntValue GATE_MAX_Y_DELTA_FROM_PLAYER;
    public static final ModConfigSpec.IntValue GATE_NETHER_MIN_DISTANCE;
    public static final ModConfigSpec.IntValue GATE_NETHER_PEAK_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_NETHER_PEAK_DISTANCE_END;
    public static final ModConfigSpec.IntValue GATE_NETHER_TAIL_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_NETHER_MAX_Y_DELTA_FROM_PLAYER;
    /**
     * Seven per-tier arrays, indexed 0 to 6 in tier order from size3x4 up to size8x16. They are
     * allocated in the static block because a final array field filled by a loop must be assigned
     * there.
     */
    public static final ModConfigSpec.IntValue[] GATE_SIZE_WEIGHTS;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_COUNT_MIN;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_COUNT_MAX;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_RATE_MIN;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_RATE_MAX;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPACING_RADIUS;
    /**
     * Seven by seven. The first index is the gate tier. The second is the zombie slot in the order
     * Normal, Burning, Poison, Fast, Elite, Summoner, Priest, which zKeys also uses.
     */
    public static final ModConfigSpec.IntValue[][] GATE_SIZE_ZOMBIE_WEIGHTS;
    public static final ModConfigSpec.BooleanValue GATE_STRIKE_LIGHTNING;
    /**
     * Per-cluster cap, defined first in spawning.population.
     */
    public static final ModConfigSpec.IntValue AI_MAX_ACTIVE_ZOMBIES;
    /**
     * Three caps share one declaration, but each is assigned separately in the population section.
     */
    public static final ModConfigSpec.IntValue HORDE_MAX_ACTIVE, ELITE_MAX_ACTIVE, ZOMBIE_CAP;
    public static final ModConfigSpec.BooleanValue ELITE_DIMENSION_GUARANTEE;
    /**
     * Five horde scales, one per day tier 0 to 4. The elite scales below use the same layout and
     * the same 0.1–3.0 range.
     */
    public static final ModConfigSpec.DoubleValue HORDE_TIER_SCALE_TIER0, HORDE_TIER_SCALE_TIER1,
            HORDE_TIER_SCALE_TIER2, HORDE_TIER_SCALE_TIER3, HORDE_TIER_SCALE_TIER4;
    public static final ModConfigSpec.DoubleValue ELITE_TIER_SCALE_TIER0, ELITE_TIER_SCALE_TIER1,
            ELITE_TIER_SCALE_TIER2, ELITE_TIER_SCALE_TIER3, ELITE_TIER_SCALE_TIER4;
    /**
     * Rebuild interval in ticks, defined last in spawning.population.
     */
    public static final ModConfigSpec.IntValue GATE_CLUSTER_REBUILD_INTERVAL;
    /**
     * Day-scaling fields, defined in zombie_upgrade.day_scaling.
     */
    public static final ModConfigSpec.BooleanValue DAY_SCALING_ENABLED;
    public static final ModConfigSpec.DoubleValue HEALTH_DAILY_INCREASE;
    public static final ModConfigSpec.DoubleValue HEALTH_MAX_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue ATTACK_DAILY_INCREASE;
    public static final ModConfigSpec.DoubleValue ATTACK_MAX_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue DEFENSE_DAILY_INCREASE;
    public static final ModConfigSpec.DoubleValue DEFENSE_MAX_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SPEED_DAILY_INCREASE;
    public static final ModConfigSpec.DoubleValue SPEED_MAX_MULTIPLIER;
    /**
     * This toggle and the four tier days are defined at the top of zombie_upgrade.ai_progression.
     */
    public static final ModConfigSpec.BooleanValue AI_ENHANCEMENT_ENABLED;
    public static final ModConfigSpec.IntValue AI_TIER1_DAY;
    public static final ModConfigSpec.IntValue AI_TIER2_DAY;
    public static final ModConfigSpec.IntValue AI_TIER3_DAY;
    public static final ModConfigSpec.IntValue AI_TIER4_DAY;
    /**
     * The perception fields, defined in zombie_upgrade.ai_progression.perception.
     */
    public static final ModConfigSpec.DoubleValue HEARING_RANGE;
    public static final ModConfigSpec.IntValue HEARING_MEMORY_TICKS;
    public static final ModConfigSpec.DoubleValue LIGHT_AWARENESS_RANGE;
    public static final ModConfigSpec.BooleanValue PASSIVE_AGGRO_ENABLED;
    public static final ModConfigSpec.IntValue PASSIVE_AGGRO_DURATION_TICKS;
    /**
     * The distress range and the squad and legion fields are defined in
     * zombie_upgrade.ai_progression.squad_legion.
     */
    public static final ModConfigSpec.DoubleValue DISTRESS_CALL_RANGE;
    public static final ModConfigSpec.IntValue SQUAD_MAX_SIZE;
    public static final ModConfigSpec.DoubleValue SQUAD_FORMATION_RANGE;
    public static final ModConfigSpec.IntValue SQUAD_SEARCH_RANGE;
    public static final ModConfigSpec.IntValue SQUAD_VERTICAL_RANGE;
    public static final ModConfigSpec.IntValue SQUAD_MAINTENANCE_BATCH_SIZE;
    public static final ModConfigSpec.IntValue SQUAD_FORMATION_INTERVAL_TICKS;
    public static final ModConfigSpec.IntValue SQUAD_CONSOLIDATION_MAX_SQUADS;
    public static final ModConfigSpec.DoubleValue SQUAD_DISBAND_RANGE;
    public static final ModConfigSpec.IntValue SQUAD_DISBAND_DELAY;
    public static final ModConfigSpec.IntValue SQUAD_REVENGE_DURATION;
    public static final ModConfigSpec.IntValue LEGION_MIN_SIZE;
    public static final ModConfigSpec.IntValue LEGION_MAX_SIZE;
    public static final ModConfigSpec.IntValue LEGION_TRIGGER_SQUAD_COUNT;
    public static final ModConfigSpec.DoubleValue LEGION_FORMATION_SPACING;
    /**
     * The movement fields, defined in zombie_upgrade.ai_progression.movement.
     */
    public static final ModConfigSpec.IntValue BOIDS_CELL_SIZE;
    public static final ModConfigSpec.BooleanValue BREADCRUMB_ENABLED;
    public static final ModConfigSpec.IntValue BREADCRUMB_MAX_POINTS;
    public static final ModConfigSpec.DoubleValue BREADCRUMB_DROP_DISTANCE;
    public static final ModConfigSpec.BooleanValue LADDER_CLIMBING_ENABLED;
    public static final ModConfigSpec.BooleanValue DOUBLE_JUMP_ENABLED;
    public static final ModConfigSpec.DoubleValue DOUBLE_JUMP_CHANCE;
    public static final ModConfigSpec.DoubleValue DOUBLE_JUMP_POWER;
    public static final ModConfigSpec.BooleanValue IRON_DOOR_BREAKING_ENABLED;
    public static final ModConfigSpec.DoubleValue IRON_DOOR_MULTIPLIER;
    /**
     * The horde fields, defined in zombie_upgrade.ai_progression.horde_behavior.
     */
    public static final ModConfigSpec.IntValue HORDE_LEADER_EVERY_N;
    public static final ModConfigSpec.IntValue HORDE_TARGET_MAX_RANGE;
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
     * Defined in the rendering table, after horde_behavior, even though the text of
     * HORDE_TARGET_MAX_RANGE refers to it.
     */
    public static final ModConfigSpec.DoubleValue LOD_FAR_RANGE;
    public static final ModConfigSpec.IntValue RENDER_LOW_RANGE;
    public static final ModConfigSpec.BooleanValue RENDER_HORDE_LOW_FPS;
    /**
     * Six spawn toggles, defined in special_zombies.special_enable.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_BURNING_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_POISON_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_FAST_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_ELITE_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_SUMMONER_ZOMBIE;
    public static final ModConfigSpec.BooleanValue ENABLE_PRIEST_ZOMBIE;
    /**
     * The special-zombie tuning fields below are spread across the special_fast, special_burning,
     * special_poison, special_summoner, special_priest and special_elite subtables.
     */
    public static final ModConfigSpec.DoubleValue BLITZ_SPEED_BONUS;
    public static final ModConfigSpec.DoubleValue BLITZ_BACKSTAB_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue FIRE_SYNERGY_POISONED_BONUS;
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
    /**
     * Infection fields. The chance values and the three source flags live in infection.source. The
     * other infection values sit directly in infection.
     */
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
     * Loot pick counts, all in the top-level loot table.
     */
    public static final ModConfigSpec.IntValue COMMON_POOL_MIN_PICK;
    public static final ModConfigSpec.IntValue COMMON_POOL_MAX_PICK;
    public static final ModConfigSpec.IntValue SPECIFIC_POOL_MIN_PICK;
    public static final ModConfigSpec.IntValue SPECIFIC_POOL_MAX_PICK;
    /**
     * Equipment fields. Explosive-arrow and vanilla-enhancement values sit in their own subtables
     * of equipment.
     */
    public static final ModConfigSpec.IntValue MAX_ENHANCEMENT_LEVEL;
    public static final ModConfigSpec.BooleanValue ENHANCEMENT_FAILURE_ENABLED;
    public static final ModConfigSpec.BooleanValue ARMOR_HEALTH_BONUS_ENABLED;
    public static final ModConfigSpec.IntValue ARMOR_HEALTH_BONUS_START_LEVEL;
    public static final ModConfigSpec.DoubleValue ARMOR_HEALTH_BONUS_MIN;
    public static final ModConfigSpec.DoubleValue ARMOR_HEALTH_BONUS_MAX;
    /**
     * Explosive arrow fields, in equipment.explosive_arrow.
     */
    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_ENABLED;
    public static final ModConfigSpec.DoubleValue EXPLOSIVE_ARROW_BASE_DAMAGE;
    public static final ModConfigSpec.EnumValue<ExplosiveArrowInteraction> EXPLOSIVE_ARROW_INTERACTION;
    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_DAMAGE_SHOOTER;
    public static final ModConfigSpec.BooleanValue EXPLOSIVE_ARROW_PRESERVE_DROPS;
    /**
     * Vanilla enhancement fields, in equipment.vanilla_enhancement.
     */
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
     * The finished spec, assigned by the last statement of the static block, so it exists only
     * after every handle above has been defined.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Runs once when Config is first initialised. The builder keeps a stack of open tables, and
     * every push here is matched by a pop. The stack returns to the root before each of the eight
     * top-level sections: basic, spawning, zombie_upgrade, rendering, special_zombies, infection,
     * loot and equipment.
     */
    static
    {
        // ============ 基础项 ============
        BUILDER.translation("zombies_everywhere.config.section.basic").push("basic");
        // The comment and translation chained before define attach only to this value. The builder
        // clears them once the value is defined, so each later value supplies its own.
        ZOMBIES_ONLY = BUILDER
                .comment("僵尸专属模式：阻止非僵尸怪物生成")
                .translation("zombies_everywhere.config.zombiesOnly")
                .define("zombiesOnly", false);
        // Default false, stored at basic.zombieFriendlyFire.
        ZOMBIE_FRIENDLY_FIRE = BUILDER
                .comment("僵尸误伤总开关。\\n关闭时（默认），僵尸的火球/爆炸不会伤害同伴，\\n防止燃烧者炸死自家前排僵尸。\\n开启后范围伤害会波及所有生物（更高难度）。")
                .translation("zombies_everywhere.config.zombieFriendlyFire")
                .define("zombieFriendlyFire", false);
        // Default true. Its text lists features that depend on it, but those options keep their
        // own stored values either way.
        AI_SYSTEM_ENABLED = BUILDER
                .comment("启用集中式 AI 系统（ZombieAISystem）。关闭则回退到原版僵尸智能。爬梯、编队、特种协同等功能将失效。强烈建议保持开启")
                .translation("zombies_everywhere.config.aiSystemEnabled")
                .define("aiSystemEnabled", true);
        // Range 1.0–20.0, default 12.0. The pathfinding budgetMs option, defined much later with
        // default 2.0, has text that ties it to this budget; at the defaults it is 2.0 of 12.0,
        // about 17%.
        AI_SYSTEM_MAX_TICK_MS = BUILDER
                .comment("集中式 AI 每 Tick 最大时间预算（毫秒），超时后剩余僵尸延后处理")
                .translation("zombies_everywhere.config.aiSystemMaxTickMs")
                .defineInRange("aiSystemMaxTickMs", 12.0, 1.0, 20.0);

        // ============ 战斗数值显示（按显示维度分 HUD / 世界两个子分组） ============
        // 公共选项（显示方式/伤害类型开关）在 combat_number 顶层组；各显示方式专属选项进对应子分组
        BUILDER.translation("zombies_everywhere.config.section.combat_number").push("combat_number");
        // First value of basic.combat_number. That table is opened while basic is still on the
        // stack. Default true.
        DAMAGE_NUMBER_ENABLED = BUILDER
                .comment("战斗数值显示总开关：攻击/治疗时显示浮动数值（红色=普通伤害，金色=暴击，绿色=治疗）。关闭后本组全部设置失效")
                .translation("zombies_everywhere.config.damageNumberEnabled")
                .define("damageNumberEnabled", true);
        // defineEnum takes the enum class from its default constant. The multi-line text is joined
        // with newline characters, so it spans several comment lines in the file.
        DAMAGE_NUMBER_DISPLAY_MODE = BUILDER
                .comment("数值显示方式（二选一；服务端权威——联机时以服务端配置为准）：\n"
                        + "HUD = 屏幕队列（默认；固定屏幕位置逐行显示 攻击者 · 武器 · 目标 · 数值，永不被遮挡）；\n"
                        + "WORLD = 世界空间浮动数字（在命中位置飘字，有空间感，但会被地形/实体遮挡）。\n"
                        + "本组下方\"世界空间浮动\"与\"屏幕队列\"两个子分组各自只对对应方式生效")
                .translation("zombies_everywhere.config.damageNumberDisplayMode")
                .defineEnum("damageNumberDisplayMode", DamageNumberDisplayMode.HUD);
        // Default true. It sits in the shared combat_number table rather than in a mode subtable.
        DAMAGE_NUMBER_HEAL_ENABLED = BUILDER
                .comment("显示治疗数值（两种方式通用）：一次性治疗（瞬间治疗药水/再生效果/金苹果/亡灵牧师/其他主动治疗）显示绿色数值，食物自然回血不显示。世界空间下仅在\"可见范围=PUBLIC\"时显示（治疗无来源，PRIVATE 无法归属玩家）；屏幕队列下广播给治疗点附近玩家")
                .translation("zombies_everywhere.config.damageNumberHealEnabled")
                .define("damageNumberHealEnabled", true);
        // 颜色选项为公共功能（两种显示方式通用）→留在顶层组
        DAMAGE_NUMBER_COLOR_NORMAL = BUILDER
                .comment("普通伤害颜色：6 位十六进制 RGB（如 FF5555 红）。两种显示方式通用。色盲友好建议：普通 FFAA00 / 暴击 FFFFFF / 治疗 55CCFF")
                .translation("zombies_everywhere.config.damageNumberColorNormal")
                .define("damageNumberColorNormal", "FF5555");
        // Crit colour, default FFD700. Like the normal and heal colours it is a free string, so a
        // value of any length or content passes the spec unchanged.
        DAMAGE_NUMBER_COLOR_CRIT = BUILDER
                .comment("暴击颜色：6 位十六进制 RGB（如 FFD700 金）")
                .translation("zombies_everywhere.config.damageNumberColorCrit")
                .define("damageNumberColorCrit", "FFD700");
        // Heal colour, default 00E86F. It is the last value defined before the world subtable
        // opens.
        DAMAGE_NUMBER_COLOR_HEAL = BUILDER
                .comment("治疗颜色：6 位十六进制 RGB（如 00E86F 绿）")
                .translation("zombies_everywhere.config.damageNumberColorHeal")
                .define("damageNumberColorHeal", "00E86F");

        // 世界空间浮动数值（仅"世界空间"显示方式生效；屏幕队列方式不读本组）
        BUILDER.translation("zombies_everywhere.config.section.combat_world").push("world");
        // First value of basic.combat_number.world, pushed on top of combat_number. Default true.
        DAMAGE_NUMBER_GLOW = BUILDER
                .comment("数值全亮显示：夜晚/黑暗环境下数值不受光照影响而变暗，始终清晰可见")
                .translation("zombies_everywhere.config.damageNumberGlow")
                .define("damageNumberGlow", true);
        // Default PUBLIC. Its comment string is built from three parts joined with newlines.
        DAMAGE_NUMBER_SCOPE = BUILDER
                .comment("数值可见范围：\n"
                        + "PRIVATE = 仅自己可见（自己造成的伤害，以及驯服生物[如女仆]造成的伤害归主人）；\n"
                        + "PUBLIC = 所有人可见（附近所有玩家看到所有数值）")
                .translation("zombies_everywhere.config.damageNumberScope")
                .defineEnum("damageNumberScope", DamageNumberScope.PUBLIC);
        // Default true. By its text, setting it to false also shows environment damage and fights
        // between mobs, which increases how many numbers can appear.
        DAMAGE_NUMBER_PLAYER_SOURCE_ONLY = BUILDER
                .comment("仅显示玩家归属伤害：只显示玩家本人（含其驯服生物，如女仆）造成的伤害，目标不限僵尸种类。关闭后任何生物受到的伤害都会显示（含摔落/火焰等环境伤害与怪物互殴）")
                .translation("zombies_everywhere.config.damageNumberPlayerSourceOnly")
                .define("damageNumberPlayerSourceOnly", true);
        // Default RICH, the heaviest of the three DamageNumberAnimation levels. OFF is the
        // lightest.
        DAMAGE_NUMBER_ANIMATION = BUILDER
                .comment("数值动画强度：\n"
                        + "OFF = 静止出现后淡出（性能最优）；\n"
                        + "STANDARD = 帧级平滑上浮 + 缓动淡出；\n"
                        + "RICH = 追加回弹弹入、伤害量字号分级、暴击冲击抖动与弧线微倾")
                .translation("zombies_everywhere.config.damageNumberAnimation")
                .defineEnum("damageNumberAnimation", DamageNumberAnimation.RICH);
        // Closes world only. combat_number stays open, so the next push makes hud a sibling of
        // world.
        BUILDER.pop();

        // 屏幕队列（仅"屏幕队列"显示方式生效；世界空间方式不读本组）
        BUILDER.translation("zombies_everywhere.config.section.combat_hud").push("hud");
        // First value of basic.combat_number.hud. Default true.
        DAMAGE_NUMBER_SHOW_PVP = BUILDER
                .comment("显示玩家互伤：是否显示你对其他玩家造成的伤害（关闭后 PvP 伤害不进队列）")
                .translation("zombies_everywhere.config.damageNumberShowPvp")
                .define("damageNumberShowPvp", true);
        // Default true.
        DAMAGE_NUMBER_SHOW_RECEIVED = BUILDER
                .comment("显示自己受到的伤害：是否显示你受到的伤害（含攻击者与武器）")
                .translation("zombies_everywhere.config.damageNumberShowReceived")
                .define("damageNumberShowReceived", true);
        // Default true. By its text, only damage that has an attacker is counted.
        DAMAGE_NUMBER_SHOW_COMPANION = BUILDER
                .comment("显示宠物/女仆受到的伤害：驯服生物（女仆、狼、猫、鹦鹉等）受到的伤害投递给其主人，目标名优先显示该生物的专属名；仅统计有攻击者的伤害（摔落/火焰等环境伤害不显示）")
                .translation("zombies_everywhere.config.damageNumberShowCompanion")
                .define("damageNumberShowCompanion", true);
        // 1–10 rows, default 5. By its text, lines beyond the row count wait in a queue.
        DAMAGE_NUMBER_HUD_ROWS = BUILDER
                .comment("屏幕队列最大行数（1~10）：超出的行进等待队列，显示时长按负载自动压缩")
                .translation("zombies_everywhere.config.damageNumberHudRows")
                .defineInRange("damageNumberHudRows", 5, 1, 10);
        // Default true.
        DAMAGE_NUMBER_HUD_CARD = BUILDER
                .comment("现代卡片行：每行半透明底条（左侧向右淡出）+ 左侧 2px 类型色竖条，提升可读性与观感")
                .translation("zombies_everywhere.config.damageNumberHudCard")
                .define("damageNumberHudCard", true);
        // 0–80 pixels, default 0. Per its text, zero means the width follows the widest current
        // value, and any positive value fixes the column width instead.
        DAMAGE_NUMBER_HUD_VALUE_WIDTH = BUILDER
                .comment("数值列宽（像素，0 = 按当前最长数值自动）：数值单独成列并在列内右对齐，多行时数字成一条直线")
                .translation("zombies_everywhere.config.damageNumberHudValueWidth")
                .defineInRange("damageNumberHudValueWidth", 0, 0, 80);
        // Opacity 0.2–1.0, default 1.0, which is fully opaque. The 0.2 lower bound stops the spec
        // from accepting a fully transparent panel.
        DAMAGE_NUMBER_HUD_OPACITY = BUILDER
                .comment("屏幕队列面板整体不透明度（0.2~1.0）")
                .translation("zombies_everywhere.config.damageNumberHudOpacity")
                .defineInRange("damageNumberHudOpacity", 1.0, 0.2, 1.0);
        // Closes hud. The next pop closes combat_number.
        BUILDER.pop();

        // After this pop only basic remains open.
        BUILDER.pop();

        // ============ 部位伤害（命中判定 + 层级倍率） ============
        BUILDER.translation("zombies_everywhere.config.section.hit_parts").push("hit_parts");
        // basic is still open when hit_parts is pushed, so this and the following keys live at
        // basic.hit_parts, and two pops are needed after the section. Default true.
        HIT_PART_ENABLED = BUILDER
                .comment("部位伤害总开关：攻击僵尸不同部位造成不同倍率伤害")
                .translation("zombies_everywhere.config.hitPartEnabled")
                .define("hitPartEnabled", true);
        // Each region has its own min and max in 1–999, read as percent. With the default head
        // band of 200–450, a 10-point hit would become 20 to 45 points if, as its text says, the
        // rolled percentage scales the damage.
        HIT_PART_HEAD_MIN = BUILDER
                .comment("头部伤害倍率下限（%，每次命中在此区间随机取整）")
                .translation("zombies_everywhere.config.hitPartHeadMin")
                .defineInRange("hitPartHeadMin", 200, 1, 999);
        // Each bound is checked only against 1–999. The spec does not require the head min to stay
        // at or below the head max, so a min of 500 with a max of 450 passes validation.
        HIT_PART_HEAD_MAX = BUILDER
                .comment("头部伤害倍率上限（%）")
                .translation("zombies_everywhere.config.hitPartHeadMax")
                .defineInRange("hitPartHeadMax", 450, 1, 999);
        // Body defaults are 75–120, so a body hit can deal less than the base damage or slightly
        // more.
        HIT_PART_BODY_MIN = BUILDER
                .comment("身体伤害倍率下限（%，每次命中在此区间随机取整）")
                .translation("zombies_everywhere.config.hitPartBodyMin")
                .defineInRange("hitPartBodyMin", 75, 1, 999);
        // Default body max 120.
        HIT_PART_BODY_MAX = BUILDER
                .comment("身体伤害倍率上限（%）")
                .translation("zombies_everywhere.config.hitPartBodyMax")
                .defineInRange("hitPartBodyMax", 120, 1, 999);
        // Upper-limb defaults are 20–60 percent.
        HIT_PART_UPPER_LIMB_MIN = BUILDER
                .comment("上肢伤害倍率下限（%，每次命中在此区间随机取整）")
                .translation("zombies_everywhere.config.hitPartUpperLimbMin")
                .defineInRange("hitPartUpperLimbMin", 20, 1, 999);
        // Default upper-limb max 60.
        HIT_PART_UPPER_LIMB_MAX = BUILDER
                .comment("上肢伤害倍率上限（%）")
                .translation("zombies_everywhere.config.hitPartUpperLimbMax")
                .defineInRange("hitPartUpperLimbMax", 60, 1, 999);
        // Lower-limb defaults are 10–30, the weakest band. Ordered by default maxima: head 450,
        // body 120, upper limb 60, lower limb 30.
        HIT_PART_LOWER_LIMB_MIN = BUILDER
                .comment("下肢伤害倍率下限（%，每次命中在此区间随机取整）")
                .translation("zombies_everywhere.config.hitPartLowerLimbMin")
                .defineInRange("hitPartLowerLimbMin", 10, 1, 999);
        // Default lower-limb max 30.
        HIT_PART_LOWER_LIMB_MAX = BUILDER
                .comment("下肢伤害倍率上限（%）")
                .translation("zombies_everywhere.config.hitPartLowerLimbMax")
                .defineInRange("hitPartLowerLimbMax", 30, 1, 999);
        // Closes hit_parts.
        BUILDER.pop();
        // Closes basic, which empties the stack before spawning opens as the second top-level
        // table.
        BUILDER.pop();

        // ============ 生成与AI ============
        BUILDER.translation("zombies_everywhere.config.section.spawning").push("spawning");
        // First key of the top-level spawning table. Range 1–32 chunks, default 6. At 16 blocks
        // per chunk, the default reaches 96 blocks from the player and the maximum reaches 512.
        SPAWN_RADIUS_CHUNKS = BUILDER
                .comment("腐化之门生成范围（区块）：以玩家为中心门能出现的最远区块数（1 区块=16×16 格）。僵尸唯一生成源=腐化之门，因此此半径也等于僵尸出现的范围")
                .translation("zombies_everywhere.config.spawnRadiusChunks")
                .defineInRange("spawnRadiusChunks", 6, 1, 32);
        // Default false, stored at spawning.spawnDuringDay.
        SPAWN_DURING_DAY = BUILDER
                .comment("允许腐化之门在白天出现并涌出僵尸（白天忽略光照要求）。关闭后白天门只出现在光照极低的位置（如洞穴深处）")
                .translation("zombies_everywhere.config.spawnDuringDay")
                .define("spawnDuringDay", false);
        // Default true. The per-biome boosts listed in its text are fixed wording and are not read
        // from any option here.
        BIOME_SPAWN_DIFFERENCES = BUILDER
                .comment("生物群系差异（作用于门涌出选型）：沙漠→燃烧者+200%，沼泽→毒化尸+200%，灵魂沙谷→亡灵召唤师+200%，下界/末地→精英僵尸+200%，森林→疾速尸+200%")
                .translation("zombies_everywhere.config.biomeSpawnDifferences")
                .define("biomeSpawnDifferences", true);
        // ============ 腐化之门 ============
        BUILDER.translation("zombies_everywhere.config.section.corruption_gate").push("corruption_gate");
        // corruption_gate is opened on the line above with no pop in between, so this table is
        // spawning.corruption_gate.gate_timing.
        BUILDER.translation("zombies_everywhere.config.section.gate_timing").push("gate_timing");
        // Both cooldown bounds share the range 5.0–3600.0 seconds, with defaults 30.0 and 90.0.
        // The spec does not compare the pair, so a min equal to or above the max is accepted.
        GATE_COOLDOWN_MIN_SECONDS = BUILDER
                .comment("腐化之门冷却最短时间（秒），随机区间下限")
                .translation("zombies_everywhere.config.gateCooldownMinSeconds")
                .defineInRange("gateCooldownMinSeconds", 30.0, 5.0, 3600.0);
        // Default 90.0.
        GATE_COOLDOWN_MAX_SECONDS = BUILDER
                .comment("腐化之门冷却最长时间（秒），随机区间上限")
                .translation("zombies_everywhere.config.gateCooldownMaxSeconds")
                .defineInRange("gateCooldownMaxSeconds", 90.0, 5.0, 3600.0);
        // Interval bounds are 0.5–60.0 seconds, with defaults 3.0 and 15.0, a spread of 12
        // seconds.
        GATE_SPAWN_INTERVAL_MIN_SECONDS = BUILDER
                .comment("腐化之门单次涌出后的下次涌出间隔最短时间（秒），随机区间下限")
                .translation("zombies_everywhere.config.gateSpawnIntervalMinSeconds")
                .defineInRange("gateSpawnIntervalMinSeconds", 3.0, 0.5, 60.0);
        // Default 15.0.
        GATE_SPAWN_INTERVAL_MAX_SECONDS = BUILDER
                .comment("腐化之门单次涌出后的下次涌出间隔最长时间（秒），随机区间上限（每次涌出后重新随机）")
                .translation("zombies_everywhere.config.gateSpawnIntervalMaxSeconds")
                .defineInRange("gateSpawnIntervalMaxSeconds", 15.0, 0.5, 60.0);
        // Default 1. The matching maximum defaults to 2.
        GATES_PER_WAVE_MIN = BUILDER
                .comment("每轮最少生成的腐化之门数量")
                .translation("zombies_everywhere.config.gatesPerWaveMin")
                .defineInRange("gatesPerWaveMin", 1, 1, 16);
        // Default 2.
        GATES_PER_WAVE_MAX = BUILDER
                .comment("每轮最多生成的腐化之门数量")
                .translation("zombies_everywhere.config.gatesPerWaveMax")
                .defineInRange("gatesPerWaveMax", 2, 1, 32);
        // 0–32, default 3. Zero is accepted, so the spec allows a wave with no failed attempts at
        // all.
        GATES_ABORT_MAX_PER_WAVE = BUILDER
                .comment("每轮最多放弃的腐化之门数量（空间/光照校验失败计数，防止性能浪费）")
                .translation("zombies_everywhere.config.gatesAbortMaxPerWave")
                .defineInRange("gatesAbortMaxPerWave", 3, 0, 32);
        // 1–64, default 3. Its text ties the nearby area to spawnRadiusChunks, which at its
        // default of 6 spans 96 blocks around the player.
        MAX_GATES_NEAR_PLAYER = BUILDER
                .comment("玩家附近腐化之门数量上限（以生成半径 spawnRadiusChunks 计）")
                .translation("zombies_everywhere.config.maxGatesNearPlayer")
                .defineInRange("maxGatesNearPlayer", 3, 1, 64);
        // 1–64, default 2.
        MAX_GATES_PER_CHUNK = BUILDER
                .comment("每区块腐化之门数量上限")
                .translation("zombies_everywhere.config.maxGatesPerChunk")
                .defineInRange("maxGatesPerChunk", 2, 1, 64);
        // 60–7200 seconds, default 4200, which is 70 minutes. A rough check with the largest
        // tier's defaults: a 1024 quota at an average of 6 per batch (range 4–8) needs about 171
        // batches. At an average interval of 9 seconds (range 3–15) that takes about 1536 seconds,
        // well inside 4200.
        GATE_MAX_LIFETIME_SECONDS = BUILDER
                .comment("腐化之门最大生命周期（秒），仅涌出中状态计时，等待AI/暂停期间冻结。配合随机间隔 3~15 秒（平均 9 秒）可保证 8×16 最大配额 1024 只（平均每批 4.5 只 ≈ 2050 秒）刷完并留余量")
                .translation("zombies_everywhere.config.gateMaxLifetimeSeconds")
                .defineInRange("gateMaxLifetimeSeconds", 4200, 60, 7200);
        // Closes gate_timing and returns to corruption_gate.
        BUILDER.pop();

        // Table spawning.corruption_gate.gate_position, which holds the distance plateaus and Y
        // limits for both dimensions.
        BUILDER.translation("zombies_everywhere.config.section.gate_position").push("gate_position");
        // 1–128 blocks, default 24. Across min, peak start, peak end and tail start the defaults
        // rise: 24 < 32 ≤ 64 < 72.
        GATE_MIN_DISTANCE = BUILDER
                .comment("与玩家的最小水平欧氏距离（格），小于此距离拒绝刷新")
                .translation("zombies_everywhere.config.gateMinDistance")
                .defineInRange("gateMinDistance", 24, 1, 128);
        // Range 1–256. The text asks for end ≥ start and tail start ≥ peak end, but each key is
        // validated only against its own bounds, so the spec accepts orders that break this chain.
        GATE_PEAK_DISTANCE_START = BUILDER
                .comment("峰顶平台起点（格），概率最高区间起点")
                .translation("zombies_everywhere.config.gatePeakDistanceStart")
                .defineInRange("gatePeakDistanceStart", 32, 1, 256);
        // Default 64.
        GATE_PEAK_DISTANCE_END = BUILDER
                .comment("峰顶平台终点（格），须≥起点")
                .translation("zombies_everywhere.config.gatePeakDistanceEnd")
                .defineInRange("gatePeakDistanceEnd", 64, 1, 256);
        // Default 72, which leaves an 8-block gap after the default peak end of 64 before the tail
        // plateau begins.
        GATE_TAIL_DISTANCE_START = BUILDER
                .comment("最低平台起点（格），须≥峰值终点")
                .translation("zombies_everywhere.config.gateTailDistanceStart")
                .defineInRange("gateTailDistanceStart", 72, 1, 256);
        // Default 100, against a tail default of 1. With the defaults, a spot on the peak plateau
        // carries 100 times the weight of a spot on the tail.
        GATE_PEAK_WEIGHT = BUILDER
                .comment("峰顶平台权重（相对值，主世界/下界共用）")
                .translation("zombies_everywhere.config.gatePeakWeight")
                .defineInRange("gatePeakWeight", 100, 1, 10000);
        // 0–10000, default 1. Zero is accepted, and by its text it removes the far end entirely.
        GATE_TAIL_MIN_WEIGHT = BUILDER
                .comment("最低平台权重（0=远端完全不出，主世界/下界共用）")
                .translation("zombies_everywhere.config.gateTailMinWeight")
                .defineInRange("gateTailMinWeight", 1, 0, 10000);
        // 1–48 blocks, default 32. The nether version is capped lower, at 1–32 with default 16.
        GATE_MAX_Y_DELTA_FROM_PLAYER = BUILDER
                .comment("主世界 Y 轴允许差异：门底部与玩家 Y 的最大差值（格）")
                .translation("zombies_everywhere.config.gateMaxYDeltaFromPlayer")
                .defineInRange("gateMaxYDeltaFromPlayer", 32, 1, 48);
        // The nether defaults of 12, 16, 32 and 48 halve the overworld min, peak start and peak
        // end (24, 32, 64). The nether tail start of 48 is 24 blocks short of the overworld 72.
        GATE_NETHER_MIN_DISTANCE = BUILDER
                .comment("下界最小水平距离（格）")
                .translation("zombies_everywhere.config.gateNetherMinDistance")
                .defineInRange("gateNetherMinDistance", 12, 1, 128);
        // Default 16.
        GATE_NETHER_PEAK_DISTANCE_START = BUILDER
                .comment("下界峰顶平台起点（格）")
                .translation("zombies_everywhere.config.gateNetherPeakDistanceStart")
                .defineInRange("gateNetherPeakDistanceStart", 16, 1, 256);
        // Default 32.
        GATE_NETHER_PEAK_DISTANCE_END = BUILDER
                .comment("下界峰顶平台终点（格）")
                .translation("zombies_everywhere.config.gateNetherPeakDistanceEnd")
                .defineInRange("gateNetherPeakDistanceEnd", 32, 1, 256);
        // Default 48.
        GATE_NETHER_TAIL_DISTANCE_START = BUILDER
                .comment("下界最低平台起点（格）")
                .translation("zombies_everywhere.config.gateNetherTailDistanceStart")
                .defineInRange("gateNetherTailDistanceStart", 48, 1, 256);
        // 1–32 blocks, default 16.
        GATE_NETHER_MAX_Y_DELTA_FROM_PLAYER = BUILDER
                .comment("下界 Y 轴允许差异（格）")
                .translation("zombies_everywhere.config.gateNetherMaxYDeltaFromPlayer")
                .defineInRange("gateNetherMaxYDeltaFromPlayer", 16, 1, 32);
        // Closes gate_position. The tier loop below opens its tables directly under
        // corruption_gate.
        BUILDER.pop();

        // 每种门规格（7 档）各自的选择权重/配额/每批数量/间距/怪物权重
        GATE_SIZE_WEIGHTS = new ModConfigSpec.IntValue[7];
        // Each array has length 7, matching every default table below and the loop bound, so index
        // i means the same tier in all of them.
        GATE_SIZE_SPAWN_COUNT_MIN = new ModConfigSpec.IntValue[7];
        // Quota maxima per tier.
        GATE_SIZE_SPAWN_COUNT_MAX = new ModConfigSpec.IntValue[7];
        // Per-batch minima per tier.
        GATE_SIZE_SPAWN_RATE_MIN = new ModConfigSpec.IntValue[7];
        // Per-batch maxima per tier.
        GATE_SIZE_SPAWN_RATE_MAX = new ModConfigSpec.IntValue[7];
        // Spacing radii per tier.
        GATE_SIZE_SPACING_RADIUS = new ModConfigSpec.IntValue[7];
        // Allocates all seven inner arrays of length 7 at once. The inner loop fills each row slot
        // by slot.
        GATE_SIZE_ZOMBIE_WEIGHTS = new ModConfigSpec.IntValue[7][7];
        // 7 档外形：宽 × 高
        final int[] sizeXs = {3, 3, 4, 5, 6, 7, 8};
        // Heights step by 2 from 4 to 16, while widths run 3, 3, 4 up to 8. The first two tiers
        // share width 3, so only the height keeps their names, size3x4 and size3x6, distinct.
        final int[] sizeYs = {4, 6, 8, 10, 12, 14, 16};
        // 各档默认选择权重
        final int[] defWeights = {40, 40, 25, 16, 10, 6, 3};
        // 各档默认生成配额范围
        final int[] defSpawnCountMin = {20, 20, 40, 64, 112, 192, 256};
        // Quota maxima. Each default max is at least its min, for example 20–40 for the smallest
        // tier and 256–1024 for the largest, and all lie inside the 1–4096 range checked below.
        final int[] defSpawnCountMax = {40, 40, 96, 192, 288, 384, 1024};
        // 各档默认每批涌出数量
        final int[] defSpawnRateMin = {1, 1, 1, 2, 3, 3, 4};
        // Per-batch maxima of 3 to 8. With the minima above, tier 0 emits 1–3 per batch and tier 6
        // emits 4–8.
        final int[] defSpawnRateMax = {3, 3, 4, 5, 6, 7, 8};
        // Default spacing radii run from 8 to 32. The range defined for them starts at 4, so no
        // default sits on the lower bound.
        final int[] defSpacing = {8, 8, 12, 16, 20, 26, 32};
        // 怪物槽编号：0普通/1燃烧/2毒化/3疾速/4精英/5召唤师/6牧师
        final int[][] defZombieWeights = {
                {100, 6, 8, 4, 12, 5, 4},
                {100, 6, 8, 4, 12, 5, 4},
                {100, 8, 10, 6, 16, 8, 6},
                {100, 10, 12, 8, 22, 12, 8},
                {100, 12, 15, 10, 30, 16, 11},
                {100, 14, 18, 12, 40, 22, 15},
                {100, 16, 20, 15, 55, 30, 20}
        };
        // Column labels for defZombieWeights, in the slot order noted above. Each label becomes
        // both part of the key and part of the translation key.
        final String[] zKeys = {"Normal", "Burning", "Poison", "Fast", "Elite", "Summoner", "Priest"};
        // One pass per tier. Each pass opens a table, defines 6 tier values and 7 zombie weights,
        // and closes the table, for 7 × 13 = 91 keys in all.
        for (int i = 0; i < 7; i++) {
            // Builds the table name from the shape, so tier 0 gives size3x4 and tier 6 gives
            // size8x16.
            final String gate = "size" + sizeXs[i] + "x" + sizeYs[i];
            // Section translation key such as zombies_everywhere.config.section.size3x4. The table
            // becomes spawning.corruption_gate.size3x4.
            BUILDER.translation("zombies_everywhere.config.section." + gate).push(gate);
            // The default weights sum to 140. size3x4 holds 40 of 140, about 29%, and size8x16
            // holds 3 of 140, about 2%. The range starts at 0, so any tier can be given zero
            // weight.
            GATE_SIZE_WEIGHTS[i] = BUILDER
                    .comment("规格 " + gate + "（宽" + sizeXs[i] + "×高" + sizeYs[i] + "）的选择权重")
                    .translation("zombies_everywhere.config." + gate + "Weight")
                    .defineInRange("Weight", defWeights[i], 0, 10000);
            // Keys inside a tier table are short, such as SpawnCountMin, because the table name
            // already carries the tier. The translation key adds the tier back, as in
            // size3x4SpawnCountMin.
            GATE_SIZE_SPAWN_COUNT_MIN[i] = BUILDER
                    .comment("规格 " + gate + " 生成配额下限（门放置时随机固定）")
                    .translation("zombies_everywhere.config." + gate + "SpawnCountMin")
                    .defineInRange("SpawnCountMin", defSpawnCountMin[i], 1, 4096);
            // Range 1–4096, the same as the quota minimum. The two are not compared.
            GATE_SIZE_SPAWN_COUNT_MAX[i] = BUILDER
                    .comment("规格 " + gate + " 生成配额上限（门放置时随机固定）")
                    .translation("zombies_everywhere.config." + gate + "SpawnCountMax")
                    .defineInRange("SpawnCountMax", defSpawnCountMax[i], 1, 4096);
            // 1–32 per batch. The pair is not compared, which holds for every min/max pair in this
            // class.
            GATE_SIZE_SPAWN_RATE_MIN[i] = BUILDER
                    .comment("规格 " + gate + " 每批（每次涌出）的僵尸数量下限")
                    .translation("zombies_everywhere.config." + gate + "SpawnRateMin")
                    .defineInRange("SpawnRateMin", defSpawnRateMin[i], 1, 32);
            // Range 1–32, default taken from defSpawnRateMax.
            GATE_SIZE_SPAWN_RATE_MAX[i] = BUILDER
                    .comment("规格 " + gate + " 每批（每次涌出）的僵尸数量上限")
                    .translation("zombies_everywhere.config." + gate + "SpawnRateMax")
                    .defineInRange("SpawnRateMax", defSpawnRateMax[i], 1, 32);
            // 4–128 blocks.
            GATE_SIZE_SPACING_RADIUS[i] = BUILDER
                    .comment("规格 " + gate + " 与其他门的间距半径（格）")
                    .translation("zombies_everywhere.config." + gate + "SpacingRadius")
                    .defineInRange("SpacingRadius", defSpacing[i], 4, 128);
            // Inner loop over the seven zombie slots. The same j indexes zKeys and the
            // default-table column.
            for (int j = 0; j < 7; j++) {
                // The key is the slot label plus Weight, such as EliteWeight. Default rows sum to
                // 139 for tier 0 and 256 for tier 6. Normal's fixed 100 therefore falls from about
                // 72% to about 39% of its row, while Elite rises from 12 to 55.
                GATE_SIZE_ZOMBIE_WEIGHTS[i][j] = BUILDER
                        .comment("规格 " + gate + " 的" + zKeys[j] + "僵尸生成权重")
                        .translation("zombies_everywhere.config." + gate + zKeys[j] + "Weight")
                        .defineInRange(zKeys[j] + "Weight", defZombieWeights[i][j], 0, 10000);
            }
            // Closes the tier table before the next pass. Without it, each tier would nest inside
            // the one before.
            BUILDER.pop();
        }

        // Defined after the loop has popped its last tier table, so it sits directly in
        // spawning.corruption_gate. Default true.
        GATE_FX_ENABLED = BUILDER
                .comment("腐化之门特效总开关：门面\"维度裂隙\"渲染（BlockEntityRenderer）+ 粒子 + 音效 + 预告闪电。关闭后门无任何视觉特效但生成/涌出/消失功能完全正常（低配/敏感玩家降级路径）")
                .translation("zombies_everywhere.config.gateFxEnabled")
                .define("gateFxEnabled", true);
        // Default true. Its text makes it subject to gateFxEnabled, but the spec stores the two
        // flags independently.
        GATE_STRIKE_LIGHTNING = BUILDER
                .comment("门展开前预告闪电：门放置时劈下一道纯视觉闪电（不点燃不伤害），营造恐怖氛围并提醒玩家即将刷僵尸。觉得吵/不需要可关闭（默认开启；受特效总开关 gateFxEnabled 控制）")
                .translation("zombies_everywhere.config.gateStrikeLightning")
                .define("gateStrikeLightning", true);
        // Closes corruption_gate. population then opens under spawning.
        BUILDER.pop();

        // ============ 容量上限（分层） ============
        BUILDER.translation("zombies_everywhere.config.section.population").push("population");
        // First key of spawning.population. Range 50–10240, default 2048. That is twice the horde
        // default of 1024 and a quarter of the zombieCap default of 8192.
        AI_MAX_ACTIVE_ZOMBIES = BUILDER
                .comment("僵尸数量上限：每个玩家聚落内同时存在的僵尸数量上限，达到后该聚落的门暂停涌出。多人联机各聚落独立判定，互不挤占；召唤师召唤 / 小队补兵不占此名额；AI 关闭时此限制失效")
                .translation("zombies_everywhere.config.aiMaxActiveZombies")
                .defineInRange("aiMaxActiveZombies", 2048, 50, 10240);
        // 100–3000, default 1024.
        HORDE_MAX_ACTIVE = BUILDER
                .comment("普通僵尸（尸潮）每个玩家聚落内的数量上限（尸潮规模基准；多人联机各聚落独立判定）")
                .translation("zombies_everywhere.config.hordeMaxActive")
                .defineInRange("hordeMaxActive", 1024, 100, 3000);
        // 10–300, default 128, one eighth of the horde default.
        ELITE_MAX_ACTIVE = BUILDER
                .comment("特种僵尸每个玩家聚落内的数量上限（除普通僵尸外的全部类型：燃烧者/疾速尸/亡灵召唤师/精英僵尸/毒化尸；多人联机各聚落独立判定）")
                .translation("zombies_everywhere.config.eliteMaxActive")
                .defineInRange("eliteMaxActive", 128, 10, 300);
        // 128–20480, default 8192. It is not compared with the per-cluster caps above, so the spec
        // accepts a dimension cap below them.
        ZOMBIE_CAP = BUILDER
                .comment("维度僵尸总数硬顶（所有聚落合计；AI 数组物理容量，达到后全维度暂停涌出，防服务器卡顿）")
                .translation("zombies_everywhere.config.zombieCap")
                .defineInRange("zombieCap", 8192, 128, 20480);
        // Default true.
        ELITE_DIMENSION_GUARANTEE = BUILDER
                .comment("特种首发出精英：门所属聚落内没有任何特种僵尸时（配额允许）优先涌出 1 只精英僵尸，保证每个聚落开局有精英带队，非每轮强制")
                .translation("zombies_everywhere.config.eliteDimensionGuarantee")
                .define("eliteDimensionGuarantee", true);
        // 数量上限按天数阶段缩放的比例
        HORDE_TIER_SCALE_TIER0 = BUILDER.comment("普通僵尸数量上限随天数阶段缩放的比例（第 1-24 天）")
                .translation("zombies_everywhere.config.hordeTierScaleTier0")
                .defineInRange("hordeTierScaleTier0", 0.5, 0.1, 3.0);
        // Tier 1 horde scale, default 0.7. Applied to hordeMaxActive's default of 1024 as the text
        // describes, the five horde defaults give about 512, 717, 922, 1024 and 1229.
        HORDE_TIER_SCALE_TIER1 = BUILDER.comment("普通僵尸数量上限随天数阶段缩放的比例（第 25-49 天）")
                .translation("zombies_everywhere.config.hordeTierScaleTier1")
                .defineInRange("hordeTierScaleTier1", 0.7, 0.1, 3.0);
        // The day bands in these texts (1–24, 25–49, 50–74, 75–99, 100 and up) match the aiTier
        // day defaults of 25, 50, 75 and 100. The bands are fixed wording and do not follow those
        // options when they change.
        HORDE_TIER_SCALE_TIER2 = BUILDER.comment("普通僵尸数量上限随天数阶段缩放的比例（第 50-74 天）")
                .translation("zombies_everywhere.config.hordeTierScaleTier2")
                .defineInRange("hordeTierScaleTier2", 0.9, 0.1, 3.0);
        // Default 1.0, the tier at which the horde cap equals hordeMaxActive.
        HORDE_TIER_SCALE_TIER3 = BUILDER.comment("普通僵尸数量上限随天数阶段缩放的比例（第 75-99 天，基准 1.0）")
                .translation("zombies_everywhere.config.hordeTierScaleTier3")
                .defineInRange("hordeTierScaleTier3", 1.0, 0.1, 3.0);
        // Default 1.2, the only horde default above 1.0.
        HORDE_TIER_SCALE_TIER4 = BUILDER.comment("普通僵尸数量上限随天数阶段缩放的比例（第 100 天后）")
                .translation("zombies_everywhere.config.hordeTierScaleTier4")
                .defineInRange("hordeTierScaleTier4", 1.2, 0.1, 3.0);
        // Elite defaults run 1.0, 1.0, 1.1, 1.2, 1.3. Applied to eliteMaxActive's 128, that gives
        // 128, 128, about 141, about 154 and about 166.
        ELITE_TIER_SCALE_TIER0 = BUILDER.comment("特种僵尸数量上限随天数阶段缩放的比例（第 1-24 天）")
                .translation("zombies_everywhere.config.eliteTierScaleTier0")
                .defineInRange("eliteTierScaleTier0", 1.0, 0.1, 3.0);
        // Default 1.0.
        ELITE_TIER_SCALE_TIER1 = BUILDER.comment("特种僵尸数量上限随天数阶段缩放的比例（第 25-49 天）")
                .translation("zombies_everywhere.config.eliteTierScaleTier1")
                .defineInRange("eliteTierScaleTier1", 1.0, 0.1, 3.0);
        // Default 1.1.
        ELITE_TIER_SCALE_TIER2 = BUILDER.comment("特种僵尸数量上限随天数阶段缩放的比例（第 50-74 天）")
                .translation("zombies_everywhere.config.eliteTierScaleTier2")
                .defineInRange("eliteTierScaleTier2", 1.1, 0.1, 3.0);
        // Default 1.2.
        ELITE_TIER_SCALE_TIER3 = BUILDER.comment("特种僵尸数量上限随天数阶段缩放的比例（第 75-99 天）")
                .translation("zombies_everywhere.config.eliteTierScaleTier3")
                .defineInRange("eliteTierScaleTier3", 1.2, 0.1, 3.0);
        // Default 1.3, the highest of the ten scale defaults.
        ELITE_TIER_SCALE_TIER4 = BUILDER.comment("特种僵尸数量上限随天数阶段缩放的比例（第 100 天后）")
                .translation("zombies_everywhere.config.eliteTierScaleTier4")
                .defineInRange("eliteTierScaleTier4", 1.3, 0.1, 3.0);
        // 40–72000 ticks, default 1200. At 20 ticks per second that is one rebuild per minute, and
        // the bounds are 2 seconds and 1 hour.
        GATE_CLUSTER_REBUILD_INTERVAL = BUILDER
                .comment("玩家聚落重建间隔（tick）：聚落范围 = 玩家加载区块范围的并集，用于门涌出容量的局部判定。调小响应更快（玩家移动后容量判定跟随更及时）但更耗性能；调大更省但聚落范围更新慢。20 tick = 1 秒，默认 1200 = 每分钟一次。（注意：涌出补偿计数仍每 20 tick 清零，与 AI 快照对齐，不受此配置影响）")
                .translation("zombies_everywhere.config.gateClusterRebuildInterval")
                .defineInRange("gateClusterRebuildInterval", 1200, 40, 72000);
        // Closes population.
        BUILDER.pop();
        // Closes spawning, which empties the stack before zombie_upgrade.
        BUILDER.pop();

        // ============ 僵尸升级 ============
        BUILDER.translation("zombies_everywhere.config.section.zombie_upgrade").push("zombie_upgrade");
        // zombie_upgrade is opened on the line above and stays open, so this table is
        // zombie_upgrade.day_scaling.
        BUILDER.translation("zombies_everywhere.config.section.day_scaling").push("day_scaling");
        // Default true.
        DAY_SCALING_ENABLED = BUILDER
                .comment("启用天数强化系统：僵尸随世界天数增长属性")
                .translation("zombies_everywhere.config.dayScalingEnabled")
                .define("dayScalingEnabled", true);
        // Range 0.0–5.0, default 0.025, with a 100× cap in healthMaxMultiplier. If growth is 1 +
        // level × rate, the cap would be reached at level (100 − 1) / 0.025 = 3960.
        HEALTH_DAILY_INCREASE = BUILDER
                .comment("每级生命成长率（0.025 = +2.5%）")
                .translation("zombies_everywhere.config.healthDailyIncrease")
                .defineInRange("healthDailyIncrease", 0.025, 0.0, 5.0);
        // The cap ranges differ by stat: health up to 100000, attack 500, defense 20, speed 8.
        HEALTH_MAX_MULTIPLIER = BUILDER
                .comment("生命最大倍率")
                .translation("zombies_everywhere.config.healthMaxMultiplier")
                .defineInRange("healthMaxMultiplier", 100.0, 1.0, 100000.0);
        // Default 0.005 with a 4.0 cap. Under 1 + level × rate, the cap arrives at level 600.
        ATTACK_DAILY_INCREASE = BUILDER
                .comment("每级攻击成长率（0.025 = +2.5%）")
                .translation("zombies_everywhere.config.attackDailyIncrease")
                .defineInRange("attackDailyIncrease", 0.005, 0.0, 5.0);
        // 1.0–500.0, default 4.0.
        ATTACK_MAX_MULTIPLIER = BUILDER
                .comment("攻击最大倍率")
                .translation("zombies_everywhere.config.attackMaxMultiplier")
                .defineInRange("attackMaxMultiplier", 4.0, 1.0, 500.0);
        // Default 0.001 with a 4.0 cap. Under the same linear reading, the cap arrives at level
        // 3000.
        DEFENSE_DAILY_INCREASE = BUILDER
                .comment("每级防御成长率（0.001 = +0.1%）")
                .translation("zombies_everywhere.config.defenseDailyIncrease")
                .defineInRange("defenseDailyIncrease", 0.001, 0.0, 5.0);
        // 1.0–20.0, default 4.0.
        DEFENSE_MAX_MULTIPLIER = BUILDER
                .comment("防御最大倍率")
                .translation("zombies_everywhere.config.defenseMaxMultiplier")
                .defineInRange("defenseMaxMultiplier", 4.0, 1.0, 20.0);
        // Default 0.0, so speed does not grow with the defaults even though speedMaxMultiplier
        // allows up to 2.0. Its range of 0.0–1.0 is tighter than the 0.0–5.0 of the other three
        // rates.
        SPEED_DAILY_INCREASE = BUILDER
                .comment("每级速度成长率（0.001 = +0.1%）")
                .translation("zombies_everywhere.config.speedDailyIncrease")
                .defineInRange("speedDailyIncrease", 0.0, 0.0, 1.0);
        // 1.0–8.0, default 2.0.
        SPEED_MAX_MULTIPLIER = BUILDER
                .comment("速度最大倍率")
                .translation("zombies_everywhere.config.speedMaxMultiplier")
                .defineInRange("speedMaxMultiplier", 2.0, 1.0, 8.0);
        // Closes day_scaling. zombie_upgrade stays open for ai_progression.
        BUILDER.pop();

        // ============ AI成长系统 ============
        BUILDER.translation("zombies_everywhere.config.section.ai_progression").push("ai_progression");
        // First key of zombie_upgrade.ai_progression. That table stays open through perception,
        // squad_legion, movement and horde_behavior, which all nest inside it.
        AI_ENHANCEMENT_ENABLED = BUILDER
                .comment("启用 AI 成长系统：僵尸的智能随天数逐步解锁新能力")
                .translation("zombies_everywhere.config.aiEnhancementEnabled")
                .define("aiEnhancementEnabled", true);
        // Each tier day is bounded only to 1–Integer.MAX_VALUE and checked on its own, so the spec
        // accepts a tier 2 day earlier than the tier 1 day. The defaults step by 25 days.
        AI_TIER1_DAY = BUILDER
                .comment("第一阶段解锁天数：环境感知（听觉、光源察觉、爬梯、破门）")
                .translation("zombies_everywhere.config.aiTier1Day")
                .defineInRange("aiTier1Day", 25, 1, Integer.MAX_VALUE);
        // Default 50.
        AI_TIER2_DAY = BUILDER
                .comment("第二阶段解锁天数：战术（小队集结、侧翼包抄、撤退、呼叫同伴）")
                .translation("zombies_everywhere.config.aiTier2Day")
                .defineInRange("aiTier2Day", 50, 1, Integer.MAX_VALUE);
        // Default 75.
        AI_TIER3_DAY = BUILDER
                .comment("第三阶段解锁天数：小队协同（角色分工、合围、轮流进攻、复仇、光环）")
                .translation("zombies_everywhere.config.aiTier3Day")
                .defineInRange("aiTier3Day", 75, 1, Integer.MAX_VALUE);
        // Default 100.
        AI_TIER4_DAY = BUILDER
                .comment("第四阶段解锁天数：特种协同（各僵尸类型专属技能联动）")
                .translation("zombies_everywhere.config.aiTier4Day")
                .defineInRange("aiTier4Day", 100, 1, Integer.MAX_VALUE);

        // ============ 感知能力 ============
        BUILDER.translation("zombies_everywhere.config.section.perception").push("perception");

        // Path zombie_upgrade.ai_progression.perception.hearingRange. Range 1.0–256.0, default
        // 32.0.
        HEARING_RANGE = BUILDER
                .comment("听觉感知范围（格），僵尸能探测到的声音源距离")
                .translation("zombies_everywhere.config.hearingRange")
                .defineInRange("hearingRange", 32.0, 1.0, 256.0);
        // 200 ticks is 10 seconds. The range of 20–1200 spans 1 second to 1 minute.
        HEARING_MEMORY_TICKS = BUILDER
                .comment("听觉记忆时长（Tick），20 Tick = 1秒")
                .translation("zombies_everywhere.config.hearingMemoryTicks")
                .defineInRange("hearingMemoryTicks", 200, 20, 1200);
        // Default 48.0, larger than the hearing default of 32.0.
        LIGHT_AWARENESS_RANGE = BUILDER
                .comment("光源感知范围（格），僵尸探测光亮和附近玩家的距离")
                .translation("zombies_everywhere.config.lightAwarenessRange")
                .defineInRange("lightAwarenessRange", 48.0, 1.0, 256.0);
        // Default true.
        PASSIVE_AGGRO_ENABLED = BUILDER
                .comment("被动仇恨（反击）：被生物攻击后，僵尸会短暂将该生物视为攻击目标进行报复")
                .translation("zombies_everywhere.config.passiveAggroEnabled")
                .define("passiveAggroEnabled", true);
        // 600 ticks is 30 seconds. It uses the same 20–1200 range as the hearing memory.
        PASSIVE_AGGRO_DURATION_TICKS = BUILDER
                .comment("被动仇恨持续时间（Tick），20 Tick = 1秒；期间僵尸优先追击攻击者（仅当攻击者不比眼前目标更远时切换）")
                .translation("zombies_everywhere.config.passiveAggroDurationTicks")
                .defineInRange("passiveAggroDurationTicks", 600, 20, 1200);
        // Closes perception and returns to ai_progression.
        BUILDER.pop();

        // ============ 小队与军团 ============
        BUILDER.translation("zombies_everywhere.config.section.squad_legion").push("squad_legion");

        // First key of zombie_upgrade.ai_progression.squad_legion. Range 5.0–64.0, default 20.0.
        DISTRESS_CALL_RANGE = BUILDER
                .comment("求救联动范围（格），战斗中的僵尸呼叫附近同伴的距离")
                .translation("zombies_everywhere.config.distressCallRange")
                .defineInRange("distressCallRange", 20.0, 5.0, 64.0);
        // 2–32 members, default 12.
        SQUAD_MAX_SIZE = BUILDER
                .comment("小队最大僵尸数量")
                .translation("zombies_everywhere.config.squadMaxSize")
                .defineInRange("squadMaxSize", 12, 2, 32);
        // Default 15.0 blocks. The squadDisbandRange default of 30.0 is twice this distance.
        SQUAD_FORMATION_RANGE = BUILDER
                .comment("小队编队最大距离（格），超过此距离的僵尸不会编入同一小队")
                .translation("zombies_everywhere.config.squadFormationRange")
                .defineInRange("squadFormationRange", 15.0, 5.0, 64.0);
        // Horizontal range 64–512, default 128. The vertical range below defaults to half that,
        // 64.
        SQUAD_SEARCH_RANGE = BUILDER
                .comment("编队扫描水平范围（格）：寻找无队伍的僵尸时看多远")
                .translation("zombies_everywhere.config.squadSearchRange")
                .defineInRange("squadSearchRange", 128, 64, 512);
        // 16–256 blocks, default 64.
        SQUAD_VERTICAL_RANGE = BUILDER
                .comment("编队扫描垂直范围（格）")
                .translation("zombies_everywhere.config.squadVerticalRange")
                .defineInRange("squadVerticalRange", 64, 16, 256);
        // 3–50 squads per tick, default 10.
        SQUAD_MAINTENANCE_BATCH_SIZE = BUILDER
                .comment("每 Tick 处理的小队数量（错峰调度），值越高响应越快但 CPU 开销更大")
                .translation("zombies_everywhere.config.squadMaintenanceBatchSize")
                .defineInRange("squadMaintenanceBatchSize", 10, 3, 50);
        // 40 ticks is 2 seconds. The range spans 1 to 10 seconds.
        SQUAD_FORMATION_INTERVAL_TICKS = BUILDER
                .comment("全量编队扫描间隔（Tick），20 Tick = 1秒")
                .translation("zombies_everywhere.config.squadFormationIntervalTicks")
                .defineInRange("squadFormationIntervalTicks", 40, 20, 200);
        // 10–100, default 30.
        SQUAD_CONSOLIDATION_MAX_SQUADS = BUILDER
                .comment("小队合并上限：小队数量超过此值时不再尝试合并（防卡顿）")
                .translation("zombies_everywhere.config.squadConsolidationMaxSquads")
                .defineInRange("squadConsolidationMaxSquads", 30, 10, 100);
        // 10.0–128.0 blocks, default 30.0.
        SQUAD_DISBAND_RANGE = BUILDER
                .comment("小队解散距离（格），成员超过此距离自动移出小队")
                .translation("zombies_everywhere.config.squadDisbandRange")
                .defineInRange("squadDisbandRange", 30.0, 10.0, 128.0);
        // 200 ticks is 10 seconds. The revenge duration below has the same default and range.
        SQUAD_DISBAND_DELAY = BUILDER
                .comment("小队无目标后解散延迟（Tick）")
                .translation("zombies_everywhere.config.squadDisbandDelay")
                .defineInRange("squadDisbandDelay", 200, 40, 600);
        // 40–600 ticks, default 200.
        SQUAD_REVENGE_DURATION = BUILDER
                .comment("复仇 Buff 持续时间（Tick），队长死亡后队友获得攻速加成")
                .translation("zombies_everywhere.config.squadRevengeDuration")
                .defineInRange("squadRevengeDuration", 200, 40, 600);

        // 48–120, default 60.
        LEGION_MIN_SIZE = BUILDER
                .comment("军团晋升所需最小小队人数")
                .translation("zombies_everywhere.config.legionMinSize")
                .defineInRange("legionMinSize", 60, 48, 120);
        // 120–5000, default 500. The lower bound of 120 equals the upper bound of legionMinSize.
        LEGION_MAX_SIZE = BUILDER
                .comment("军团最大僵尸数")
                .translation("zombies_everywhere.config.legionMaxSize")
                .defineInRange("legionMaxSize", 500, 120, 5000);
        // 3–50 squads, default 8.
        LEGION_TRIGGER_SQUAD_COUNT = BUILDER
                .comment("触发军团晋升所需的附近小队数量")
                .translation("zombies_everywhere.config.legionTriggerSquadCount")
                .defineInRange("legionTriggerSquadCount", 8, 3, 50);
        // 1.0–25.0 blocks, default 8.0.
        LEGION_FORMATION_SPACING = BUILDER
                .comment("军团阵型间隔（格）")
                .translation("zombies_everywhere.config.legionFormationSpacing")
                .defineInRange("legionFormationSpacing", 8.0, 1.0, 25.0);
        // Closes squad_legion.
        BUILDER.pop();

        // ============ 移动 ============
        BUILDER.translation("zombies_everywhere.config.section.movement").push("movement");

        // First key of zombie_upgrade.ai_progression.movement, a sibling of perception and
        // squad_legion. Range 2–16 blocks, default 4.
        BOIDS_CELL_SIZE = BUILDER
                .comment("僵尸互相避让时使用的网格大小（格），一般无需改动")
                .translation("zombies_everywhere.config.boidsCellSize")
                .defineInRange("boidsCellSize", 4, 2, 16);
        // Default true.
        BREADCRUMB_ENABLED = BUILDER
                .comment("启用面包屑追踪：队长每几格留下位置标记，跟随者自动沿队长已验证的路径移动")
                .translation("zombies_everywhere.config.breadcrumbEnabled")
                .define("breadcrumbEnabled", true);
        // 2–32 points, default 8. With the default drop distance of 3.0, eight points span roughly
        // the last 24 blocks of the leader's path.
        BREADCRUMB_MAX_POINTS = BUILDER
                .comment("每个小队最多保留的路线标记数量（满了覆盖最旧的）")
                .translation("zombies_everywhere.config.breadcrumbMaxPoints")
                .defineInRange("breadcrumbMaxPoints", 8, 2, 32);
        // 1.0–10.0 blocks, default 3.0.
        BREADCRUMB_DROP_DISTANCE = BUILDER
                .comment("队长移动多少格后生成新面包屑")
                .translation("zombies_everywhere.config.breadcrumbDropDistance")
                .defineInRange("breadcrumbDropDistance", 3.0, 1.0, 10.0);
        // Default true.
        LADDER_CLIMBING_ENABLED = BUILDER
                .comment("启用僵尸爬梯（Tier 1+）")
                .translation("zombies_everywhere.config.ladderClimbingEnabled")
                .define("ladderClimbingEnabled", true);
        // Default true.
        DOUBLE_JUMP_ENABLED = BUILDER
                .comment("启用卡墙二段跳：僵尸跳跃被障碍挡住持续空跳时，有概率触发第二次跳跃")
                .translation("zombies_everywhere.config.doubleJumpEnabled")
                .define("doubleJumpEnabled", true);
        // 0.05–1.0, default 0.5. The lower bound keeps the chance above zero, so turning the
        // feature off goes through doubleJumpEnabled.
        DOUBLE_JUMP_CHANCE = BUILDER
                .comment("二段跳触发概率（0~1，1=每次空跳必定触发）")
                .translation("zombies_everywhere.config.doubleJumpChance")
                .defineInRange("doubleJumpChance", 0.5, 0.05, 1.0);
        // 0.42–1.0 blocks per tick, default 0.6. The lower bound equals the plain-jump value of
        // 0.42 quoted in its text.
        DOUBLE_JUMP_POWER = BUILDER
                .comment("二段跳向上初速（格/tick），0.42=普通跳约 1 格，0.6=约 2 格；在跳跃顶点叠加触发，默认可越过 2~3 格高障碍")
                .translation("zombies_everywhere.config.doubleJumpPower")
                .defineInRange("doubleJumpPower", 0.6, 0.42, 1.0);
        // Default true.
        IRON_DOOR_BREAKING_ENABLED = BUILDER
                .comment("僵尸可破坏铁门（Tier 3+，耗时更久）")
                .translation("zombies_everywhere.config.ironDoorBreakingEnabled")
                .define("ironDoorBreakingEnabled", true);
        // 1.0–10.0, default 3.0.
        IRON_DOOR_MULTIPLIER = BUILDER
                .comment("铁门相对木门的破坏耗时倍率")
                .translation("zombies_everywhere.config.ironDoorMultiplier")
                .defineInRange("ironDoorMultiplier", 3.0, 1.0, 10.0);

        // ============ 寻路（movement 子分组） ============
        BUILDER.translation("zombies_everywhere.config.section.pathfinding").push("pathfinding");
        // First key of zombie_upgrade.ai_progression.movement.pathfinding. Keys in this table are
        // short, such as enabled and maxPerTick, because the table path qualifies them. The
        // translation keys keep full names such as pathfindingEnabled.
        PATHFINDING_ENABLED = BUILDER
                .comment("启用僵尸寻路（V1.3.7）：卡住触发 A* 寻路 + 路径点跟随 + 破门联动。\n关闭则完全回退直线移动（与旧版一致）")
                .translation("zombies_everywhere.config.pathfindingEnabled")
                .define("enabled", true);
        // 1–64 searches per tick, default 8.
        PATHFINDING_MAX_PER_TICK = BUILDER
                .comment("每 tick 最大寻路条数（预算硬顶，超出排队延后到后续 tick）")
                .translation("zombies_everywhere.config.pathfindingMaxPerTick")
                .defineInRange("maxPerTick", 8, 1, 64);
        // 0.5–10.0 ms, default 2.0, compared in its text against aiSystemMaxTickMs, whose default
        // is 12.0.
        PATHFINDING_BUDGET_MS = BUILDER
                .comment("每 tick 寻路耗时预算（毫秒）。默认 2ms ≈ AI 总预算(aiSystemMaxTickMs 默认 5ms)的 40%；\n调低 aiSystemMaxTickMs 时应同步下调本值")
                .translation("zombies_everywhere.config.pathfindingBudgetMs")
                .defineInRange("budgetMs", 2.0, 0.5, 10.0);
        // 10–100 ticks, default 30, which is 1.5 seconds.
        PATHFINDING_RECOMPUTE_COOLDOWN = BUILDER
                .comment("卡住触发寻路冷却（tick，防反复请求打爆预算）")
                .translation("zombies_everywhere.config.pathfindingRecomputeCooldown")
                .defineInRange("recomputeCooldown", 30, 10, 100);
        // The stored key is maxVisitedNodes, which differs from the field name. Range 128–2048,
        // default 1024.
        PATHFINDING_MAX_VISITED = BUILDER
                .comment("A* 节点上限（统一；过低会截断路径——高台/楼上绕行场景实测需要 ≥1024）")
                .translation("zombies_everywhere.config.pathfindingMaxVisited")
                .defineInRange("maxVisitedNodes", 1024, 128, 2048);
        // 8–64 blocks, default 32. Its text derives two more values from it: a walk limit of twice
        // this, 64 at the default, and a region radius of that limit plus 8, which is 72.
        PATHFINDING_SEARCH_RADIUS = BUILDER
                .comment("卡住触发范围（格；目标超范围不寻路，远处直线冲）。\nmaxRange(路径步行上限)=此值×2、region 半径=maxRange+8 均为派生值")
                .translation("zombies_everywhere.config.pathfindingSearchRadius")
                .defineInRange("searchRadius", 32, 8, 64);
        // Stored under the key debug, default false.
        PATHFINDING_DEBUG = BUILDER
                .comment("寻路调试日志（队列深度/消费数/耗时 + 每条路径成功/失败/节点数）")
                .translation("zombies_everywhere.config.pathfindingDebug")
                .define("debug", false);
        // Closes pathfinding. The next pop closes movement.
        BUILDER.pop();

        // The stack is now zombie_upgrade.ai_progression, so horde_behavior below nests there like
        // the earlier groups.
        BUILDER.pop();  // 关闭移动组

        // ============ 尸潮行为 ============
        BUILDER.translation("zombies_everywhere.config.section.horde_behavior").push("horde_behavior");
        // First key of zombie_upgrade.ai_progression.horde_behavior. Range 1–50, default 10. By
        // its text that is one leader per ten horde zombies, and a value of 1 would make every one
        // a leader.
        HORDE_LEADER_EVERY_N = BUILDER
                .comment("每 N 只 Horde 生成 1 只领队（精确走位/破门，Tier2+ 解锁）")
                .translation("zombies_everywhere.config.hordeLeaderEveryN")
                .defineInRange("hordeLeaderEveryN", 10, 1, 50);
        // 0–2048, default 0. Zero falls back, per its text, to lodFarRange, which is defined later
        // in the rendering table with default 256.0. The 256 in this text is fixed wording and
        // does not follow that option.
        HORDE_TARGET_MAX_RANGE = BUILDER
                .comment("普通僵尸追击敌人的最大范围（格），0=按最远距离（LOD_FAR_RANGE=256）（攻击性优先：范围内一律径直追击）")
                .translation("zombies_everywhere.config.hordeTargetMaxRange")
                .defineInRange("hordeTargetMaxRange", 0, 0, 2048);
        // Default true.
        HORDE_SENSORY_ENABLED = BUILDER
                .comment("普通僵尸听觉感知开关（第 1 阶段后，无目标时被声音/光源吸引）")
                .translation("zombies_everywhere.config.hordeSensoryEnabled")
                .define("hordeSensoryEnabled", true);
        // 4–80 ticks, default 20, which is 1 second.
        HORDE_SENSORY_INTERVAL = BUILDER
                .comment("普通僵尸无目标时寻找目标/感知的间隔（tick，有目标后每 tick 追击）")
                .translation("zombies_everywhere.config.hordeSensoryInterval")
                .defineInRange("hordeSensoryInterval", 20, 4, 80);
        // Default true.
        HORDE_SWARM_ENABLED = BUILDER
                .comment("尸潮涌动开关（第 3 阶段后：玩家持续被包围时门额外放普通僵尸）")
                .translation("zombies_everywhere.config.hordeSwarmEnabled")
                .define("hordeSwarmEnabled", true);
        // 5–200 zombies, default 30.
        HORDE_SWARM_THRESHOLD = BUILDER
                .comment("涌动触发人数：玩家周围 64 格内普通僵尸数达到此值视为被包围（持续近 30 tick）")
                .translation("zombies_everywhere.config.hordeSwarmThreshold")
                .defineInRange("hordeSwarmThreshold", 30, 5, 200);
        // 1–20 ticks, default 4. The text scales the accumulated amount by N, so sampling every 4
        // ticks adds 4 per sample and the count stays in ticks. At the default that is 5 samples
        // per second instead of 20.
        HORDE_SWARM_SAMPLE_INTERVAL = BUILDER
                .comment("涌动计数采样间隔（tick）：每 N tick 计算一次玩家周围 64 格僵尸数，\n累加量按 N 缩放以保持\"持续被包围的 tick 数\"语义不变（降频减少每 tick O(P×Z) 遍历）")
                .translation("zombies_everywhere.config.hordeSwarmSampleInterval")
                .defineInRange("hordeSwarmSampleInterval", 4, 1, 20);
        // Default true.
        HORDE_DENSITY_DISPERSAL_ENABLED = BUILDER
                .comment("Horde 空间密度分散总开关：无目标游荡时，若所在区域普通僵尸密度超限，\n游荡方向偏向远离高密度质心（缓解局部密度堆积造成的区块加载/碰撞开销；\n仅影响无目标游荡，攻击性完全不受影响）")
                .translation("zombies_everywhere.config.hordeDensityDispersalEnabled")
                .define("hordeDensityDispersalEnabled", true);
        // 16–128 blocks, default 32, which is two chunks of 16.
        HORDE_DENSITY_CELL_SIZE = BUILDER
                .comment("密度统计格边长（格）：普通僵尸按此格划分密度网格（默认 32 格 = 2 区块）")
                .translation("zombies_everywhere.config.hordeDensityCellSize")
                .defineInRange("hordeDensityCellSize", 32, 16, 128);
        // 10–500, default 60. With 32-block cells, a 3×3 neighbourhood covers 96 by 96 blocks, so
        // the default allows 60 horde zombies in such an area.
        HORDE_DENSITY_LIMIT = BUILDER
                .comment("区域密度上限：3×3 密度网格邻域内普通僵尸总数超过此值，该区域的僵尸游荡时自动远离质心")
                .translation("zombies_everywhere.config.hordeDensityLimit")
                .defineInRange("hordeDensityLimit", 60, 10, 500);
        // 5–100 ticks, default 20.
        HORDE_DENSITY_REBUILD_INTERVAL = BUILDER
                .comment("密度表重建间隔（tick）：与 AI 快照周期对齐（默认 20），顺带在活跃计数遍历中重建，零额外遍历")
                .translation("zombies_everywhere.config.hordeDensityRebuildInterval")
                .defineInRange("hordeDensityRebuildInterval", 20, 5, 100);
        // Closes horde_behavior.
        BUILDER.pop();

        BUILDER.pop();  // 关闭 AI 成长组
        // After this pop the stack is empty, so rendering opens at the top level.
        BUILDER.pop();  // 关闭僵尸升级组

        // ============ AI渲染性能 ============
        BUILDER.translation("zombies_everywhere.config.section.rendering").push("rendering");
        // First key of the top-level rendering table. Range 32.0–2048.0 blocks, default 256.0. Per
        // its own text, hordeTargetMaxRange falls back to this value when set to 0.
        LOD_FAR_RANGE = BUILDER
                .comment("精英僵尸索敌半径（格），也是普通僵尸追击范围的继承源（hordeTargetMaxRange=0 时使用此值）")
                .translation("zombies_everywhere.config.lodFarRange")
                .defineInRange("lodFarRange", 256.0, 32.0, 2048.0);
        // 8–128 blocks, default 48.
        RENDER_LOW_RANGE = BUILDER
                .comment("远处简化渲染距离（格）：超过此距离的普通僵尸停止动作并关闭阴影（精英不受影响）")
                .translation("zombies_everywhere.config.renderLowRange")
                .defineInRange("renderLowRange", 48, 8, 128);
        // Default true.
        RENDER_HORDE_LOW_FPS = BUILDER
                .comment("远处普通僵尸简化渲染开关（精英始终完整动画）")
                .translation("zombies_everywhere.config.renderHordeLowFps")
                .define("renderHordeLowFps", true);
        BUILDER.pop();  // 关闭 rendering 组

        // ============ 特种生物 ============
        BUILDER.translation("zombies_everywhere.config.section.special_zombies").push("special_zombies");

        // special_zombies is opened on the line above. This subtable,
        // special_zombies.special_enable, holds one toggle per special type.
        BUILDER.translation("zombies_everywhere.config.section.special_enable").push("special_enable");
        // Six toggles follow, one for each zKeys slot except Normal. Each defaults to true.
        ENABLE_BURNING_ZOMBIE = BUILDER
                .comment("允许生成燃烧者（全局总开关；关闭后任何途径都不会产生燃烧者）")
                .translation("zombies_everywhere.config.enableBurningZombie")
                .define("enableBurningZombie", true);
        ENABLE_POISON_ZOMBIE = BUILDER
                .comment("允许生成毒化尸（全局总开关）")
                .translation("zombies_everywhere.config.enablePoisonZombie")
                .define("enablePoisonZombie", true);
        ENABLE_FAST_ZOMBIE = BUILDER
                .comment("允许生成疾速尸（全局总开关）")
                .translation("zombies_everywhere.config.enableFastZombie")
                .define("enableFastZombie", true);
        ENABLE_ELITE_ZOMBIE = BUILDER
                .comment("允许生成精英僵尸（全局总开关）")
                .translation("zombies_everywhere.config.enableEliteZombie")
                .define("enableEliteZombie", true);
        ENABLE_SUMMONER_ZOMBIE = BUILDER
                .comment("允许生成亡灵召唤师（全局总开关）")
                .translation("zombies_everywhere.config.enableSummonerZombie")
                .define("enableSummonerZombie", true);
        ENABLE_PRIEST_ZOMBIE = BUILDER
                .comment("允许生成亡灵牧师（全局总开关）")
                .translation("zombies_everywhere.config.enablePriestZombie")
                .define("enablePriestZombie", true);
        // Closes special_enable. Each later subtable of special_zombies is opened and closed in
        // turn the same way.
        BUILDER.pop();

        // Table special_zombies.special_fast.
        BUILDER.translation("zombies_everywhere.config.section.special_fast").push("special_fast");
        // 0.0–1.0, default 0.12.
        BLITZ_SPEED_BONUS = BUILDER
                .comment("配合燃烧者进攻时，疾速尸额外获得的速度加成（直接加在速度上）")
                .translation("zombies_everywhere.config.blitzSpeedBonus")
                .defineInRange("blitzSpeedBonus", 0.12, 0.0, 1.0);
        // 1.0–5.0, default 1.5. The lower bound of 1.0 keeps the multiplier at or above no change.
        BLITZ_BACKSTAB_MULTIPLIER = BUILDER
                .comment("疾速尸背刺伤害倍率")
                .translation("zombies_everywhere.config.blitzBackstabMultiplier")
                .defineInRange("blitzBackstabMultiplier", 1.5, 1.0, 5.0);
        // Closes special_fast.
        BUILDER.pop();

        // Table special_zombies.special_burning.
        BUILDER.translation("zombies_everywhere.config.section.special_burning").push("special_burning");
        // 1.0–3.0, default 1.25.
        FIRE_SYNERGY_POISONED_BONUS = BUILDER
                .comment("燃烧者对中毒目标额外伤害倍率")
                .translation("zombies_everywhere.config.fireSynergyPoisonedBonus")
                .defineInRange("fireSynergyPoisonedBonus", 1.25, 1.0, 3.0);
        // 1–16 blocks each, with defaults 4 and 6. The min and max are not compared.
        FIRE_SYNERGY_PREDICT_MIN = BUILDER
                .comment("预测火球最小偏移（格，目标身后）")
                .translation("zombies_everywhere.config.fireSynergyPredictMin")
                .defineInRange("fireSynergyPredictMin", 4, 1, 16);
        FIRE_SYNERGY_PREDICT_MAX = BUILDER
                .comment("预测火球最大偏移（格，目标身后）")
                .translation("zombies_everywhere.config.fireSynergyPredictMax")
                .defineInRange("fireSynergyPredictMax", 6, 1, 16);
        // 1–600 seconds, default 150, which is 2.5 minutes.
        BURNING_ZOMBIE_SUPERBALL_COOLDOWN_SECONDS = BUILDER
                .comment("超级火球冷却时间（秒）")
                .translation("zombies_everywhere.config.burningZombieSuperballCooldownSeconds")
                .defineInRange("burningZombieSuperballCooldownSeconds", 150, 1, 600);
        // 0.5–24.0 seconds, default 3.5. It is a double, while the cooldown above is an integer.
        BURNING_ZOMBIE_SUPERBALL_CHARGE_SECONDS = BUILDER
                .comment("超级火球蓄力时间（秒）")
                .translation("zombies_everywhere.config.burningZombieSuperballChargeSeconds")
                .defineInRange("burningZombieSuperballChargeSeconds", 3.5, 0.5, 24.0);
        // 0.001–0.2, default 0.02. Rolled once per tick as its text says, the chance of at least
        // one trigger within a second of 20 ticks is 1 − 0.98^20, about 33%.
        BURNING_ZOMBIE_SUPERBALL_TRIGGER_CHANCE = BUILDER
                .comment("每 Tick 触发超级火球的概率")
                .translation("zombies_everywhere.config.burningZombieSuperballTriggerChance")
                .defineInRange("burningZombieSuperballTriggerChance", 0.02, 0.001, 0.2);
        // 0.0–20.0, default 4.0. Zero is accepted.
        BURNING_ZOMBIE_SUPERBALL_DAMAGE_MULTIPLIER = BUILDER
                .comment("超级火球爆炸伤害倍率（基于攻击力）")
                .translation("zombies_everywhere.config.burningZombieSuperballDamageMultiplier")
                .defineInRange("burningZombieSuperballDamageMultiplier", 4.0, 0.0, 20.0);
        // Default false.
        BURNING_ZOMBIE_SUPERBALL_DESTROY_BLOCKS = BUILDER
                .comment("超级火球爆炸是否破坏方块")
                .translation("zombies_everywhere.config.burningZombieSuperballDestroyBlocks")
                .define("burningZombieSuperballDestroyBlocks", false);
        // 1–64 blocks, default 8.
        BURNING_ZOMBIE_SUPERBALL_EXPLOSION_RADIUS = BUILDER
                .comment("超级火球爆炸半径（格）")
                .translation("zombies_everywhere.config.burningZombieSuperballExplosionRadius")
                .defineInRange("burningZombieSuperballExplosionRadius", 8, 1, 64);
        // 1–300 seconds, default 40.
        BURNING_ZOMBIE_FIREBALL_COOLDOWN_SECONDS = BUILDER
                .comment("火弹喷射冷却时间（秒）")
                .translation("zombies_everywhere.config.burningZombieFireballCooldownSeconds")
                .defineInRange("burningZombieFireballCooldownSeconds", 40, 1, 300);
        // 0.5–10.0 seconds, default 4.0.
        BURNING_ZOMBIE_FIREBALL_CHARGE_SECONDS = BUILDER
                .comment("火弹喷射准备时间（秒）")
                .translation("zombies_everywhere.config.burningZombieFireballChargeSeconds")
                .defineInRange("burningZombieFireballChargeSeconds", 4.0, 0.5, 10.0);
        // Shooting lasts 4.0 seconds by default, or 80 ticks. At the 4-tick interval below, that
        // is 20 shots per burst.
        BURNING_ZOMBIE_FIREBALL_SHOOTING_SECONDS = BUILDER
                .comment("火弹喷射持续时长（秒）")
                .translation("zombies_everywhere.config.burningZombieFireballShootingSeconds")
                .defineInRange("burningZombieFireballShootingSeconds", 4.0, 0.5, 10.0);
        // 1–16 ticks, default 4.
        BURNING_ZOMBIE_FIREBALL_SHOOT_INTERVAL_TICKS = BUILDER
                .comment("火弹喷射期间每发间隔（Tick）")
                .translation("zombies_everywhere.config.burningZombieFireballShootIntervalTicks")
                .defineInRange("burningZombieFireballShootIntervalTicks", 4, 1, 16);
        // 1.0–64.0, default 12.0.
        BURNING_ZOMBIE_FIREBALL_SPEED_MULTIPLIER = BUILDER
                .comment("火弹飞行速度倍率")
                .translation("zombies_everywhere.config.burningZombieFireballSpeedMultiplier")
                .defineInRange("burningZombieFireballSpeedMultiplier", 12.0, 1.0, 64.0);
        // 0.1–20.0, default 0.5. Unlike the superball multiplier, its range starts above zero.
        BURNING_ZOMBIE_FIREBALL_DAMAGE_MULTIPLIER = BUILDER
                .comment("小火球伤害倍率（基于攻击力）")
                .translation("zombies_everywhere.config.burningZombieFireballDamageMultiplier")
                .defineInRange("burningZombieFireballDamageMultiplier", 0.5, 0.1, 20.0);
        // 0.01–0.5, default 0.02. It has the same default as the superball chance but a higher
        // floor and ceiling.
        BURNING_ZOMBIE_FIREBALL_TRIGGER_CHANCE = BUILDER
                .comment("每 Tick 触发火弹喷射的概率（目标在范围内时）")
                .translation("zombies_everywhere.config.burningZombieFireballTriggerChance")
                .defineInRange("burningZombieFireballTriggerChance", 0.02, 0.01, 0.5);
        // Closes special_burning.
        BUILDER.pop();

        // Table special_zombies.special_poison.
        BUILDER.translation("zombies_everywhere.config.section.special_poison").push("special_poison");
        // 0.0–0.5, default 0.10.
        ATTRITION_SLOW_PERCENT = BUILDER
                .comment("毒化尸击中后的额外减速比例（在中毒效果之上叠加）")
                .translation("zombies_everywhere.config.attritionSlowPercent")
                .defineInRange("attritionSlowPercent", 0.10, 0.0, 0.5);
        // 2.0–16.0 blocks, default 5.0.
        ATTRITION_MINION_FOLLOW_RANGE = BUILDER
                .comment("毒化尸召唤的仆从跟随范围（格）")
                .translation("zombies_everywhere.config.attritionMinionFollowRange")
                .defineInRange("attritionMinionFollowRange", 5.0, 2.0, 16.0);
        // 毒化尸移动时沿途留下的毒池足迹
        POISON_TRAIL_ENABLED = BUILDER
                .comment("毒化尸移动时沿途留下毒性足迹")
                .translation("zombies_everywhere.config.poisonTrailEnabled")
                .define("poisonTrailEnabled", true);
        // 1.0–8.0 blocks, default 2.5.
        POISON_TRAIL_DROP_DISTANCE = BUILDER
                .comment("足迹落点间距（格）：横向位移达到该值才落一滩，越大越稀疏")
                .translation("zombies_everywhere.config.poisonTrailDropDistance")
                .defineInRange("poisonTrailDropDistance", 2.5, 1.0, 8.0);
        // 5–200 ticks, default 30, which is 1.5 seconds. Per the two texts, a new pool needs both
        // the drop distance and this much time since the last one.
        POISON_TRAIL_MIN_INTERVAL_TICKS = BUILDER
                .comment("相邻两滩足迹的最小间隔（tick，1 秒 = 20），限制尸潮高速追击下的落池频率")
                .translation("zombies_everywhere.config.poisonTrailMinIntervalTicks")
                .defineInRange("poisonTrailMinIntervalTicks", 30, 5, 200);
        // 180 ticks is 9 seconds. The range runs from 10 ticks to 3600 ticks, which is 3 minutes.
        POISON_TRAIL_DURATION_TICKS = BUILDER
                .comment("每滩足迹的存续时间（tick），越久场上残留池越多")
                .translation("zombies_everywhere.config.poisonTrailDurationTicks")
                .defineInRange("poisonTrailDurationTicks", 180, 10, 3600);
        // 0.5–5.0 blocks, default 1.3.
        POISON_TRAIL_RADIUS = BUILDER
                .comment("足迹毒液有效半径（格）")
                .translation("zombies_everywhere.config.poisonTrailRadius")
                .defineInRange("poisonTrailRadius", 1.3, 0.5, 5.0);
        // 0.0–20.0 points, default 1.0.
        POISON_TRAIL_DAMAGE_AMOUNT = BUILDER
                .comment("足迹对池内非亡灵生物每次造成的伤害（点，毒属性，1 = 半颗心）")
                .translation("zombies_everywhere.config.poisonTrailDamageAmount")
                .defineInRange("poisonTrailDamageAmount", 1.0, 0.0, 20.0);
        // 5–200 ticks, default 20. A creature that stays in one pool for its whole default
        // 9-second life would be hit about 9 times at 1.0 each, 9 points in all.
        POISON_TRAIL_DAMAGE_INTERVAL_TICKS = BUILDER
                .comment("足迹伤害间隔（tick）：在池内的生物每隔该值受一次毒伤，离池即止")
                .translation("zombies_everywhere.config.poisonTrailDamageIntervalTicks")
                .defineInRange("poisonTrailDamageIntervalTicks", 20, 5, 200);
        // 0.0–0.6, default 0.08.
        POISON_TRAIL_SLOW_MIN_PERCENT = BUILDER
                .comment("足迹随机减速下限（0.08 = 8%，作用于池内非亡灵生物的移动速度）")
                .translation("zombies_everywhere.config.poisonTrailSlowMinPercent")
                .defineInRange("poisonTrailSlowMinPercent", 0.08, 0.0, 0.6);
        // Default 0.16, twice the minimum. The two share the 0.0–0.6 range and are not compared.
        POISON_TRAIL_SLOW_MAX_PERCENT = BUILDER
                .comment("足迹随机减速上限（每滩生成时随机取一个强度值）")
                .translation("zombies_everywhere.config.poisonTrailSlowMaxPercent")
                .defineInRange("poisonTrailSlowMaxPercent", 0.16, 0.0, 0.6);
        // Closes special_poison.
        BUILDER.pop();

        // Table special_zombies.special_summoner.
        BUILDER.translation("zombies_everywhere.config.section.special_summoner").push("special_summoner");
        // 1–300 seconds, default 30.
        SUMMONER_NORMAL_INTERVAL_SECONDS = BUILDER
                .comment("普通僵尸召唤间隔（秒）")
                .translation("zombies_everywhere.config.summonerNormalIntervalSeconds")
                .defineInRange("summonerNormalIntervalSeconds", 30, 1, 300);
        // 1–20, default 5.
        SUMMONER_NORMAL_COUNT = BUILDER
                .comment("每次召唤普通僵尸数量")
                .translation("zombies_everywhere.config.summonerNormalCount")
                .defineInRange("summonerNormalCount", 5, 1, 20);
        // 1–300 seconds, default 40.
        SUMMONER_SPECIAL_INTERVAL_SECONDS = BUILDER
                .comment("特殊僵尸召唤间隔（秒）")
                .translation("zombies_everywhere.config.summonerSpecialIntervalSeconds")
                .defineInRange("summonerSpecialIntervalSeconds", 40, 1, 300);
        // 1–10, default 1.
        SUMMONER_SPECIAL_COUNT = BUILDER
                .comment("每次召唤特殊僵尸数量")
                .translation("zombies_everywhere.config.summonerSpecialCount")
                .defineInRange("summonerSpecialCount", 1, 1, 10);
        // 0–50, default 10. Zero is accepted.
        SUMMONER_DEATH_NORMAL_COUNT = BUILDER
                .comment("死亡时召唤普通僵尸数量")
                .translation("zombies_everywhere.config.summonerDeathNormalCount")
                .defineInRange("summonerDeathNormalCount", 10, 0, 50);
        // 0–10, default 1.
        SUMMONER_DEATH_ELITE_COUNT = BUILDER
                .comment("死亡时召唤精英僵尸数量")
                .translation("zombies_everywhere.config.summonerDeathEliteCount")
                .defineInRange("summonerDeathEliteCount", 1, 0, 10);
        // The five death weights (burning 6, poison 8, fast 4, elite 12, priest 6) sum to 36, so
        // by default elite holds 12 of 36, one third.
        SUMMONER_DEATH_BURNING_WEIGHT = BUILDER
                .comment("死亡时召唤燃烧者的权重")
                .translation("zombies_everywhere.config.summonerDeathBurningWeight")
                .defineInRange("summonerDeathBurningWeight", 6, 0, 10000);
        SUMMONER_DEATH_POISON_WEIGHT = BUILDER
                .comment("死亡时召唤毒化尸的权重")
                .translation("zombies_everywhere.config.summonerDeathPoisonWeight")
                .defineInRange("summonerDeathPoisonWeight", 8, 0, 10000);
        SUMMONER_DEATH_FAST_WEIGHT = BUILDER
                .comment("死亡时召唤疾速尸的权重")
                .translation("zombies_everywhere.config.summonerDeathFastWeight")
                .defineInRange("summonerDeathFastWeight", 4, 0, 10000);
        // Default 12, the largest death weight.
        SUMMONER_DEATH_ELITE_WEIGHT = BUILDER
                .comment("死亡时召唤精英僵尸的权重")
                .translation("zombies_everywhere.config.summonerDeathEliteWeight")
                .defineInRange("summonerDeathEliteWeight", 12, 0, 10000);
        SUMMONER_DEATH_PRIEST_WEIGHT = BUILDER
                .comment("死亡时召唤亡灵牧师的权重")
                .translation("zombies_everywhere.config.summonerDeathPriestWeight")
                .defineInRange("summonerDeathPriestWeight", 6, 0, 10000);
        // The five periodic weights (25, 25, 25, 25, 15) sum to 115, so by default priest gets
        // about 13% and each other type about 22%. Neither weight set has a normal or summoner
        // slot.
        SUMMONER_SPECIAL_BURNING_WEIGHT = BUILDER
                .comment("定期特殊召唤燃烧者的权重（配合全局总开关使用）")
                .translation("zombies_everywhere.config.summonerSpecialBurningWeight")
                .defineInRange("summonerSpecialBurningWeight", 25, 0, 10000);
        SUMMONER_SPECIAL_POISON_WEIGHT = BUILDER
                .comment("定期特殊召唤毒化尸的权重")
                .translation("zombies_everywhere.config.summonerSpecialPoisonWeight")
                .defineInRange("summonerSpecialPoisonWeight", 25, 0, 10000);
        SUMMONER_SPECIAL_FAST_WEIGHT = BUILDER
                .comment("定期特殊召唤疾速尸的权重")
                .translation("zombies_everywhere.config.summonerSpecialFastWeight")
                .defineInRange("summonerSpecialFastWeight", 25, 0, 10000);
        SUMMONER_SPECIAL_ELITE_WEIGHT = BUILDER
                .comment("定期特殊召唤精英僵尸的权重")
                .translation("zombies_everywhere.config.summonerSpecialEliteWeight")
                .defineInRange("summonerSpecialEliteWeight", 25, 0, 10000);
        SUMMONER_SPECIAL_PRIEST_WEIGHT = BUILDER
                .comment("定期特殊召唤亡灵牧师的权重")
                .translation("zombies_everywhere.config.summonerSpecialPriestWeight")
                .defineInRange("summonerSpecialPriestWeight", 15, 0, 10000);
        // 0.1–1.0, default 0.5. The cap of 1.0 means the multiplier cannot lengthen the cooldown.
        // As a multiplier on the 30-second normal interval, the default gives 15 seconds.
        REINFORCE_COOLDOWN_MULTIPLIER = BUILDER
                .comment("召唤师在小队中时召唤冷却倍率")
                .translation("zombies_everywhere.config.reinforceCooldownMultiplier")
                .defineInRange("reinforceCooldownMultiplier", 0.5, 0.1, 1.0);
        // 1–5, default 2.
        REINFORCE_DEATH_RESPAWN_COUNT = BUILDER
                .comment("小队成员在召唤师附近死亡时补兵数量")
                .translation("zombies_everywhere.config.reinforceDeathRespawnCount")
                .defineInRange("reinforceDeathRespawnCount", 2, 1, 5);
        // Closes special_summoner.
        BUILDER.pop();

        // Table special_zombies.special_priest.
        BUILDER.translation("zombies_everywhere.config.section.special_priest").push("special_priest");
        // 1–600 seconds, default 6.
        PRIEST_HEAL_COOLDOWN_SECONDS = BUILDER
                .comment("单体治疗冷却（秒）")
                .translation("zombies_everywhere.config.priestHealCooldownSeconds")
                .defineInRange("priestHealCooldownSeconds", 6, 1, 600);
        // 1.0–64.0 blocks, default 8.0.
        PRIEST_HEAL_RANGE = BUILDER
                .comment("单体治疗检测半径（格）")
                .translation("zombies_everywhere.config.priestHealRange")
                .defineInRange("priestHealRange", 8.0, 1.0, 64.0);
        // 5–3600 seconds, default 120, which is 2 minutes.
        PRIEST_AURA_INTERVAL_SECONDS = BUILDER
                .comment("治疗光环冷却（秒）")
                .translation("zombies_everywhere.config.priestAuraIntervalSeconds")
                .defineInRange("priestAuraIntervalSeconds", 120, 5, 3600);
        // 1.0–64.0 blocks, default 6.0.
        PRIEST_AURA_RADIUS = BUILDER
                .comment("治疗光环半径（格）")
                .translation("zombies_everywhere.config.priestAuraRadius")
                .defineInRange("priestAuraRadius", 6.0, 1.0, 64.0);
        // 0.1–100.0, default 2.0.
        PRIEST_AURA_HEAL_MULTIPLIER = BUILDER
                .comment("治疗光环治疗量倍率（攻击力 × 倍率）")
                .translation("zombies_everywhere.config.priestAuraHealMultiplier")
                .defineInRange("priestAuraHealMultiplier", 2.0, 0.1, 100.0);
        // 0.0–5.0, default 0.05.
        PRIEST_HEAL_GROWTH_PER_LEVEL = BUILDER
                .comment("治疗量每级成长率（0.05 = +5%/天，独立于攻击成长，治疗随天数显著增强）")
                .translation("zombies_everywhere.config.priestHealGrowthPerLevel")
                .defineInRange("priestHealGrowthPerLevel", 0.05, 0.0, 5.0);
        // 1.0–100.0, default 10.0. With the text's formula min(1 + days × rate, cap) and the
        // defaults, the factor is 2.0 at day 20 and reaches the cap of 10 at day (10 − 1) / 0.05 =
        // 180.
        PRIEST_HEAL_GROWTH_MAX = BUILDER
                .comment("治疗成长上限倍率（治疗量 = 攻击力 × min(1 + 天数×成长率, 此值)）")
                .translation("zombies_everywhere.config.priestHealGrowthMax")
                .defineInRange("priestHealGrowthMax", 10.0, 1.0, 100.0);
        // 0.0–1.0, default 0.5.
        PRIEST_CORRUPTED_BLOOD_DROP_CHANCE = BUILDER
                .comment("死亡时掉落手持腐化之血的概率（0.5 = 50%）")
                .translation("zombies_everywhere.config.priestCorruptedBloodDropChance")
                .defineInRange("priestCorruptedBloodDropChance", 0.5, 0.0, 1.0);
        // Closes special_priest.
        BUILDER.pop();

        // Table special_zombies.special_elite.
        BUILDER.translation("zombies_everywhere.config.section.special_elite").push("special_elite");
        // 5.0–64.0 blocks, default 20.0.
        COMMAND_AURA_RADIUS = BUILDER
                .comment("统领光环范围（格）")
                .translation("zombies_everywhere.config.commandAuraRadius")
                .defineInRange("commandAuraRadius", 20.0, 5.0, 64.0);
        // 0.0–0.5, default 0.15.
        COMMAND_AURA_DAMAGE_RESIST = BUILDER
                .comment("光环内小队成员伤害减免加成")
                .translation("zombies_everywhere.config.commandAuraDamageResist")
                .defineInRange("commandAuraDamageResist", 0.15, 0.0, 0.5);
        // 0.0–0.5, default 0.10.
        COMMAND_AURA_ATTACK_BONUS = BUILDER
                .comment("光环内小队成员攻击力加成")
                .translation("zombies_everywhere.config.commandAuraAttackBonus")
                .defineInRange("commandAuraAttackBonus", 0.10, 0.0, 0.5);
        // 100–1200 ticks, default 400, which is 20 seconds.
        COMMAND_AURA_TACTICS_INTERVAL = BUILDER
                .comment("精英僵尸战术模式切换间隔（Tick）")
                .translation("zombies_everywhere.config.commandAuraTacticsInterval")
                .defineInRange("commandAuraTacticsInterval", 400, 100, 1200);
        // Stored as a fraction of health in 0.10–0.75, so the default 0.30 means 30%.
        COMMAND_AURA_RETREAT_THRESHOLD = BUILDER
                .comment("精英僵尸下令撤退的血量阈值（百分比）")
                .translation("zombies_everywhere.config.commandAuraRetreatThreshold")
                .defineInRange("commandAuraRetreatThreshold", 0.30, 0.10, 0.75);
        // Closes special_elite.
        BUILDER.pop();

        // Closes special_zombies and returns to the root before infection.
        BUILDER.pop();

        // ============ 感染系统 ============
        BUILDER.translation("zombies_everywhere.config.section.infection").push("infection");
        // First key of the top-level infection table. Default true.
        INFECTION_ENABLED = BUILDER
                .comment("感染系统总开关。关闭后所有感染源（僵尸咬伤、腐化武器、被感染生物的攻击）都不再施加感染（已感染者不受影响）。")
                .translation("zombies_everywhere.config.infectionEnabled")
                .define("infectionEnabled", true);
        // 1–60 minutes, default 3, which is 3600 ticks at 20 ticks per second.
        INFECTION_LEVEL_UP_INTERVAL_MINUTES = BUILDER
                .comment("感染自动升级间隔（分钟）")
                .translation("zombies_everywhere.config.infectionLevelUpIntervalMinutes")
                .defineInRange("infectionLevelUpIntervalMinutes", 3, 1, 60);
        // 1–300 seconds, default 30.
        INFECTION_IMMUNITY_SECONDS = BUILDER
                .comment("感染升级后免疫时间（秒）")
                .translation("zombies_everywhere.config.infectionImmunitySeconds")
                .defineInRange("infectionImmunitySeconds", 30, 1, 300);
        // 感染概率与感染来源
        BUILDER.translation("zombies_everywhere.config.section.infection_source").push("source");
        // First key of infection.source. Range 0.0–1.0, default 0.0.
        INFECTION_INITIAL_CHANCE = BUILDER
                .comment("首次感染概率：距上次受击超过重置时间后的第一次判定概率")
                .translation("zombies_everywhere.config.infectionInitialChance")
                .defineInRange("infectionInitialChance", 0.0, 0.0, 1.0);
        // Default 0.05. Starting from the default initial chance of 0.0, hits inside the reset
        // window raise it to 0.05, 0.10 and so on, and by the rule in these texts it reaches the
        // 0.50 cap on the tenth hit.
        INFECTION_CHANCE_PER_HIT = BUILDER
                .comment("连击感染概率增量：重置时间内每次受击在当前概率上加该值（封顶上限）")
                .translation("zombies_everywhere.config.infectionChancePerHit")
                .defineInRange("infectionChancePerHit", 0.05, 0.0, 1.0);
        // 0.0–1.0, default 0.50. It is not compared with the initial chance, so the spec accepts
        // an initial chance above this cap.
        INFECTION_MAX_CHANCE = BUILDER
                .comment("感染概率上限：连续受击最多累积到该概率")
                .translation("zombies_everywhere.config.infectionMaxChance")
                .defineInRange("infectionMaxChance", 0.50, 0.0, 1.0);
        // 1–300 seconds, default 30.
        INFECTION_RESET_TIME_SECONDS = BUILDER
                .comment("感染概率重置时间（秒）：超时未再受击则回到首次概率")
                .translation("zombies_everywhere.config.infectionResetTimeSeconds")
                .defineInRange("infectionResetTimeSeconds", 30, 1, 300);
        // 感染来源开关
        INFECTION_SOURCE_ZOMBIE_BITE = BUILDER
                .comment("感染源：mod 僵尸近战咬伤 —— 目标不限玩家，女仆/宠物等任意活体都会被咬伤感染")
                .translation("zombies_everywhere.config.infectionSourceZombieBite")
                .define("infectionSourceZombieBite", true);
        // Default true.
        INFECTION_SOURCE_CORRUPTED_WEAPON = BUILDER
                .comment("感染源：腐化武器（腐化剑 / 腐化弓 / 腐化三叉戟）近战命中")
                .translation("zombies_everywhere.config.infectionSourceCorruptedWeapon")
                .define("infectionSourceCorruptedWeapon", true);
        // Default true.
        INFECTION_SOURCE_CREATURE_SPREAD = BUILDER
                .comment("感染源：被感染的生物攻击 —— 带感染（或 mod 僵尸的腐化庇佑）的任意活体命中其他活体")
                .translation("zombies_everywhere.config.infectionSourceCreatureSpread")
                .define("infectionSourceCreatureSpread", true);
        // Closes source. The next value sits directly in infection.
        BUILDER.pop();

        // 0.0–1.0, default 0.16. Five levels drain 5 × 0.16 = 0.80, leaving 20% of base maximum
        // health. A value of 0.2 or more would drain all of it by level 5.
        INFECTION_HEALTH_DRAIN_PER_LEVEL = BUILDER
                .comment("感染每级扣除基础最大生命百分比（0.16 = 每级 -16% 基础最大生命，满级 5 级后无护甲者仅剩 20%）")
                .translation("zombies_everywhere.config.infectionHealthDrainPerLevel")
                .defineInRange("infectionHealthDrainPerLevel", 0.16, 0.0, 1.0);
        // Closes infection, back to the root.
        BUILDER.pop();  // 关闭感染系统组

        // ============ 掉落池 ============
        BUILDER.translation("zombies_everywhere.config.section.loot").push("loot");
        // First key of the top-level loot table. Range 0–10, default 2.
        COMMON_POOL_MIN_PICK = BUILDER
                .comment("通用掉落池保底种类数（0 = 无保底）")
                .translation("zombies_everywhere.config.commonPoolMinPick")
                .defineInRange("commonPoolMinPick", 2, 0, 10);
        // 1–20, default 4. The matching minimum's range stops at 10, while this one reaches 20.
        COMMON_POOL_MAX_PICK = BUILDER
                .comment("通用掉落池最大种类数")
                .translation("zombies_everywhere.config.commonPoolMaxPick")
                .defineInRange("commonPoolMaxPick", 4, 1, 20);
        // 0–10, default 0.
        SPECIFIC_POOL_MIN_PICK = BUILDER
                .comment("专属掉落池保底种类数（0 = 纯概率）")
                .translation("zombies_everywhere.config.specificPoolMinPick")
                .defineInRange("specificPoolMinPick", 0, 0, 10);
        // 1–20, default 3.
        SPECIFIC_POOL_MAX_PICK = BUILDER
                .comment("专属掉落池最大种类数")
                .translation("zombies_everywhere.config.specificPoolMaxPick")
                .defineInRange("specificPoolMaxPick", 3, 1, 20);
        // Closes loot.
        BUILDER.pop();

        // ============ 装备强化 ============
        BUILDER.translation("zombies_everywhere.config.section.equipment").push("equipment");
        // First key of the top-level equipment table. Range 1–1000, default 100.
        MAX_ENHANCEMENT_LEVEL = BUILDER
                .comment("腐化之剑/腐化护甲最大强化等级")
                .translation("zombies_everywhere.config.maxEnhancementLevel")
                .defineInRange("maxEnhancementLevel", 100, 1, 1000);
        // Default true.
        ENHANCEMENT_FAILURE_ENABLED = BUILDER
                .comment("启用强化失败概率")
                .translation("zombies_everywhere.config.enhancementFailureEnabled")
                .define("enhancementFailureEnabled", true);
        // Default true.
        ARMOR_HEALTH_BONUS_ENABLED = BUILDER
                .comment("腐化护甲生命加成总开关：开启后，强化等级超过起始等级的腐化护甲每强化一级随机提升基础最大生命百分比")
                .translation("zombies_everywhere.config.armorHealthBonusEnabled")
                .define("armorHealthBonusEnabled", true);
        // 1–1000, default 6.
        ARMOR_HEALTH_BONUS_START_LEVEL = BUILDER
                .comment("腐化护甲生命加成起始等级：强化等级大于等于此值时每强化一级提供生命加成（默认 6，即 +6 起；+1~+5 无生命加成）")
                .translation("zombies_everywhere.config.armorHealthBonusStartLevel")
                .defineInRange("armorHealthBonusStartLevel", 6, 1, 1000);
        // 0.0–1.0, default 0.05. With the max default of 0.125, each level adds 5% to 12.5%, so
        // ten bonus levels would add between 50% and 125% of base maximum health under that rule.
        ARMOR_HEALTH_BONUS_MIN = BUILDER
                .comment("腐化护甲每级生命加成下限（0.025 = +2.5% 基础最大生命）")
                .translation("zombies_everywhere.config.armorHealthBonusMin")
                .defineInRange("armorHealthBonusMin", 0.05, 0.0, 1.0);
        // 0.0–1.0, default 0.125. It is not compared with the minimum.
        ARMOR_HEALTH_BONUS_MAX = BUILDER
                .comment("腐化护甲每级生命加成上限（0.075 = +7.5% 基础最大生命）")
                .translation("zombies_everywhere.config.armorHealthBonusMax")
                .defineInRange("armorHealthBonusMax", 0.125, 0.0, 1.0);

        // --- 爆炸箭 ---
        BUILDER.translation("zombies_everywhere.config.section.explosive_arrow").push("explosive_arrow");
        // First key of equipment.explosive_arrow, which is opened while equipment is still open.
        // Default true.
        EXPLOSIVE_ARROW_ENABLED = BUILDER
                .comment("爆炸箭总开关：关闭后不可选择爆炸箭（R 循环跳过、创造回退普通箭），已存在的爆炸箭命中不产生爆炸（直接消失）")
                .translation("zombies_everywhere.config.explosiveArrowEnabled")
                .define("explosiveArrowEnabled", true);
        // 1.0–1000.0 points, default 120.0. Under the falloff steps in its text, the four bands
        // deal 120, 90, 60 and 30 before armour.
        EXPLOSIVE_ARROW_BASE_DAMAGE = BUILDER
                .comment("爆炸箭基础爆炸伤害（点）：受腐化弓强化伤害倍率加成（强化 + 8级箭矢伤害属性），伤害阶梯衰减（每走半径 25% 削减 25%，4 档 100%/75%/50%/25% 边缘保底 25%），正常受目标护甲/爆炸保护减伤")
                .translation("zombies_everywhere.config.explosiveArrowBaseDamage")
                .defineInRange("explosiveArrowBaseDamage", 120.0, 1.0, 1000.0);
        // Default NONE. The stored constant is turned into the platform's explosion mode by
        // toExplosionInteraction.
        EXPLOSIVE_ARROW_INTERACTION = BUILDER
                .comment("爆炸方块交互：NONE=不破坏方块；BLOCK=破坏方块（受掉落衰减规则影响）；MOB=尊重生物破坏规则（mobGriefing 类语义）")
                .translation("zombies_everywhere.config.explosiveArrowInteraction")
                .defineEnum("explosiveArrowInteraction", ExplosiveArrowInteraction.NONE);
        // Default true.
        EXPLOSIVE_ARROW_DAMAGE_SHOOTER = BUILDER
                .comment("爆炸是否伤害射手自身（true=无差别全伤，false=排除射手；队友仍会被波及）")
                .translation("zombies_everywhere.config.explosiveArrowDamageShooter")
                .define("explosiveArrowDamageShooter", true);
        // Default true.
        EXPLOSIVE_ARROW_PRESERVE_DROPS = BUILDER
                .comment("爆炸箭爆炸是否不破坏地面的掉落物与经验球（true=保留战利品，false=按原版爆炸摧毁）")
                .translation("zombies_everywhere.config.explosiveArrowPreserveDrops")
                .define("explosiveArrowPreserveDrops", true);
        // Closes explosive_arrow. equipment stays open.
        BUILDER.pop(); // explosive_arrow

        // --- 原版装备腐化强化 ---
        BUILDER.translation("zombies_everywhere.config.section.vanilla_enhancement").push("vanilla_enhancement");
        // First key of equipment.vanilla_enhancement. Default true.
        VANILLA_ENHANCE_ENABLED = BUILDER
                .comment("原版装备腐化强化总开关：关闭后击杀不积累腐化能量，腐化之星+装备无法合成强化")
                .translation("zombies_everywhere.config.vanillaEnhanceEnabled")
                .define("vanillaEnhanceEnabled", true);
        // 0–1000, default 0. Per its text, zero means no level cap.
        VANILLA_ENHANCE_MAX_LEVEL = BUILDER
                .comment("被腐化装备强化等级上限（0 = 不限，默认无限强化；能量积累是自然成长限速器）")
                .translation("zombies_everywhere.config.vanillaEnhanceMaxLevel")
                .defineInRange("vanillaEnhanceMaxLevel", 0, 0, 1000);
        // 1–100, default 1.
        VANILLA_ENHANCE_ENERGY_PER_KILL = BUILDER
                .comment("每击杀 1 只普通僵尸（HORDE）积累的腐化能量（腐化之星需在背包/快捷栏/副手中）")
                .translation("zombies_everywhere.config.vanillaEnhanceEnergyPerKill")
                .defineInRange("vanillaEnhanceEnergyPerKill", 1, 1, 100);
        // 1–100, default 3, three times the horde default.
        VANILLA_ENHANCE_ELITE_ENERGY_PER_KILL = BUILDER
                .comment("每击杀 1 只特种僵尸（ELITE：燃烧者/疾速尸/亡灵召唤师/精英僵尸/毒化尸/亡灵牧师）积累的腐化能量（默认 3 = 普通僵尸的 3 倍）")
                .translation("zombies_everywhere.config.vanillaEnhanceEliteEnergyPerKill")
                .defineInRange("vanillaEnhanceEliteEnergyPerKill", 3, 1, 100);
        // 0–100000, default 20000. Per its text, 0 means unlimited. At the defaults a star fills
        // after 20000 horde kills or about 6667 elite kills.
        VANILLA_ENHANCE_MAX_ENERGY = BUILDER
                .comment("单颗腐化之星能量上限（0 = 不限。能量按星独立存储，击杀填满式积累——第一颗未满星优先，满则换下一颗；多颗星容量叠加）")
                .translation("zombies_everywhere.config.vanillaEnhanceMaxEnergy")
                .defineInRange("vanillaEnhanceMaxEnergy", 20000, 0, 100000);
        // 1–1000 levels, default 10.
        VANILLA_ENHANCE_COST_STEP_LEVELS = BUILDER
                .comment("强化成本阶梯每档级数（默认 10）：每满 N 级成本提升一档（首档 = 满成本×stepRatio，每档 +stepRatio，100% 封顶）。满成本值请在 config/ZombiesEverywhere/vanilla_enhancement/costs.json 中配置")
                .translation("zombies_everywhere.config.vanillaEnhanceCostStepLevels")
                .defineInRange("vanillaEnhanceCostStepLevels", 10, 1, 1000);
        // 0.01–1.0, default 0.20. The stepped cost reaches 100% after 1 / ratio steps. With 0.30
        // the steps would be 30%, 60%, 90%, then 100%.
        VANILLA_ENHANCE_COST_STEP_RATIO = BUILDER
                .comment("强化成本阶梯每档增幅比例（0.20 = 20%）：首档 = 满成本×该值，每档叠加直至 100% 封顶。默认每 10 级一档：0-9 级 20% / 10-19 级 40% / 20-29 级 60% / 30-39 级 80% / 40 级起 100%")
                .translation("zombies_everywhere.config.vanillaEnhanceCostStepRatio")
                .defineInRange("vanillaEnhanceCostStepRatio", 0.20, 0.01, 1.0);
        // 0.0–0.5, default 0.01. With the max default of 0.025, each level adds 1% to 2.5%.
        VANILLA_ENHANCE_SWORD_BONUS_MIN = BUILDER
                .comment("被腐化剑每级基础攻击加成下限（0.02 = +2% 基础攻击）")
                .translation("zombies_everywhere.config.vanillaEnhanceSwordBonusMin")
                .defineInRange("vanillaEnhanceSwordBonusMin", 0.01, 0.0, 0.5);
        // Default 0.025, not compared with the minimum.
        VANILLA_ENHANCE_SWORD_BONUS_MAX = BUILDER
                .comment("被腐化剑每级基础攻击加成上限（0.075 = +7.5% 基础攻击）")
                .translation("zombies_everywhere.config.vanillaEnhanceSwordBonusMax")
                .defineInRange("vanillaEnhanceSwordBonusMax", 0.025, 0.0, 0.5);
        // 0.0–0.5, default 0.01.
        VANILLA_ENHANCE_ARMOR_BONUS_MIN = BUILDER
                .comment("被腐化护甲每级生命上限加成下限（0.01 = +1% 基础最大生命）")
                .translation("zombies_everywhere.config.vanillaEnhanceArmorBonusMin")
                .defineInRange("vanillaEnhanceArmorBonusMin", 0.01, 0.0, 0.5);
        // Default 0.04, so the per-level band is 1% to 4%.
        VANILLA_ENHANCE_ARMOR_BONUS_MAX = BUILDER
                .comment("被腐化护甲每级生命上限加成上限（0.04 = +4% 基础最大生命）")
                .translation("zombies_everywhere.config.vanillaEnhanceArmorBonusMax")
                .defineInRange("vanillaEnhanceArmorBonusMax", 0.04, 0.0, 0.5);

        // 腐化之星生命汲取
        VANILLA_ENHANCE_HEAL_ENABLED = BUILDER
                .comment("腐化之星生命汲取总开关：关闭后主手持星长按右键不再回血")
                .translation("zombies_everywhere.config.vanillaEnhanceHealEnabled")
                .define("vanillaEnhanceHealEnabled", true);
        // 1–100, default 2. Restoring 20 points, which is ten hearts, costs 40 energy.
        VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH = BUILDER
                .comment("生命汲取每恢复 1 点生命（半颗心）消耗的腐化能量")
                .translation("zombies_everywhere.config.vanillaEnhanceHealEnergyPerHealth")
                .defineInRange("vanillaEnhanceHealEnergyPerHealth", 2, 1, 100);
        // 1–20 ticks, default 1. Under the one-point-per-N-ticks rule in its text, the default
        // heals 20 points per second and, at the default cost of 2, draws 40 energy per second.
        VANILLA_ENHANCE_HEAL_INTERVAL_TICKS = BUILDER
                .comment("生命汲取节流间隔（tick）：每 N tick 恢复 1 点生命，默认 4 = 1 秒恢复 5 点")
                .translation("zombies_everywhere.config.vanillaEnhanceHealIntervalTicks")
                .defineInRange("vanillaEnhanceHealIntervalTicks", 1, 1, 20);

        // Default false.
        VANILLA_ENHANCE_SHOW_IN_CREATIVE = BUILDER
                .comment("是否在创造标签中显示被腐化的原版装备（金/铁/钻/下界合金 × 剑+护甲 共 20 件；默认隐藏，不影响腐化之星合成与强化，仅创造栏不显示）")
                .translation("zombies_everywhere.config.vanillaEnhanceShowInCreative")
                .define("vanillaEnhanceShowInCreative", false);
        // 1–100000, default 320.
        VANILLA_ENHANCE_DEFAULT_COST = BUILDER
                .comment("未收录成本表（costs.json）的原版装备默认每级强化能量成本（如第三方 mod 装备，如 Spear Core 的矛）")
                .translation("zombies_everywhere.config.vanillaEnhanceDefaultCost")
                .defineInRange("vanillaEnhanceDefaultCost", 320, 1, 100000);
        // Closes vanilla_enhancement. equipment stays open until the next pop.
        BUILDER.pop(); // vanilla_enhancement

        // Leaves the stack empty before build.
        BUILDER.pop();  // 关闭装备强化组

        // Builds the spec from everything defined above. It runs last so that every handle already
        // exists when SPEC is assigned.
        SPEC = BUILDER.build();
    }

    // How an explosive arrow's blast treats blocks; the label is the text shown for the option.
    /** 爆炸箭交互（NONE=不破坏方块；BLOCK=破坏方块；MOB=尊重生物破坏规则）→ 映射原版 ExplosionInteraction */
    public enum ExplosiveArrowInteraction
    {
        /**
         * Three constants, one per block-handling mode. Their order has no effect on the switch
         * below.
         */
        NONE("不破坏方块"), BLOCK("破坏方块"), MOB("尊重生物破坏规则");

        /**
         * Text returned by toString. name() still gives the constant's identifier.
         */
        private final String label;

        /**
         * Each constant passes its label here.
         */
        ExplosiveArrowInteraction(String label) { this.label = label; }

        /**
         * Returns the label instead of the constant name, so any string conversion of these values
         * shows the label.
         */
        @Override
        public String toString() { return label; }

        /** 映射原版爆炸交互模式 */
        public Level.ExplosionInteraction toExplosionInteraction() {
            // A switch expression over an enum with no default must cover every constant, so
            // adding a constant without a matching case fails to compile.
            return switch (this) {
                // Each constant maps to the platform constant with the same name.
                case NONE -> Level.ExplosionInteraction.NONE;
                case BLOCK -> Level.ExplosionInteraction.BLOCK;
                case MOB -> Level.ExplosionInteraction.MOB;
            };
        }
    }

    /**
     * Selects between the world and hud subtables. The default is HUD.
     * Same pattern as DamageNumberScope: toString yields the label, not the constant name.
     */
    public enum DamageNumberDisplayMode
    {
        /**
         * Label shown through toString. name() remains WORLD.
         */
        WORLD("世界空间"),
        /**
         * Label shown through toString. name() remains HUD.
         */
        HUD("屏幕队列");

        /**
         * Label text held for toString.
         */
        private final String label;

        /**
         * Stores the label passed by each constant.
         */
        DamageNumberDisplayMode(String label) { this.label = label; }

        /**
         * Returns the label rather than the constant name.
         */
        @Override
        public String toString() { return label; }
    }

    /**
     * Each constant carries a display label, and toString returns that label. Any string
     * conversion of these values yields the label, while name() still yields the constant name.
     * Read only in WORLD mode. The heal comment notes that heal numbers show only under PUBLIC.
     */
    public enum DamageNumberScope
    {
        /**
         * Default PUBLIC, stored at basic.combat_number.world.damageNumberScope.
         */
        PRIVATE("仅自己可见"), PUBLIC("所有人可见");

        /**
         * Label text held for toString.
         */
        private final String label;

        /**
         * Stores the label passed by each constant.
         */
        DamageNumberScope(String label) { this.label = label; }

        @Override
        public String toString() { return label; }
    }

    /**
     * Three animation levels, from OFF to RICH. Like the other enums here, it shows a label
     * through toString and keeps name() for the identifier. The option defaults to RICH.
     */
    public enum DamageNumberAnimation
    {
        /**
         * The constants run from least to most animation work, as the option text describes.
         */
        OFF("关闭"), STANDARD("标准"), RICH("丰富");

        /**
         * Label text held for toString.
         */
        private final String label;

        /**
         * Stores the label passed by each constant.
         */
        DamageNumberAnimation(String label) { this.label = label; }

        /**
         * Returns the label rather than the constant name.
         */
        @Override
        public String toString() { return label; }
    }

}
