/*
 * Picks one target per zombie slot. It takes an active choice from TargetSelector, bounded by the
 * squared far-LOD range and given the squad's shared target, and weighs it against a remembered
 * passive-aggro target, picking whichever is nearer. getValidPassiveAggro also clears expired or
 * dead passive entries in DimensionAIState as it checks them.
 */
package com.bratetra.zombies_everywhere.ai.system.behavior;

import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.TargetSelector;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 目标选择协同：复用 TargetSelector 挑选主动目标，并与被动仇恨目标做仲裁。
 */
public final class TargetingBehaviorSystem {

    private TargetingBehaviorSystem() {}

    /**
     * 将 squad 共享目标、玩家、NPC、被动仇恨做统一仲裁。
     */
    public static LivingEntity selectTarget(DimensionAIState state, int ai,
                                            Player[] nearbyPlayers, double[] playerX, double[] playerZ, int playerCount,
                                            LivingEntity[] npcRefs, double[] npcX, double[] npcZ, int npcCount) {
        BaseZombie e = state.zombieIndex().arrayRef()[ai];
        Squad squad = state.squadRefs[ai];
        LivingEntity squadTarget = squad != null ? squad.getSharedTarget() : null;
        // TargetSelector receives the squared range, while getValidPassiveAggro receives the plain
        // range and squares it itself.
        double maxRangeSq = state.cachedLodFarRange * state.cachedLodFarRange;

        LivingEntity activeTarget = TargetSelector.selectTarget(e, playerX, playerZ, nearbyPlayers, playerCount,
                npcRefs, npcX, npcZ, npcCount, squadTarget, maxRangeSq);
        LivingEntity passiveTarget = getValidPassiveAggro(state, e, state.cachedLodFarRange);

        // 优先主动目标；若主动目标缺失或被动目标不更远，则使用被动仇恨目标。
        if (passiveTarget != null && (activeTarget == null || e.distanceToSqr(passiveTarget) <= e.distanceToSqr(activeTarget))) {
            // Equal distances go to the passive target.
            return passiveTarget;
        }
        return activeTarget;
    }

    public static LivingEntity getValidPassiveAggro(DimensionAIState state, BaseZombie e, double maxRange) {
        int ai = e.getAiIndex();
        // An invalid slot returns null without touching any state arrays.
        if (!state.zombieIndex().isValid(e, ai)) return null;

        LivingEntity passiveTarget = state.passiveAggroRefs[ai];
        long expireTick = state.passiveAggroExpireTicks[ai];
        // An expire tick of -1 marks an empty entry. It is written together with a null reference
        // when an entry is cleared.
        if (passiveTarget == null || expireTick < 0L) return null;

        // Expiry is strict, so the target still counts on the tick equal to expireTick.
        if (e.level().getGameTime() > expireTick || !passiveTarget.isAlive() || passiveTarget.isRemoved()
                || TargetSelector.isForbiddenTarget(passiveTarget)) {
            // Both arrays are cleared so later calls return early at the null check.
            state.passiveAggroRefs[ai] = null;
            state.passiveAggroExpireTicks[ai] = -1L;
            return null;
        }

        // An out-of-range target returns null but keeps its entry. It can be chosen again if it
        // comes back in range before expiring.
        if (e.distanceToSqr(passiveTarget) > maxRange * maxRange) return null;
        return passiveTarget;
    }
}
