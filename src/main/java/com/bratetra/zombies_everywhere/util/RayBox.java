package com.bratetra.zombies_everywhere.util;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 射线与轴对齐包围盒求交（slab 法）。
 */
public final class RayBox {

    private RayBox() {}

    /**
     * Where a ray from {@code eye} along {@code look} first enters {@code box}. The ray only runs
     * forward (t ≥ 0); an eye already inside the box counts as entering at the eye itself.
     *
     * @return the entry point, or null when the ray misses the box or the look vector is zero
     */
    @Nullable
    public static Vec3 hitPoint(Vec3 eye, Vec3 look, AABB box) {
        double[] origin = {eye.x, eye.y, eye.z};
        double[] dir = {look.x, look.y, look.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};

        // Without this check, a zero look from inside the box would pass every slab and return the
        // eye as a hit.
        if (dir[0] == 0.0 && dir[1] == 0.0 && dir[2] == 0.0) return null;

        // Starting at 0 drops hits behind the eye; an eye inside the box keeps tEnter at 0.
        double tEnter = 0.0;
        double tExit = Double.POSITIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (dir[axis] == 0.0) {
                // Parallel to this slab: the ray is inside it everywhere or nowhere.
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) return null;
                continue;
            }
            // t counts lengths of look, not blocks, so the hit is eye plus look scaled by t.
            double t1 = (min[axis] - origin[axis]) / dir[axis];
            double t2 = (max[axis] - origin[axis]) / dir[axis];
            // A negative direction meets the max plane first, so the pair is swapped.
            double near = Math.min(t1, t2);
            double far = Math.max(t1, t2);
            tEnter = Math.max(tEnter, near);
            tExit = Math.min(tExit, far);
            // The slab intervals no longer overlap, so the ray passes beside the box.
            if (tEnter > tExit) return null;
        }
        return eye.add(look.scale(tEnter));
    }
}
