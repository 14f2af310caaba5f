/*
 * Tests the day-scaled multipliers under default Config: growth from day 0, the caps at very high
 * days, a lowered attack cap and scaling switched off. The after-each hook restores the two values
 * the test changes.
 */
package com.bratetra.zombies_everywhere.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DayScalingManagerTest {
    private final DayScalingManager manager = DayScalingManager.getInstance();

    @AfterEach
    void restore() {
        Config.DAY_SCALING_ENABLED.set(Config.DAY_SCALING_ENABLED.getDefault());
        Config.ATTACK_MAX_MULTIPLIER.set(Config.ATTACK_MAX_MULTIPLIER.getDefault());
    }

    @Test
    void multipliersGrowByDayUpToTheirCaps() {
        // Called only so the shared test server is running before the manager is asked for any
        // values.
        TestServer.get();
        assertEquals(1.0f, manager.calculateHealthMultiplier(0));
        assertEquals(1.25f, manager.calculateHealthMultiplier(10), 1e-6);
        assertEquals(1.5f, manager.calculateAttackMultiplier(100), 1e-6);
        assertEquals(4.0f, manager.calculateAttackMultiplier(10_000), 1e-6, "attack stops at its cap");
        assertEquals(4.0f, manager.calculateDefenseMultiplier(10_000), 1e-6, "defence stops at its cap");
        assertEquals(1.0f, manager.calculateSpeedMultiplier(500), "speed does not grow by default");
        Config.ATTACK_MAX_MULTIPLIER.set(1.2);
        // At day 100 attack reaches 1.5, which is above the 1.2 cap, so 1.2 is returned.
        assertEquals(1.2f, manager.calculateAttackMultiplier(100), 1e-6, "a lower cap wins");
        Config.DAY_SCALING_ENABLED.set(false);
        // With scaling off, the value is 1.0 even at day 100.
        assertEquals(1.0f, manager.calculateHealthMultiplier(100), "scaling off");
    }
}
