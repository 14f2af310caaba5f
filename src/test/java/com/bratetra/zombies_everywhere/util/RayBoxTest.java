/*
 * Tests RayBox.hitPoint on the unit box: a ray from outside gives the point where it enters, a ray
 * that starts inside gives its start, and a box behind the start gives null.
 */
package com.bratetra.zombies_everywhere.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class RayBoxTest {
    private static final AABB BOX = new AABB(0, 0, 0, 1, 1, 1);

    @Test
    void rayGivesTheFaceItEntersByTheEyeWhenInsideAndNullWhenItMisses() {
        // Falling diagonally from +x: the y slab is entered first (t=0.25), the x slab later (t=0.5).
        assertEquals(new Vec3(1, 0.5, 0.5), RayBox.hitPoint(new Vec3(2, 1.5, 0.5), new Vec3(-2, -2, 0), BOX));
        // The eye is already inside, so the eye point itself is returned, not an exit face.
        assertEquals(new Vec3(0.5, 0.5, 0.5), RayBox.hitPoint(new Vec3(0.5, 0.5, 0.5), new Vec3(0, 0, 1), BOX));
        // The box spans x 0 to 1, so a ray from x 3 heading toward +x could only reach it at
        // negative t.
        assertNull(RayBox.hitPoint(new Vec3(3, 0.5, 0.5), new Vec3(1, 0, 0), BOX), "box behind the eye");
    }
}
