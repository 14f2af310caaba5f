/*
 * Checks how DayProgressiveAIManager maps a day number to an AITier. It covers the default tier
 * days, a tier-1 day moved above the others, and AI enhancement switched off. The two changed
 * Config values go back to their defaults after each test.
 */
package com.bratetra.zombies_everywhere.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DayProgressiveAIManagerTest {
    private final DayProgressiveAIManager manager = DayProgressiveAIManager.getInstance();

    @AfterEach
    void restore() {
        Config.AI_ENHANCEMENT_ENABLED.set(Config.AI_ENHANCEMENT_ENABLED.getDefault());
        Config.AI_TIER1_DAY.set(Config.AI_TIER1_DAY.getDefault());
    }

    @Test
    void eachTierStartsOnItsDay() {
        // Started first so the Config values are loaded before getAITier reads them.
        TestServer.get();
        assertEquals(AITier.TIER_0_BASE, manager.getAITier(24));
        assertEquals(AITier.TIER_1_AWARENESS, manager.getAITier(25));
        assertEquals(AITier.TIER_1_AWARENESS, manager.getAITier(49));
        assertEquals(AITier.TIER_2_TACTICS, manager.getAITier(50));
        assertEquals(AITier.TIER_3_SQUAD, manager.getAITier(75));
        assertEquals(AITier.TIER_4_SPECIAL, manager.getAITier(100));
        // With tier 1 moved to day 200, day 150 has passed the days of tiers 2 to 4 (50, 75, 100)
        // but not tier 1's.
        Config.AI_TIER1_DAY.set(200);
        assertEquals(AITier.TIER_4_SPECIAL, manager.getAITier(150), "the highest day reached wins, out of order or not");
        Config.AI_ENHANCEMENT_ENABLED.set(false);
        assertEquals(AITier.TIER_0_BASE, manager.getAITier(150), "growth off keeps the base tier");
    }
}
