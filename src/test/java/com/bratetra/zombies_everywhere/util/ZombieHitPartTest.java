/*
 * Tests which body part a point on a zombie's box maps to, by its height and its distance from the
 * vertical axis. It also tests that each part's random damage factor stays within its configured
 * percent range. The after-each hook restores the two head bounds that the second test changes.
 */
package com.bratetra.zombies_everywhere.util;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZombieHitPartTest {
    /**
     * A box 0.6 wide and 2 tall, centred on the origin.
     */
    private static final AABB ZOMBIE = new AABB(-0.3, 0.0, -0.3, 0.3, 2.0, 0.3);

    @AfterEach
    void restore() {
        Config.HIT_PART_HEAD_MIN.set(Config.HIT_PART_HEAD_MIN.getDefault());
        Config.HIT_PART_HEAD_MAX.set(Config.HIT_PART_HEAD_MAX.getDefault());
    }

    @Test
    void thePartFollowsTheHeightAndTheDistanceFromTheAxis() {
        // 1.48 is 74% of the height and gives the head, while 1.46, at 73% below, gives the body,
        // so the head boundary lies between them.
        assertEquals(ZombieHitPart.HEAD, ZombieHitPart.determine(ZOMBIE, new Vec3(0.0, 1.48, 0.0)));
        assertEquals(ZombieHitPart.BODY, ZombieHitPart.determine(ZOMBIE, new Vec3(0.0, 1.46, 0.0)));
        // x 0.3 is the box's side face, far from the axis: at 1.0, half the height, the limb is
        // upper, and at 0.72, 36% of the height, it is lower.
        assertEquals(ZombieHitPart.UPPER_LIMB, ZombieHitPart.determine(ZOMBIE, new Vec3(0.3, 1.0, 0.0)));
        assertEquals(ZombieHitPart.LOWER_LIMB, ZombieHitPart.determine(ZOMBIE, new Vec3(0.3, 0.72, 0.0)));
        assertEquals(ZombieHitPart.HEAD, ZombieHitPart.determine(ZOMBIE, new Vec3(0.0, 3.0, 0.0)), "above the box counts as head");
        // A box of zero height still maps to the body instead of failing.
        assertEquals(ZombieHitPart.BODY, ZombieHitPart.determine(new AABB(0, 1, 0, 1, 1, 1), new Vec3(0.5, 1, 0.5)), "a flat box");
    }

    @Test
    void eachFactorStaysInItsConfiguredPercentRange() {
        TestServer.get();
        RandomSource random = RandomSource.create();
        // Percent bounds indexed by ordinal, so the rows follow the enum's declaration order.
        int[][] ranges = {{200, 450}, {75, 120}, {20, 60}, {10, 30}};
        for (ZombieHitPart part : ZombieHitPart.values()) {
            int[] range = ranges[part.ordinal()];
            float low = Float.MAX_VALUE, high = 0;
            for (int i = 0; i < 2000; i++) {
                float f = part.multiplier(random);
                low = Math.min(low, f);
                high = Math.max(high, f);
            }
            // The 1e-6 slack covers float rounding at the range ends.
            assertTrue(low >= range[0] / 100F - 1e-6 && high <= range[1] / 100F + 1e-6, part + " " + low + ".." + high);
            // Over 2000 rolls the spread must exceed half the range: for 200 to 450 percent, high
            // minus low must be above 1.25.
            assertTrue(high - low > (range[1] - range[0]) / 200F, part + " spreads over its range");
        }
        // 300 percent as both bounds must give a factor of exactly 3.0.
        Config.HIT_PART_HEAD_MIN.set(300);
        Config.HIT_PART_HEAD_MAX.set(300);
        assertEquals(3.0F, ZombieHitPart.HEAD.multiplier(random), 1e-6, "min = max gives that factor");
    }
}
