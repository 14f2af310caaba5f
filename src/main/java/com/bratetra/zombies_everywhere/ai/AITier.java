/*
 * Ranks zombie AI feature sets by an explicit level number, so tiers can be compared through
 * isAtLeast.
 */
package com.bratetra.zombies_everywhere.ai;

/**
 * AI 功能层级枚举
 * 定义僵尸 AI 从基础到高级的进阶阶梯
 */
public enum AITier {
    TIER_0_BASE(0),
    TIER_1_AWARENESS(1),
    TIER_2_TACTICS(2),
    TIER_3_SQUAD(3),
    TIER_4_SPECIAL(4);

    private final int level;

    AITier(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * 检查当前层级是否达到目标层级
     */
    public boolean isAtLeast(AITier other) {
        // Compares the stored level numbers, and equal tiers count as reached.
        return this.level >= other.level;
    }
}
