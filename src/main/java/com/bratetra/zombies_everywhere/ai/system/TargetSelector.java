/*
 * Picks a chase target from players and NPCs in range, favouring the squad's shared target.
 * Candidates are scored by horizontal distance, using cached coordinate arrays indexed in step
 * with the reference arrays.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class TargetSelector {

    private TargetSelector() { }

    public static LivingEntity selectTarget(BaseZombie zombie,
                                            double[] playerXs, double[] playerZs,
                                            Player[] playerRefs, int playerCount,
                                            LivingEntity[] npcRefs,
                                            double[] npcXs, double[] npcZs, int npcCount,
                                            LivingEntity squadTarget, double maxRangeSq) {
        double zx = zombie.getX(), zz = zombie.getZ();
        double bestDistSq = maxRangeSq;
        LivingEntity best = null;

        if (squadTarget != null && squadTarget.isAlive() && !isForbiddenTarget(squadTarget)) {
            double distSq = zombie.distanceToSqr(squadTarget);
            // Storing 70% of the squad target's squared distance means a rival wins only when
            // clearly closer. At 10 blocks (100) a rival needs under 70, about 8.37 blocks. The
            // squad target is measured in 3D.
            if (distSq < maxRangeSq) { bestDistSq = distSq * 0.7; best = squadTarget; }
        }

        for (int i = 0; i < playerCount; i++) {
            // Skipping the squad target keeps it from being scored again without its bias.
            Player p = playerRefs[i]; if (p == null || p == squadTarget) continue;
            if (isForbiddenTarget(p)) continue;
            double dx = zx - playerXs[i], dz = zz - playerZs[i];
            double distSq = dx * dx + dz * dz;
            if (distSq < bestDistSq) { bestDistSq = distSq; best = p; }
        }
        for (int i = 0; i < npcCount; i++) {
            LivingEntity npc = npcRefs[i]; if (npc == null || npc == squadTarget) continue;
            if (!npc.isAlive()) continue;
            double dx = zx - npcXs[i], dz = zz - npcZs[i];
            double distSq = dx * dx + dz * dz;
            if (distSq < bestDistSq) { bestDistSq = distSq; best = npc; }
        }
        return best;
    }

    public static boolean isForbiddenTarget(LivingEntity entity) {
        // Only creative or spectator players are forbidden; any non-player entity passes.
        return entity instanceof Player p && (p.isCreative() || p.isSpectator());
    }
}
