/*
 * Turns the world's day time into a day count and maps that count to capped multipliers for
 * health, attack, defense and speed. One shared instance is created on the first getInstance call.
 * getEnhancementLevel returns the day count, and each calculate method applies the same linear
 * formula to it with its own configured daily increase and maximum.
 */
package com.bratetra.zombies_everywhere.util;

import com.bratetra.zombies_everywhere.Config;

import net.minecraft.world.level.Level;

/**
 * 难度成长管理器 - 控制丧尸强度随时间增长
 * 
 * 功能：
 * - 计算游戏内天数
 * - 计算当前强化层级
 * - 计算各属性乘数
 */
public class DayScalingManager {
    private static DayScalingManager instance;
    
    private DayScalingManager() {}
    
    public static DayScalingManager getInstance() {
        if (instance == null) {
            instance = new DayScalingManager();
        }
        return instance;
    }
    
    public int getGameDayCount(Level level) {
        // Negative day time is clamped to 0 before dividing by the 24000-tick day length, so 50000
        // ticks gives day 2.
        return (int) (Math.max(0, level.getDayTime()) / 24000);
    }
    
    public int getEnhancementLevel(Level level) {
        return getGameDayCount(level);
    }

    public float calculateHealthMultiplier(int level) {
        // Level 0 or below returns 1.0 before any config is read, and so does disabled scaling.
        if (level <= 0) {
            return 1.0f;
        }
        if (!Config.DAY_SCALING_ENABLED.get()) {
            return 1.0f;
        }
        double increase = Config.HEALTH_DAILY_INCREASE.get();
        double max = Config.HEALTH_MAX_MULTIPLIER.get();
        // Growth is linear and capped. With level 3, a daily increase of 0.1 and a maximum of 2.0,
        // this gives 1.3. Level 15 would give 2.5, which is clamped to 2.0.
        double multiplier = 1.0 + (level * increase);
        return (float) Math.min(multiplier, max);
    }

    public float calculateAttackMultiplier(int level) {
        if (level <= 0) {
            return 1.0f;
        }
        if (!Config.DAY_SCALING_ENABLED.get()) {
            return 1.0f;
        }
        double increase = Config.ATTACK_DAILY_INCREASE.get();
        double max = Config.ATTACK_MAX_MULTIPLIER.get();
        double multiplier = 1.0 + (level * increase);
        return (float) Math.min(multiplier, max);
    }

    public float calculateDefenseMultiplier(int level) {
        if (level <= 0) {
            return 1.0f;
        }
        if (!Config.DAY_SCALING_ENABLED.get()) {
            return 1.0f;
        }
        double increase = Config.DEFENSE_DAILY_INCREASE.get();
        double max = Config.DEFENSE_MAX_MULTIPLIER.get();
        double multiplier = 1.0 + (level * increase);
        return (float) Math.min(multiplier, max);
    }
    
    public float calculateSpeedMultiplier(int level) {
        if (level <= 0) {
            return 1.0f;
        }
        if (!Config.DAY_SCALING_ENABLED.get()) {
            return 1.0f;
        }
        double increase = Config.SPEED_DAILY_INCREASE.get();
        double max = Config.SPEED_MAX_MULTIPLIER.get();
        double multiplier = 1.0 + (level * increase);
        return (float) Math.min(multiplier, max);
    }
}
