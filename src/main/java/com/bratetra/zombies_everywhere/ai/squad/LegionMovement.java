/*
 * Computes flocking steering for squad zombies: a push away from very close neighbours
 * (separation) and a pull toward the mean position of nearby neighbours (cohesion). One path
 * builds a spatial grid over live entities once, then calls updateBoids per zombie, which writes
 * the result straight into that zombie's motion. The other path packs positions into a long array
 * with snapshotPositions, then computeForcesFromSnapshot returns per-member force triples without
 * touching entities. Both paths bucket members into square XZ cells, search only the 3×3 cells
 * around each member, and use the same thresholds and weights.
 */
package com.bratetra.zombies_everywhere.ai.squad;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public final class LegionMovement {

    private LegionMovement() {}

    /**
     * Entries record each zombie's position at insert time, so the grid reflects positions from
     * when it was built.
     */
    public static final class SpatialHashGrid {
        private final int cellSize;
        private final Map<Long, List<GridEntry>> cells = new HashMap<>();

        SpatialHashGrid(int cellSize) {
            this.cellSize = cellSize;
        }

        void insert(BaseZombie zombie) {
            long key = cellKey(zombie.getX(), zombie.getZ());
            cells.computeIfAbsent(key, k -> new ArrayList<>(4)).add(new GridEntry(zombie));
        }

        List<GridEntry> getNeighbors(BaseZombie zombie) {
            long ck = cellKey(zombie.getX(), zombie.getZ());
            // Unpacks the cell indices from the key; the int casts keep the low 32 bits, matching
            // how cellKey packed them.
            int cx = (int) (ck >> 32);
            int cz = (int) (ck & 0xFFFFFFFFL);
            List<GridEntry> result = new ArrayList<>(12);
            // Only the own cell and its eight neighbours are searched, so a neighbour is always
            // found when it lies within cellSize in both X and Z; farther neighbours may be
            // skipped even if a range would include them.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // Same packing as cellKey, so the lookup hits the buckets that insert filled.
                    long key = (((long) (cx + dx)) << 32) | ((cz + dz) & 0xFFFFFFFFL);
                    List<GridEntry> cell = cells.get(key);
                    if (cell != null) {
                        result.addAll(cell);
                    }
                }
            }
            return result;
        }

        private long cellKey(double x, double z) {
            // Floor (not truncation) keeps negative coordinates in the correct cell: with cellSize
            // 4, x = -0.5 gives floor(-0.125) = -1 rather than 0.
            long cx = (long) Math.floor(x / cellSize);
            long cz = (long) Math.floor(z / cellSize);
            // cz is masked so a negative value does not set the high half; cx = 1, cz = -1 packs
            // to 0x00000001FFFFFFFF.
            return (cx << 32) | (cz & 0xFFFFFFFFL);
        }
    }

    static final class GridEntry {
        final BaseZombie zombie;
        final double x, y, z;

        GridEntry(BaseZombie zombie) {
            this.zombie = zombie;
            Vec3 pos = zombie.position();
            this.x = pos.x;
            this.y = pos.y;
            this.z = pos.z;
        }
    }

    static SpatialHashGrid buildGrid(Squad squad, int cellSize) {
        SpatialHashGrid grid = new SpatialHashGrid(cellSize);
        for (BaseZombie m : squad.getMembers()) {
            // Dead or dying members are left out, so they neither push nor attract others.
            if (!m.isDeadOrDying()) grid.insert(m);
        }
        return grid;
    }

    public static void updateBoids(BaseZombie zombie, Squad squad, SpatialHashGrid grid) {
        // Squared thresholds let distances be compared without a square root per neighbour.
        double sepRangeSq = Config.BOIDS_SEPARATION_RANGE.get() * Config.BOIDS_SEPARATION_RANGE.get();
        // 0.36 is 0.6 squared, so separation starts within 60% of the formation spacing; for
        // example, spacing 2 gives 1.44, a radius of 1.2.
        double minSepSq = Config.LEGION_FORMATION_SPACING.get() * Config.LEGION_FORMATION_SPACING.get() * 0.36;

        List<GridEntry> neighbors = grid.getNeighbors(zombie);

        double myX = zombie.getX(), myY = zombie.getY(), myZ = zombie.getZ();
        double sepX = 0, sepY = 0, sepZ = 0;
        double cohX = 0, cohY = 0, cohZ = 0;
        int cohCount = 0;

        for (GridEntry e : neighbors) {
            // Self is skipped by reference, because the zombie sits in its own cell.
            if (e.zombie == zombie) continue;
            double dx = myX - e.x, dy = myY - e.y, dz = myZ - e.z;
            double distSq = dx * dx + dy * dy + dz * dz;
            // Coincident neighbours have no direction to push along and would divide by zero, so
            // they are ignored.
            if (distSq < 0.0001) continue;

            // Each close neighbour adds a unit vector pointing away, so the push depends on how
            // many are close, not how close they are.
            if (distSq < minSepSq) {
                double invLen = invSqrt(distSq);
                sepX += dx * invLen;
                sepY += dy * invLen;
                sepZ += dz * invLen;
            }

            // Cohesion counts every neighbour within the separation range, including the very
            // close ones already pushing away.
            if (distSq < sepRangeSq) {
                cohX += e.x;
                cohY += e.y;
                cohZ += e.z;
                cohCount++;
            }
        }

        Vec3 motion = zombie.getDeltaMovement();

        double sepLenSq = sepX * sepX + sepY * sepY + sepZ * sepZ;
        // The summed push is rescaled to length 0.3; a sum of (3, 0, 4) has length 5 and becomes
        // (0.18, 0, 0.24).
        if (sepLenSq > 0.0001) {
            double invSep = 0.3 * invSqrt(sepLenSq);
            motion = motion.add(sepX * invSep, sepY * invSep, sepZ * invSep);
        }

        if (cohCount > 0) {
            cohX /= cohCount; cohY /= cohCount; cohZ /= cohCount;
            double dxc = cohX - myX, dyc = cohY - myY, dzc = cohZ - myZ;
            double cohDistSq = dxc * dxc + dyc * dyc + dzc * dzc;
            // 16 is 4 squared: the pull applies only when the local centre is more than 4 blocks
            // away, and it always has length 0.15.
            if (cohDistSq > 16.0) {
                double invCoh = 0.15 * invSqrt(cohDistSq);
                motion = motion.add(dxc * invCoh, dyc * invCoh, dzc * invCoh);
            }
        }

        // Both steering terms are added to the existing motion rather than replacing it.
        zombie.setDeltaMovement(motion);
    }

    private static double invSqrt(double x) {
        return 1.0 / Math.sqrt(x);
    }

    // Five longs per living member: UUID most/least bits, then x, y, z as raw double bits
    static long[] snapshotPositions(Squad squad) {
        // Raw double bits let UUIDs and coordinates share one array, built on the caller's thread
        // so the later computation reads no entity state.
        List<BaseZombie> alive = new ArrayList<>();
        for (BaseZombie m : squad.getMembers()) {
            if (!m.isDeadOrDying()) alive.add(m);
        }
        long[] snap = new long[alive.size() * 5];
        for (int i = 0; i < alive.size(); i++) {
            BaseZombie z = alive.get(i);
            UUID id = z.getUUID();
            snap[i * 5] = id.getMostSignificantBits();
            snap[i * 5 + 1] = id.getLeastSignificantBits();
            snap[i * 5 + 2] = Double.doubleToLongBits(z.getX());
            snap[i * 5 + 3] = Double.doubleToLongBits(z.getY());
            snap[i * 5 + 4] = Double.doubleToLongBits(z.getZ());
        }
        return snap;
    }

    /**
     * Mirrors updateBoids on array indices and returns 3 doubles per member in snapshot order; a
     * triple stays zero when neither term applies. It reads Config values on whatever thread runs
     * it.
     */
    static double[] computeForcesFromSnapshot(long[] snapshots) {
        int n = snapshots.length / 5;
        int cellSize = Config.BOIDS_CELL_SIZE.get();
        double sepRangeSq = Config.BOIDS_SEPARATION_RANGE.get() * Config.BOIDS_SEPARATION_RANGE.get();
        double minSepSq = Config.LEGION_FORMATION_SPACING.get() * Config.LEGION_FORMATION_SPACING.get() * 0.36;

        Map<Long, List<Integer>> grid = new HashMap<>();
        for (int i = 0; i < n; i++) {
            double x = Double.longBitsToDouble(snapshots[i * 5 + 2]);
            double z = Double.longBitsToDouble(snapshots[i * 5 + 4]);
            long key = cellKey(x, z, cellSize);
            // Buckets hold snapshot indices instead of entities, so the loop below reads positions
            // only from the array.
            grid.computeIfAbsent(key, k -> new ArrayList<>(4)).add(i);
        }

        double[] forces = new double[n * 3];

        for (int i = 0; i < n; i++) {
            double mx = Double.longBitsToDouble(snapshots[i * 5 + 2]);
            double my = Double.longBitsToDouble(snapshots[i * 5 + 3]);
            double mz = Double.longBitsToDouble(snapshots[i * 5 + 4]);

            long ck = cellKey(mx, mz, cellSize);
            int cx = (int) (ck >> 32);
            int cz = (int) (ck & 0xFFFFFFFFL);

            double sepX = 0, sepY = 0, sepZ = 0;
            double cohX = 0, cohY = 0, cohZ = 0;
            int cohCount = 0;

            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    long key = (((long) (cx + dx)) << 32) | ((cz + dz) & 0xFFFFFFFFL);
                    List<Integer> indices = grid.get(key);
                    if (indices == null) continue;

                    for (int j : indices) {
                        // Self is skipped by index here rather than by reference.
                        if (j == i) continue;
                        double ox = Double.longBitsToDouble(snapshots[j * 5 + 2]);
                        double oy = Double.longBitsToDouble(snapshots[j * 5 + 3]);
                        double oz = Double.longBitsToDouble(snapshots[j * 5 + 4]);

                        double ddx = mx - ox, ddy = my - oy, ddz = mz - oz;
                        double distSq = ddx * ddx + ddy * ddy + ddz * ddz;
                        if (distSq < 0.0001) continue;

                        if (distSq < minSepSq) {
                            double inv = 1.0 / Math.sqrt(distSq);
                            sepX += ddx * inv;
                            sepY += ddy * inv;
                            sepZ += ddz * inv;
                        }

                        if (distSq < sepRangeSq) {
                            cohX += ox;
                            cohY += oy;
                            cohZ += oz;
                            cohCount++;
                        }
                    }
                }
            }

            double sepLenSq = sepX * sepX + sepY * sepY + sepZ * sepZ;
            if (sepLenSq > 0.0001) {
                double inv = 0.3 / Math.sqrt(sepLenSq);
                forces[i * 3] = sepX * inv;
                forces[i * 3 + 1] = sepY * inv;
                forces[i * 3 + 2] = sepZ * inv;
            }

            if (cohCount > 0) {
                cohX /= cohCount; cohY /= cohCount; cohZ /= cohCount;
                double dxc = cohX - mx, dyc = cohY - my, dzc = cohZ - mz;
                double cd = dxc * dxc + dyc * dyc + dzc * dzc;
                if (cd > 16.0) {
                    double inv = 0.15 / Math.sqrt(cd);
                    forces[i * 3] += dxc * inv;
                    forces[i * 3 + 1] += dyc * inv;
                    forces[i * 3 + 2] += dzc * inv;
                }
            }
        }

        return forces;
    }

    /**
     * Must pack keys exactly as the grid's cellKey does, since both paths rely on the same
     * neighbour lookup.
     */
    private static long cellKey(double x, double z, int cellSize) {
        long cx = (long) Math.floor(x / cellSize);
        long cz = (long) Math.floor(z / cellSize);
        return (cx << 32) | (cz & 0xFFFFFFFFL);
    }

    /** @deprecated 自行构建网格的旧版 boids 方法 */
    @Deprecated
    public static void handleLocalAvoidance(BaseZombie zombie, Squad squad) {
        // Each call builds a fresh grid from the whole squad just for this one zombie.
        SpatialHashGrid grid = buildGrid(squad, Config.BOIDS_CELL_SIZE.get());
        updateBoids(zombie, squad, grid);
    }

    /** @deprecated 自行构建网格的旧版 boids 方法 */
    @Deprecated
    public static void handleCohesion(BaseZombie zombie, Squad squad) {
        // Same body as handleLocalAvoidance, so it applies separation and cohesion together, not
        // cohesion alone.
        SpatialHashGrid grid = buildGrid(squad, Config.BOIDS_CELL_SIZE.get());
        updateBoids(zombie, squad, grid);
    }

    public static boolean isStuck(Vec3 lastPos, Vec3 currentPos) {
        // 0.01 is 0.1 squared, so the zombie counts as stuck when it moved less than 0.1 blocks
        // between the two positions.
        return currentPos.distanceToSqr(lastPos) < 0.01;
    }
}
