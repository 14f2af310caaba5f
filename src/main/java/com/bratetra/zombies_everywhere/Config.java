package com.bratetra.zombies_everywhere;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    /**
     * Each constant carries a display label, and toString returns that label. Any string
     * conversion of these values yields the label, while name() still yields the constant name.
     */
    public enum DamageNumberScope {
        PRIVATE("仅自己可见"), PUBLIC("所有人可见");
        private final String label;
        DamageNumberScope(String label) { this.label = label; }
        @Override public String toString() { return label; }
    }

    /**
     * Same pattern as DamageNumberScope: toString yields the label, not the constant name.
     */
    public enum DamageNumberAnimation {
        OFF("关闭"), STANDARD("标准"), RICH("丰富");
        private final String label;
        DamageNumberAnimation(String label) { this.label = label; }
        @Override public String toString() { return label; }
    }

    /**
     * Same pattern as DamageNumberScope: toString yields the label, not the constant name.
     */
    public enum DamageNumberDisplayMode {
        WORLD("世界空间"), HUD("屏幕队列");
        private final String label;
        DamageNumberDisplayMode(String label) { this.label = label; }
        @Override public String toString() { return label; }
    }

    /**
     * Static fields initialise in textual order, so this builder must stay declared above any
     * static initializer that defines values through it. Otherwise that code would see it as null.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * These fields are static final without initializers, so Java requires each one to be assigned
     * exactly once in static initialization. Adding a field here means adding its definition there
     * too.
     */
    public static final ModConfigSpec.BooleanValue ZOMBIES_ONLY;
    public static final ModConfigSpec.BooleanValue ZOMBIE_FRIENDLY_FIRE;
    public static final ModConfigSpec.BooleanValue PATHFINDING_ENABLED;
    public static final ModConfigSpec.IntValue PATHFINDING_MAX_PER_TICK;
    public static final ModConfigSpec.DoubleValue PATHFINDING_BUDGET_MS;
    public static final ModConfigSpec.IntValue PATHFINDING_RECOMPUTE_COOLDOWN;
    public static final ModConfigSpec.IntValue PATHFINDING_MAX_VISITED;
    public static final ModConfigSpec.IntValue PATHFINDING_SEARCH_RADIUS;
    public static final ModConfigSpec.BooleanValue PATHFINDING_DEBUG;
    public static final ModConfigSpec.BooleanValue AI_SYSTEM_ENABLED;
    public static final ModConfigSpec.DoubleValue AI_SYSTEM_MAX_TICK_MS;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_ENABLED;
    public static final ModConfigSpec.EnumValue<DamageNumberDisplayMode> DAMAGE_NUMBER_DISPLAY_MODE;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_HEAL_ENABLED;
    /**
     * The colour settings are kept as plain strings, so any format rule comes from whatever
     * validator is supplied when they are defined.
     */
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_NORMAL;
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_CRIT;
    public static final ModConfigSpec.ConfigValue<String> DAMAGE_NUMBER_COLOR_HEAL;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_GLOW;
    public static final ModConfigSpec.EnumValue<DamageNumberScope> DAMAGE_NUMBER_SCOPE;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_PLAYER_SOURCE_ONLY;
    public static final ModConfigSpec.EnumValue<DamageNumberAnimation> DAMAGE_NUMBER_ANIMATION;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_PVP;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_RECEIVED;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_SHOW_COMPANION;
    public static final ModConfigSpec.IntValue DAMAGE_NUMBER_HUD_ROWS;
    public static final ModConfigSpec.BooleanValue DAMAGE_NUMBER_HUD_CARD;
    public static final ModConfigSpec.IntValue DAMAGE_NUMBER_HUD_VALUE_WIDTH;
    public static final ModConfigSpec.DoubleValue DAMAGE_NUMBER_HUD_OPACITY;
    public static final ModConfigSpec.BooleanValue HIT_PART_ENABLED;
    /**
     * Each part has its own min and max pair. Keeping min no greater than max is a cross-field
     * rule that a per-value range check alone cannot express.
     */
    public static final ModConfigSpec.IntValue HIT_PART_HEAD_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_HEAD_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_BODY_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_BODY_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_UPPER_LIMB_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_UPPER_LIMB_MAX;
    public static final ModConfigSpec.IntValue HIT_PART_LOWER_LIMB_MIN;
    public static final ModConfigSpec.IntValue HIT_PART_LOWER_LIMB_MAX;

    public static final ModConfigSpec.IntValue SPAWN_RADIUS_CHUNKS;

    public static final ModConfigSpec.BooleanValue SPAWN_DURING_DAY;

    public static final ModConfigSpec.BooleanValue BIOME_SPAWN_DIFFERENCES;
    /**
     * Cooldown and interval are each given as a min/max pair in seconds, as double values, so
     * fractional seconds are representable.
     */
    public static final ModConfigSpec.DoubleValue GATE_COOLDOWN_MIN_SECONDS;
    public static final ModConfigSpec.DoubleValue GATE_COOLDOWN_MAX_SECONDS;
    public static final ModConfigSpec.DoubleValue GATE_SPAWN_INTERVAL_MIN_SECONDS;
    public static final ModConfigSpec.DoubleValue GATE_SPAWN_INTERVAL_MAX_SECONDS;
    public static final ModConfigSpec.IntValue GATES_PER_WAVE_MIN;
    public static final ModConfigSpec.IntValue GATES_PER_WAVE_MAX;
    public static final ModConfigSpec.IntValue GATES_ABORT_MAX_PER_WAVE;
    public static final ModConfigSpec.IntValue MAX_GATES_NEAR_PLAYER;
    public static final ModConfigSpec.IntValue MAX_GATES_PER_CHUNK;
    public static final ModConfigSpec.IntValue GATE_MAX_LIFETIME_SECONDS;
    public static final ModConfigSpec.IntValue GATE_MIN_DISTANCE;
    public static final ModConfigSpec.IntValue GATE_PEAK_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_PEAK_DISTANCE_END;
    public static final ModConfigSpec.IntValue GATE_TAIL_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_PEAK_WEIGHT;
    public static final ModConfigSpec.IntValue GATE_TAIL_MIN_WEIGHT;
    public static final ModConfigSpec.IntValue GATE_MAX_Y_DELTA_FROM_PLAYER;
    public static final ModConfigSpec.IntValue GATE_NETHER_MIN_DISTANCE;
    public static final ModConfigSpec.IntValue GATE_NETHER_PEAK_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_NETHER_PEAK_DISTANCE_END;
    public static final ModConfigSpec.IntValue GATE_NETHER_TAIL_DISTANCE_START;
    public static final ModConfigSpec.IntValue GATE_NETHER_MAX_Y_DELTA_FROM_PLAYER;

    /**
     * The final modifier fixes only the array reference; individual elements can still be
     * reassigned. These arrays are read as parallel tables, so they must keep the same length for
     * a given index to mean the same entry in each.
     */
    public static final ModConfigSpec.IntValue[] GATE_SIZE_WEIGHTS;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_COUNT_MIN;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_COUNT_MAX;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_RATE_MIN;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPAWN_RATE_MAX;
    public static final ModConfigSpec.IntValue[] GATE_SIZE_SPACING_RADIUS;
    /**
     * This is a two-level table. Like the one-dimensional arrays, only the outer reference is
     * final, and both the outer and inner element slots remain writable.
     */
    public static final ModConfigSpec.IntValue[][] GATE_SIZE_ZOMBIE_WEIGHTS;
    public static final ModConfigSpec.BooleanValue GATE_FX_ENABLED;
    public static final ModConfigSpec.BooleanValue GATE_STRIKE_LIGHTNING;

    public static final ModConfigSpec.IntValue AI_MAX_ACTIVE_ZOMBIES;
    /**
     * One declaration holds three separate values. Each still needs its own single assignment.
     */
    public static final ModConfigSpec.IntValue HORDE_MAX_ACTIVE, ELITE_MAX_ACTIVE, ZOMBIE_CAP;
    public static final ModConfigSpec.BooleanValue ELITE_DIMENSION_GUARANTEE;
    /**
     * There are five per-tier scale values, numbered 0 to 4, kept as separate fields rather than
     * an array. Adding a tier means adding a field here and in both the horde and elite groups.
     */
    public static final ModConfigSpec.DoubleValue HORDE_TIER_SCALE_TIER0, HORDE_TIER_SCALE_TIER1,
            HORDE_TIER_SCALE_TIER2, HORDE_TIER_SCALE_TIER3, HORDE_TIER_SCALE_TIER4;
    public static final ModConfigSpec.DoubleValue ELITE_TIER_SCALE_TIER0, ELITE_TIER_SCALE_TIER1,
            ELITE_TIER_SCALE_TIER2, ELITE_TIER_SCALE_TIER3, ELITE_TIER_SCALE_TIER4;
    public static final ModConfigSpec.IntValue GATE_CLUSTER_REBUILD_INTERVAL;

    public static final ModConfigSpec.BooleanValue DAY_SCALING_ENABLED;
    public static final ModConfigSpec.DoubleValue HEALTH_DAILY_INCREASE;

    public static final ModConfigSpec.DoubleValue HEALTH_MAX_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue ATTACK_DAILY_INCREASE;

    public static final ModConfigSpec.DoubleValue ATTACK_MAX_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue DEFENSE_DAILY_INCREASE;

    public static final ModConfigSpec.DoubleValue DEFENSE_MAX_MULTIPLIER;

    public static final ModConfigSpec.DoubleValue SPEED_DAILY_INCREASE;

    public static final ModConfigSpec.DoubleValue SPEED_MAX_MULTIPLIER;

    public static final ModConfigSpec.BooleanValue AI_ENHANCEMENT_ENABLED;

    /**
     * The tier days are separate values. Nothing in these declarations keeps them in ascending
     * order.
     */
    public static final ModConfigSpec.IntValue AI_TIER1_DAY;

    public static final ModConfigSpec.IntValue AI_TIER2_DAY;

    public static final ModConfigSpec.IntValue AI_TIER3_DAY;

    public static final ModConfigSpec.IntValue AI_TIER4_DAY;

    public static final ModConfigSpec.DoubleValue HEARING_RANGE;
    /**
     * This memory duration is measured in ticks, unlike the gate settings above, which use
     * seconds.
     */
    public static final ModConfigSpec.IntValue HEARING_MEMORY_TICKS;
    public static final ModConfigSpec.DoubleValue LIGHT_AWARENESS_RANGE;
    public static final ModConfigSpec.BooleanValue PASSIVE_AGGRO_ENABLED;
    public static final ModConfigSpec.IntValue PASSIVE_AGGRO_DURATION_TICKS;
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
    public static final ModConfigSpec.IntValue BOIDS_CELL_SIZE;

    public static final ModConfigSpec.BooleanValue BREADCRUMB_ENABLED;
    /**
     * Points and drop distance together bound how far back a trail can reach. For example, 20
     * points at a drop distance of 2.0 span at most about 40 blocks.
     */
    public static final ModConfigSpec.IntValue BREADCRUMB_MAX_POINTS;
    public static final ModConfigSpec.DoubleValue BREADCRUMB_DROP_DISTANCE;

    public static final ModConfigSpec.BooleanValue LADDER_CLIMBING_ENABLED;

    public static final ModConfigSpec.BooleanValue DOUBLE_JUMP_ENABLED;
    public static final ModConfigSpec.DoubleValue DOUBLE_JUMP_CHANCE;
    public static final ModConfigSpec.DoubleValue DOUBLE_JUMP_POWER;

    public static final ModConfigSpec.BooleanValue IRON_DOOR_BREAKING_ENABLED;
    public static final ModConfigSpec.DoubleValue IRON_DOOR_MULTIPLIER;
    public static final ModConfigSpec.IntValue HORDE_LEADER_EVERY_N;

    public static final ModConfigSpec.IntValue HORDE_TARGET_MAX_RANGE;

}
