/*
 * Picks the highest zombie AI tier whose configured start day a world has reached. When AI
 * enhancement is disabled in config, it always returns the base tier.
 */
package com.bratetra.zombies_everywhere.ai;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.util.DayScalingManager;

import net.minecraft.world.level.Level;

/**
 * 天数渐进 AI 管理器
 * 根据世界天数决定僵尸当前应启用的 AI 功能层级
 */
public class DayProgressiveAIManager {

    private static DayProgressiveAIManager instance;

    private DayProgressiveAIManager() {}

    public static DayProgressiveAIManager getInstance() {
        if (instance == null) {
            instance = new DayProgressiveAIManager();
        }
        return instance;
    }

    /**
     * 根据天数获取当前应启用的 AI 层级
     * @param dayCount 当前世界天数
     * @return 对应天数应启用的最高 AI 层级
     */
    public AITier getAITier(int dayCount) {
        if (!Config.AI_ENHANCEMENT_ENABLED.get()) {
            return AITier.TIER_0_BASE;
        }

        // Thresholds are checked from the highest tier down and the first match wins. For example,
        // with tier 3 at day 10 and tier 4 at day 20, day 15 gives TIER_3_SQUAD.
        if (dayCount >= Config.AI_TIER4_DAY.get()) {
            return AITier.TIER_4_SPECIAL;
        }
        if (dayCount >= Config.AI_TIER3_DAY.get()) {
            return AITier.TIER_3_SQUAD;
        }
        if (dayCount >= Config.AI_TIER2_DAY.get()) {
            return AITier.TIER_2_TACTICS;
        }
        if (dayCount >= Config.AI_TIER1_DAY.get()) {
            return AITier.TIER_1_AWARENESS;
        }

        return AITier.TIER_0_BASE;
    }

    /**
     * 便捷方法：根据 Level 获取当前 AI 层级
     */
    public AITier getAITier(Level level) {
        // The day count comes from DayScalingManager, so this overload and the int overload agree
        // for the same level.
        int dayCount = DayScalingManager.getInstance().getGameDayCount(level);
        return getAITier(dayCount);
    }
}
