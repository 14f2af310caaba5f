/*
 * Coordinates squad play for special zombie kinds on a per-zombie cooldown. trySpecialSynergy
 * counts down a slot in DimensionAIState. It then resolves the special type from a cached byte
 * code, or from the entity itself, and hands off to one handler per type. Handlers read squad
 * members, the leader and target positions, and write per-slot flags back into the shared state
 * arrays (flank speed, backstab, fire-synergy poison, reinforcement). Each handler returns true
 * only after it has set a wanted move position on the zombie's move control.
 */
package com.bratetra.zombies_everywhere.ai.system.behavior;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.squad.SquadRole;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.SpecialType;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.BurningZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.FastZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 特种行为系统：负责小队内特种僵尸的行为协同，按特种类型分发到各子系统。
 */
public final class SpecialBehaviorSystem {

    private SpecialBehaviorSystem() {}

    /** 快跑者移速加成修饰符 ID */
    public static final ResourceLocation FLANK_SPEED_ID = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "flank_speed");

    /** BurningZombie FireSynergy：距目标在该距离内时考虑后撤 */
    private static final double BURNING_SAFE_DISTANCE = 17.5;

    /** 多特种协同决策间隔 tick */
    public static final int SYNERGY_CHECK_INTERVAL = 40;

    /**
     * 尝试执行特种协同（通过 SpecialType 分发到各子系统）
     * <ul>
     *   <li>SummonerZombie：标记增援，距目标过近时后撤</li>
     *   <li>BurningZombie (FireSynergy)：记录中毒协同、避让 Flanker，精英队长贴近目标时后撤</li>
     *   <li>FastZombie (Blitz)：有 BurningZombie 冲锋时获得移速加成，精英队长下判定背刺，并拦截目标</li>
     *   <li>PoisonZombie (Attrition)：插入燃烧者与目标之间，或靠拢召唤物中心</li>
     * </ul>
     */
    public static boolean trySpecialSynergy(DimensionAIState state, int ai, BaseZombie zombie, LivingEntity target) {
        // Pre-decrement makes the logic run once every 40 calls. After a run the slot is set to
        // 40, and the next calls leave 39 down to 1 and return false. The 40th call reaches 0 and
        // passes. A fresh slot at 0 drops to -1 and runs at once.
        if (--state.synergyCooldowns[ai] > 0) return false;
        // The reset happens before the squad check, so zombies without a squad are throttled too.
        state.synergyCooldowns[ai] = SYNERGY_CHECK_INTERVAL;

        Squad squad = state.squadRefs[ai];
        if (squad == null) return false;

        // 按特种类型分发
        byte specialCode = state.specialType[ai];
        // The code is used as an ordinal index into values(). Any negative or too-large code falls
        // back to classifying the entity directly.
        SpecialType specialType = specialCode >= 0 && specialCode < SpecialType.values().length
                ? SpecialType.values()[specialCode]
                : SpecialType.of(zombie);

        // Both the type and the instanceof check must match. If the cached code disagrees with the
        // actual class, the result is false and no handler runs.
        return switch (specialType) {
            case SUMMONER -> zombie instanceof SummonerZombie sz && trySummonerZombieReinforce(state, sz, squad, target);
            case BURNING -> zombie instanceof BurningZombie bz && tryBurningZombieFireSynergy(state, bz, squad, target);
            case FAST -> zombie instanceof FastZombie fz && tryFastZombieBlitz(state, fz, squad, target);
            case POISON -> zombie instanceof PoisonZombie pz && tryPoisonZombieAttrition(state, pz, squad, target);
            default -> false;
        };
    }

    // ========== Fast: Blitz Sync（子系统：多特种分发） ==========

    private static boolean tryFastZombieBlitz(DimensionAIState state, FastZombie fast, Squad squad, LivingEntity target) {
        // A burning squadmate counts as charging only if it is alive, chases the same target, and
        // is still more than 5 blocks from it.
        int ai = fast.getAiIndex();
        boolean burningCharging = false;
        for (BaseZombie m : squad.getMembers()) {
            if (m instanceof BurningZombie bz && m != fast && !m.isDeadOrDying()
                    && bz.getTarget() == target && bz.distanceTo(target) > 5.0f) {
                burningCharging = true;
                break;
            }
        }
        // 通过 AttributeModifier 实施移速加成
        if (ai >= 0) {
            // A negative index has no state slot, so the speed block is skipped. A missing speed
            // attribute aborts the whole blitz, including the backstab and interception logic
            // below.
            AttributeInstance speedAttr = fast.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speedAttr == null) return false;
            if (burningCharging) {
                // Removing first lets the bonus be re-applied on every run while charging without
                // stacking a second modifier under the same ID.
                speedAttr.removeModifier(FLANK_SPEED_ID);
                speedAttr.addTransientModifier(new AttributeModifier(FLANK_SPEED_ID,
                        Config.BLITZ_SPEED_BONUS.get(), AttributeModifier.Operation.ADD_VALUE));
                state.flankSpeedApplied[ai] = true;
            } else if (state.flankSpeedApplied[ai]) {
                // The flag marks that this slot holds the modifier, so removal happens once when
                // charging stops rather than on every run.
                speedAttr.removeModifier(FLANK_SPEED_ID);
                state.flankSpeedApplied[ai] = false;
            }
        }
        // 从背后进攻
        Vec3 targetPos = target.position();
        Vec3 myPos = fast.position();
        Vec3 toMe = myPos.subtract(targetPos);
        // A zombie at the target's exact position has no direction to normalize, so the method
        // returns before the backstab and interception logic.
        if (toMe.lengthSqr() < 0.0001) return false;
        Vec3 lookVec = target.getLookAngle();
        // This is the dot product of the unit vector from target to zombie with the target's look
        // direction: 1 is straight ahead and -1 directly behind. Below -0.5 the zombie is more
        // than 120° off the facing direction.
        double dot = toMe.normalize().dot(lookVec.normalize());
        LivingEntity leader = squad.getLeader();
        boolean isEliteLeader = leader instanceof EliteZombie;
        if (isEliteLeader && dot < -0.5) { // dot<-0.5 表示我在目标背后一侧
            double dist = fast.distanceTo(target);
            if (dist < 4.0f) {
                // Backstab is set only within 4 blocks under an elite leader. Every other path
                // clears it, so a stale flag never survives a run.
                state.blitzBackstab[ai] = true;
            } else {
                state.blitzBackstab[ai] = false;
            }
        } else {
            state.blitzBackstab[ai] = false;
        }

        // 目标远离队长且我已接近目标时，切到目标前方拦截
        if (leader != null && leader != fast && !leader.isDeadOrDying()) {
            Vec3 runVec = target.position().subtract(leader.position());
            // Interception needs the target more than 5 blocks from the leader and this zombie
            // within 8 blocks of the target.
            if (runVec.length() > 5.0 && fast.distanceTo(target) < 8.0f) {
                // 拦截点：目标朝向前方 3 格
                Vec3 flankPos = target.position().add(target.getLookAngle().scale(3.0));
                fast.getMoveControl().setWantedPosition(flankPos.x, flankPos.y, flankPos.z, 1.2);
                return true;
            }
        }
        return false;
    }

    // ========== Burning: FireSynergy（子系统：多特种分发） ==========

    private static boolean tryBurningZombieFireSynergy(DimensionAIState state, BurningZombie burning, Squad squad, LivingEntity target) {
        // The squad scan runs only when the target is poisoned. Any other PoisonZombie member
        // counts, whether or not it is alive.
        boolean poisoned = target.hasEffect(MobEffects.POISON);
        boolean hasPoisonInSquad = false;
        if (poisoned) {
            for (BaseZombie m : squad.getMembers()) {
                if (m instanceof PoisonZombie && m != burning) { hasPoisonInSquad = true; break; }
            }
        }
        // This is written on every run, so the flag clears as soon as either condition fails.
        state.fireSynergyPoisoned[burning.getAiIndex()] = poisoned && hasPoisonInSquad;

        // 避让 Flanker：检查是否有 Flanker 正贴近同一目标
        boolean flankerAttacking = false;
        for (BaseZombie m : squad.getMembers()) {
            // Here a flanker is judged by squad role, not entity class, and must chase the same
            // target within 5 blocks.
            if (squad.getRole(m) == SquadRole.FLANKER
                    && m != burning && m.getTarget() == target && m.distanceTo(target) < 5.0f) {
                flankerAttacking = true;
                break;
            }
        }

        // 避开友军
        burning.getPersistentData().putBoolean("FireSynergyAvoidFlanker", flankerAttacking);
        // Retreat needs a living elite leader within 5 blocks of the target, and this zombie under
        // 17.5 blocks from it.
        LivingEntity leader = squad.getLeader();
        if (leader instanceof EliteZombie) {
            if (!leader.isDeadOrDying()) {
                if (target.distanceTo(leader) < 5.0f && burning.distanceTo(target) < BURNING_SAFE_DISTANCE) {
                    // 精英队长贴近目标时，沿远离目标方向后撤 3 格
                    Vec3 awayVec = burning.position().subtract(target.position());
                    if (awayVec.lengthSqr() > 0.0001) {
                        awayVec = awayVec.normalize().scale(3.0);
                        // Only x and z are offset, and y stays put. With the zombie at (10,64,0)
                        // and the target at (0,64,0), the goal is (13,64,0). A height difference
                        // shortens the horizontal step below 3, because the normalized vector
                        // keeps its y part.
                        burning.getMoveControl().setWantedPosition(burning.getX() + awayVec.x, burning.getY(), burning.getZ() + awayVec.z, 0.8);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ========== Poison: Attrition Logic（子系统：多特种分发） ==========

    private static boolean tryPoisonZombieAttrition(DimensionAIState state, PoisonZombie poison, Squad squad, LivingEntity target) {
        // 寻找正从远处冲向同一目标的 BurningZombie
        BurningZombie nearestBurning = null;
        for (BaseZombie m : squad.getMembers()) {
            // This takes the first qualifying member in member order, not by distance.
            if (m instanceof BurningZombie bz && m != poison && !m.isDeadOrDying()
                    && bz.getTarget() == target && bz.distanceTo(target) > 5.0f) {
                nearestBurning = bz;
                break;
            }
        }
        if (nearestBurning != null) {
            // 只在足够远时才继续往“燃烧者-目标”的中间区域插，否则保持当前位置。
            Vec3 burningPos = nearestBurning.position();
            Vec3 targetPos = target.position();
            Vec3 midDest = burningPos.add(targetPos).scale(0.5);
            // The squared threshold 4.0 means the zombie moves only when more than 2 blocks from
            // the midpoint. With the burning zombie at (0,64,0) and the target at (10,64,0), the
            // midpoint is (5,64,0).
            if (poison.distanceToSqr(midDest) > 4.0) {
                poison.getMoveControl().setWantedPosition(midDest.x, midDest.y, midDest.z, 0.8);
                return true;
            }
        }

        // Stay within range of minions
        Vec3 center = findMinionCenter(squad);
        // This is reached only when no midpoint move was issued. The threshold 9.0 means more than
        // 3 blocks from the minion centroid.
        if (center != null && poison.distanceToSqr(center) > 9.0) {
            poison.getMoveControl().setWantedPosition(center.x, center.y, center.z, 0.9);
            return true;
        }
        return false;
    }

    /**
     * Averages the positions of living mobs near the squad's first living summoner whose
     * persistent data holds that summoner's UUID under SummonerUUID. Returns null if there is no
     * summoner or no matching mob.
     */
    private static Vec3 findMinionCenter(Squad squad) {
        SummonerZombie summoner = null;
        for (BaseZombie m : squad.getMembers()) {
            if (m instanceof SummonerZombie sz && !m.isDeadOrDying()) {
                summoner = sz;
                break;
            }
        }
        if (summoner == null) return null;
        UUID summonerUuid = summoner.getUUID();
        double range = Config.ATTRITION_MINION_FOLLOW_RANGE.get();
        Vec3 sum = null;
        int count = 0;
        Level level = summoner.level();
        // Inflating the box by the range on every axis searches a cube around the summoner, not a
        // sphere.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, summoner.getBoundingBox().inflate(range))) {
            if (mob == summoner || mob.isDeadOrDying()) continue;
            if (mob.getPersistentData().hasUUID("SummonerUUID") && summonerUuid.equals(mob.getPersistentData().getUUID("SummonerUUID"))) {
                sum = (sum == null) ? mob.position() : sum.add(mob.position());
                count++;
            }
        }
        // A count above zero implies sum is set, so the mean is sum scaled by 1/count.
        return (count > 0 && sum != null) ? sum.scale(1.0 / count) : null;
    }

    // ========== Summoner: Reinforcement（子系统：多特种分发） ==========

    private static boolean trySummonerZombieReinforce(DimensionAIState state, SummonerZombie summoner, Squad squad, LivingEntity target) {
        // The reinforcement flag is set on every run and is never cleared in this class.
        state.reinforceInSquad[summoner.getAiIndex()] = true;
        if (summoner.distanceTo(target) < 10.0f) {
            double dx = summoner.getX() - target.getX();
            double dz = summoner.getZ() - target.getZ();
            // The distance is horizontal only. With the summoner at (3,64,4) and the target at
            // (0,64,0), len is 5 and the retreat goal is (6,64,8). Lengths of 0.01 or less are
            // skipped to avoid dividing by near zero.
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0.01) {
                Vec3 retreat = new Vec3(
                        summoner.getX() + (dx / len) * 5.0,
                        summoner.getY(),
                        summoner.getZ() + (dz / len) * 5.0);
                summoner.getMoveControl().setWantedPosition(retreat.x, retreat.y, retreat.z, 0.7);
                return true;
            }
        }
        return false;
    }
}
