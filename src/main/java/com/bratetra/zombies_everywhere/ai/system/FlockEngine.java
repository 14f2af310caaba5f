/*
 * Computes a sideways push away from crowded neighbours, taking candidates from a SpatialHashIndex
 * query and a radius from the configured formation spacing.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.Config;

import java.util.List;

public final class FlockEngine {

    private FlockEngine() {}

    public static double[] computeSeparationBias(
            SpatialHashIndex grid,
            double myX, double myY, double myZ
    ) {
        // Equals (0.6 × spacing)²: spacing 2.0 gives 1.44, so only neighbours closer than 1.2 on
        // the XZ plane push.
        double minSepSq = Config.LEGION_FORMATION_SPACING.get()
                * Config.LEGION_FORMATION_SPACING.get() * 0.36;
        List<SpatialHashIndex.GridEntry> neighbors = grid.getNeighbors(myX, myY, myZ);

        double dx = 0.0, dz = 0.0;
        int count = 0;

        for (SpatialHashIndex.GridEntry e : neighbors) {
            double offX = myX - e.x;
            double offZ = myZ - e.z;
            double distSq = offX * offX + offZ * offZ;
            // Skips near-coincident entries, such as the caller's own entry, which also avoids
            // dividing by zero.
            if (distSq < 0.0001) continue;
            if (distSq < minSepSq) {
                double invLen = 1.0 / Math.sqrt(distSq);
                dx += offX * invLen;
                dz += offZ * invLen;
                count++;
            }
        }

        return count > 0 ? new double[]{dx, dz} : new double[]{0.0, 0.0};
    }
}
