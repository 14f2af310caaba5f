/*
 * Moves the flocking-force calculation for large squads onto a background executor and hands the
 * results back for later application. dispatch snapshots the squad's positions on the calling
 * thread and computes the forces asynchronously. It then publishes a map from UUID to force,
 * keeping only non-zero forces, by swapping one volatile reference and then clearing pending.
 * pollForce reads whichever map was published last and adds that zombie's force to its motion.
 * Because pending is one static flag, at most one computation is in flight at a time across all
 * squads.
 */
package com.bratetra.zombies_everywhere.ai.squad;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.world.phys.Vec3;

public final class BoidsParallelDispatcher {

    private static final int MIN_PARALLEL_SIZE = 15;

    /**
     * The whole map is replaced and never mutated after publication, so readers need no locking.
     */
    private static volatile Map<UUID, double[]> readyForces = Collections.emptyMap();
    private static volatile boolean pending = false;

    private BoidsParallelDispatcher() {}

    public static boolean dispatch(Squad squad) {
        if (!Config.BOIDS_PARALLEL_ENABLED.get()) return false;
        if (squad.getSize() < MIN_PARALLEL_SIZE) return false;
        // Another squad's job still running makes this call fall back (false) rather than queue.
        if (pending) return false;

        long[] snapshots = LegionMovement.snapshotPositions(squad);
        // Five longs per member, matching snapshotPositions; dead members are excluded, so n can
        // drop below the squad size.
        int n = snapshots.length / 5;
        if (n < MIN_PARALLEL_SIZE) return false;

        pending = true;

        CompletableFuture.supplyAsync(() -> LegionMovement.computeForcesFromSnapshot(snapshots), Util.backgroundExecutor())
                .thenAccept(forces -> {
                    Map<UUID, double[]> result = new HashMap<>(n);
                    for (int i = 0; i < n; i++) {
                        // Index i of the force array lines up with index i of the snapshot, which
                        // lets the UUID be rebuilt from the same slot.
                        UUID id = new UUID(snapshots[i * 5], snapshots[i * 5 + 1]);
                        double fx = forces[i * 3];
                        double fy = forces[i * 3 + 1];
                        double fz = forces[i * 3 + 2];
                        if (fx != 0.0 || fy != 0.0 || fz != 0.0) {
                            result.put(id, new double[]{fx, fy, fz});
                        }
                    }
                    // Assigned before pending is cleared, so a caller that sees pending false also
                    // sees the new map.
                    readyForces = result;
                    pending = false;
                });

        return true;
    }

    public static boolean pollForce(BaseZombie zombie) {
        Map<UUID, double[]> forces = readyForces;
        if (forces.isEmpty()) return false;
        double[] force = forces.get(zombie.getUUID());
        if (force == null) return false;

        Vec3 motion = zombie.getDeltaMovement();
        zombie.setDeltaMovement(motion.add(force[0], force[1], force[2]));
        return true;
    }

    public static boolean isPending() {
        return pending;
    }

    public static boolean hasReadyForces() {
        return !readyForces.isEmpty();
    }
}
