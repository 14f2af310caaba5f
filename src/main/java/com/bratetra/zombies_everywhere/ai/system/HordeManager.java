/*
 * Runs one horde-mode AI step for zombie i, using the per-dimension state s. It picks a target in
 * layers: passive aggro first, then replacing a dead target, then a nearest-target rescan on
 * sensory ticks. With a live target the zombie attacks when in reach, repaths if stuck and moves.
 * Without one it falls through to sensory search and then idle.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class HordeManager {

    private HordeManager() { }

    public static void processHorde(int i, BaseZombie zombie,
                                    ServerLevel level, long aiTick, DimensionAIState s) {
        if (zombie == null || zombie.isDeadOrDying()) return;

        // Decayed before any branch can return, so attack readiness advances on every processed
        // tick.
        s.decayAttackCooldown(i);

        LivingEntity hordeTarget = zombie.getTarget();

        LivingEntity aggroTarget = s.getValidPassiveAggro(zombie, s.hordeTargetMaxRange());
        if (aggroTarget != null) {
            // Aggro wins ties: it replaces the current target when that one is missing, dead, or
            // no closer than the aggro source.
            if (hordeTarget == null || !hordeTarget.isAlive()
                    || zombie.distanceToSqr(aggroTarget) <= zombie.distanceToSqr(hordeTarget)) {
                hordeTarget = aggroTarget;
                zombie.setTarget(hordeTarget);
            }
        }

        // A dead target is dropped and replaced from the cached refs right away, without waiting
        // for the next sensory tick.
        if (hordeTarget != null && !hordeTarget.isAlive()) {
            zombie.setTarget(null);
            hordeTarget = null;
            if (s.hasAnyTargetRef()) {
                hordeTarget = refreshTarget(zombie,
                        s.playerRefs, s.playerCount,
                        s.npcRefs, s.npcCount,
                        s.hordeTargetMaxRange());
                if (hordeTarget != null) zombie.setTarget(hordeTarget);
            }
        }

        boolean due = s.hordeSensoryDue(i, aiTick);
        if (due) {
            if (s.hasAnyTargetRef()) {
                LivingEntity freshTarget = refreshTarget(zombie,
                        s.playerRefs, s.playerCount,
                        s.npcRefs, s.npcCount,
                        s.hordeTargetMaxRange());
                // 0.64 is 0.8 squared, so a fresh target must be under 80% of the current
                // distance: at 10 blocks (100) it needs under 8 blocks (64). This check uses 3D
                // distance, while refreshTarget measures horizontally.
                if (freshTarget != null
                        && (hordeTarget == null || !hordeTarget.isAlive()
                        || zombie.distanceToSqr(freshTarget)
                        < zombie.distanceToSqr(hordeTarget) * 0.64)) {
                    hordeTarget = freshTarget;
                    zombie.setTarget(hordeTarget);
                }
            }
        }

        if (hordeTarget != null && hordeTarget.isAlive()) {
            if (zombie.distanceToSqr(hordeTarget) <= reachSq(zombie, hordeTarget)
                    && s.attackReady(i) && zombie.getSensing().hasLineOfSight(hordeTarget)) {
                s.hordeAttack(i, zombie, hordeTarget);
            }
            s.checkTargetSwitch(i, zombie);

            // An explicit stuck request comes first; otherwise a repath is queued only when no
            // path is held and the zombie is vertically blocked.
            if (zombie.consumeStuckPathRequest()) {
                s.tryEnqueueStuckPath(i, zombie, aiTick);
            } else if (s.pathPoints[i] == null && s.isVerticallyBlocked(zombie)) {
                s.tryEnqueueStuckPath(i, zombie, aiTick);
            }

            if (!s.tryFollowPath(i, zombie)) {
                zombie.getMoveControl().setWantedPosition(
                        hordeTarget.getX(), hordeTarget.getY(), hordeTarget.getZ(), 1.0);
            }

            if (s.hordeTier().isAtLeast(AITier.TIER_1_AWARENESS)) {
                s.hordeDoorBreak(i, zombie, hordeTarget);
            }
            // Returning here means sensory search and idle run only for zombies without a live
            // target.
            return;
        }

        if (Config.HORDE_SENSORY_ENABLED.get()
                && s.hordeTier().isAtLeast(AITier.TIER_1_AWARENESS)
                && due) {
            if (s.hordeSensory(i, zombie, level)) return;
        }

        s.hordeIdle(i, zombie);
    }

    /**
     * Returns the nearest live player that is not forbidden, or the nearest live NPC, by
     * horizontal distance strictly inside maxRange; otherwise it returns null. Starting bestSq at
     * maxRange squared enforces the range. Players are scanned first and comparisons are strict,
     * so a player wins a tie with an NPC.
     */
    public static LivingEntity refreshTarget(BaseZombie zombie,
                                              Player[] playerRefs, int playerCount,
                                              LivingEntity[] npcRefs, int npcCount,
                                              double maxRange) {
        if (zombie == null || zombie.isDeadOrDying()) return null;
        LivingEntity best = null;
        double bestSq = maxRange * maxRange;
        double zx = zombie.getX(), zz = zombie.getZ();
        for (int p = 0; p < playerCount; p++) {
            Player pl = playerRefs[p];
            if (pl == null || !pl.isAlive() || TargetSelector.isForbiddenTarget(pl)) continue;
            double distSq = (pl.getX() - zx) * (pl.getX() - zx)
                    + (pl.getZ() - zz) * (pl.getZ() - zz);
            if (distSq < bestSq) { bestSq = distSq; best = pl; }
        }
        for (int n = 0; n < npcCount; n++) {
            LivingEntity npc = npcRefs[n];
            if (npc == null || !npc.isAlive()) continue;
            double distSq = (npc.getX() - zx) * (npc.getX() - zx)
                    + (npc.getZ() - zz) * (npc.getZ() - zz);
            if (distSq < bestSq) { bestSq = distSq; best = npc; }
        }
        return best;
    }

    private static double reachSq(BaseZombie zombie, LivingEntity target) {
        // Adds the square of twice the zombie's width to the target's unsquared width: widths 0.6
        // and 0.6 give 1.44 + 0.6 = 2.04, which is compared with squared distance.
        return (zombie.getBbWidth() * 2.0F) * (zombie.getBbWidth() * 2.0F) + target.getBbWidth();
    }
}
