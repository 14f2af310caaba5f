package com.bratetra.zombies_everywhere.ai.squad;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.BurningZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.FastZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Represents a tactical squad of zombies sharing a target and role assignments.
 */
public class Squad {

    /**
     * A fixed ID lets the buff be replaced or removed without stacking.
     */
    private static final ResourceLocation REVENGE_ID = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "revenge_speed");

    private final UUID squadId;
    private final Set<BaseZombie> members = new LinkedHashSet<>();
    /**
     * This is a read-only live view: callers see membership changes but cannot mutate the set.
     */
    private final Set<BaseZombie> membersView = Collections.unmodifiableSet(members);
    /**
     * roleAssignments and roleMembers can hold data that lags behind members until
     * ensureRolesAssigned runs.
     */
    private final Map<BaseZombie, SquadRole> roleAssignments = new HashMap<>();
    private BaseZombie leader;
    private LivingEntity sharedTarget;
    private SquadTactic currentTactic = SquadTactic.SUPPRESSION;
    private int noTargetTicks = 0;
    private long revengeEndTick = 0;
    private static final int TARGET_SWITCH_DELAY = 40; // 2s commitment
    private static final double REVENGE_ATTACK_SPEED_MULT = 1.15; // +15%
    private int targetSwitchTimer = 0;
    private LivingEntity pendingTarget = null;
    // Legion state
    private boolean legionMode = false;

    // Cached role assignments
    private int broadcastStaggerTick = 0; // which bucket gets the current tick
    private boolean rolesDirty = true;
    private final Map<SquadRole, List<BaseZombie>> roleMembers = new EnumMap<>(SquadRole.class);

    // Breadcrumb trail
    private final BlockPos[] breadcrumbs = new BlockPos[Config.BREADCRUMB_MAX_POINTS.get()];
    private int breadcrumbWriteIdx = 0;
    private int breadcrumbCount = 0;
    private Vec3 lastBreadcrumbPos = null;

    // Sound/door sharing
    private BlockPos sharedDoorPos = null;
    private int sharedDoorAge = 0;
    private BlockPos sharedSoundPos = null;
    private int sharedSoundAge = 0;
    private static final int SHARED_DATA_MAX_AGE = 60; // 3 seconds * 20 ticks

    public Squad(BaseZombie founder) {
        this.squadId = UUID.randomUUID();
        addMember(founder);
        assignRoles();
    }

    public UUID getSquadId() {
        return squadId;
    }

    public Set<BaseZombie> getMembers() {
        return membersView;
    }

    public BaseZombie getLeader() {
        return leader;
    }

    public LivingEntity getSharedTarget() {
        return sharedTarget;
    }

    public SquadTactic getCurrentTactic() {
        return currentTactic;
    }

    /**
     * Returns the role assigned to the given zombie, or null if not in squad.
     */
    public SquadRole getRole(BaseZombie zombie) {
        return roleAssignments.get(zombie);
    }

    public boolean isMember(BaseZombie zombie) {
        return members.contains(zombie);
    }

    public boolean isFull() {
        if (legionMode) return members.size() >= Config.LEGION_MAX_SIZE.get();
        // Outside legion mode the cap is at least LEGION_MIN_SIZE, so a squad can always grow
        // large enough for canPromoteToLegion to become true.
        return members.size() >= Math.max(Config.SQUAD_MAX_SIZE.get(), Config.LEGION_MIN_SIZE.get());
    }

    public boolean isLegion() { return legionMode; }

    // --- Shared data methods (sound/door sharing) ---
    public void setSharedDoorPos(BlockPos pos) { sharedDoorPos = pos; sharedDoorAge = 0; }
    public BlockPos getSharedDoorPos() { return sharedDoorPos; }
    public void setSharedSoundPos(BlockPos pos) { sharedSoundPos = pos; sharedSoundAge = 0; }
    public BlockPos getSharedSoundPos() { return sharedSoundPos; }

    /**
     * Records a breadcrumb at the given position.
     * Only adds a new crumb if the leader has moved at least BREADCRUMB_DROP_DISTANCE since the last one.
     */
    public void addBreadcrumb(Vec3 leaderPos) {
        if (!Config.BREADCRUMB_ENABLED.get()) return;
        // The threshold is compared squared to match distanceToSqr: a drop distance of 4 blocks
        // gives a limit of 16.
        if (lastBreadcrumbPos != null && leaderPos.distanceToSqr(lastBreadcrumbPos) < Config.BREADCRUMB_DROP_DISTANCE.get() * Config.BREADCRUMB_DROP_DISTANCE.get()) return;
        lastBreadcrumbPos = leaderPos;
        // This is a ring buffer: once full, the oldest crumb is overwritten.
        breadcrumbs[breadcrumbWriteIdx] = BlockPos.containing(leaderPos);
        breadcrumbWriteIdx = (breadcrumbWriteIdx + 1) % breadcrumbs.length;
        if (breadcrumbCount < breadcrumbs.length) breadcrumbCount++;
    }

    /**
     * Returns the nearest breadcrumb to the follower, or the leader's position as fallback.
     */
    public Vec3 getNearestBreadcrumb(Vec3 followerPos, Vec3 leaderPos) {
        if (!Config.BREADCRUMB_ENABLED.get() || breadcrumbCount == 0) return leaderPos;
        double bestDistSq = Double.MAX_VALUE;
        Vec3 best = leaderPos;
        // The slots 0..breadcrumbCount-1 are always filled, even after wraparound, so none of them
        // is null.
        for (int i = 0; i < breadcrumbCount; i++) {
            Vec3 crumb = Vec3.atCenterOf(breadcrumbs[i]);
            double dsq = followerPos.distanceToSqr(crumb);
            if (dsq < bestDistSq) {
                bestDistSq = dsq;
                best = crumb;
            }
        }
        // Prefer the leader when it is closer than any breadcrumb
        double leaderDsq = followerPos.distanceToSqr(leaderPos);
        return leaderDsq < bestDistSq ? leaderPos : best;
    }

    /**
     * Ages shared door/sound data; clears if too old (> 60 ticks).
     */
    public void ageSharedData() {
        // The age reaches 61 before the position clears, so a shared position lasts about 60 ticks
        // after the last set. The counters keep running even while the position is null.
        if (++sharedDoorAge > SHARED_DATA_MAX_AGE) {
            sharedDoorPos = null;
            sharedDoorAge = 0;
        }
        if (++sharedSoundAge > SHARED_DATA_MAX_AGE) {
            sharedSoundPos = null;
            sharedSoundAge = 0;
        }
    }

    /**
     * Returns the zombie's index among the members sharing its role, or 0 if unknown.
     */
    public int getRoleIndex(BaseZombie zombie) {
        SquadRole role = roleAssignments.get(zombie);
        if (role == null) return 0;
        List<BaseZombie> list = roleMembers.get(role);
        if (list == null) return 0;
        int idx = list.indexOf(zombie);
        // indexOf returns -1 for an untracked zombie; that is clamped to 0.
        return Math.max(idx, 0);
    }

    public List<BaseZombie> getNonLeaderMembers() {
        List<BaseZombie> result = new ArrayList<>();
        for (BaseZombie m : members) {
            if (m != leader && !m.isDeadOrDying()) result.add(m);
        }
        return result;
    }

    public int getSize() {
        return members.size();
    }

    public boolean isInRevenge(long gameTime) {
        return gameTime < revengeEndTick;
    }

    /**
     * Adds a zombie to the squad. HORDE zombies are rejected.
     */
    public boolean addMember(BaseZombie zombie) {
        // A dead zombie, a null, or a full squad is rejected before the category check.
        if (zombie == null || zombie.isDeadOrDying() || isFull()) return false;
        if (zombie.getCategory() == ZombieCategory.HORDE) return false;
        // A duplicate add reports success without marking the roles dirty.
        if (members.contains(zombie)) return true;
        members.add(zombie);
        // Roles are rebuilt later by ensureRolesAssigned, so a new member has no role until then.
        rolesDirty = true;  // mark role cache dirty
        return true;
    }

    /** Ensures role assignments are up-to-date (call once per tick, not per query). */
    public void ensureRolesAssigned() {
        if (rolesDirty) {
            assignRoles();
            rolesDirty = false;
        }
    }

    /**
     * Removes a zombie from the squad and clears its role.
     */
    public void removeMember(BaseZombie zombie) {
        members.remove(zombie);
        SquadRole removedRole = roleAssignments.remove(zombie);
        if (removedRole != null) {
            List<BaseZombie> list = roleMembers.get(removedRole);
            if (list != null) {
                list.remove(zombie);
            }
        }
        // Losing the leader rebuilds roles at once, not lazily, so getLeader never returns the
        // removed zombie.
        if (zombie == leader) {
            leader = null;
            assignRoles();
        }
        // legion demotion check
        checkLegionDemotion();
    }

    /**
     * Validates members: removes dead, removed, or out-of-range zombies.
     * Squad disbands when members physically move too far apart.
     * @return list of removed (disbanded) members
     */
    public List<BaseZombie> validateMembers(double disbandRange) {
        List<BaseZombie> toRemove = new ArrayList<>();
        // With no live leader, no range check is done, and only dead or removed members are
        // dropped.
        BaseZombie anchor = (leader != null && !leader.isDeadOrDying()) ? leader : null;
        for (BaseZombie member : members) {
            if (member.isDeadOrDying() || member.isRemoved()) {
                toRemove.add(member);
            } else if (anchor != null && member != anchor) {
                // Check whether this member has drifted too far from the squad anchor
                double dist = member.distanceTo(anchor);
                if (dist > disbandRange) {
                    toRemove.add(member);
                }
            }
        }
        // Removal happens after the loop, because removeMember changes the members set being
        // iterated.
        for (BaseZombie zombie : toRemove) {
            removeMember(zombie);
        }
        return toRemove;
    }


    /**
     * Assigns roles to squad members based on their entity type.
     */
    private void assignRoles() {
        roleAssignments.clear();
        roleMembers.clear();
        // Everything is rebuilt from members, so the cache stays consistent after any add or
        // remove.
        leader = null;

        // Highest role priority first
        List<BaseZombie> sorted = new ArrayList<>(members);
        // Sorts in descending priority, so Elite zombies come before Summoners; the first of
        // either kind found becomes leader.
        sorted.sort((a, b) -> Integer.compare(getRolePriority(b), getRolePriority(a)));

        for (BaseZombie zombie : sorted) {
            if (leader == null && (zombie instanceof EliteZombie || zombie instanceof SummonerZombie)) {
                leader = zombie;
                assignAndTrackRole(zombie, SquadRole.LEADER);
            } else if (zombie instanceof SummonerZombie) {
                // Summoners that are not the leader get no role
            } else if (zombie instanceof FastZombie) {
                assignAndTrackRole(zombie, SquadRole.FLANKER);
            } else if (zombie instanceof BurningZombie) {
                assignAndTrackRole(zombie, SquadRole.BREACHER);
            } else if (zombie instanceof PoisonZombie) {
                assignAndTrackRole(zombie, SquadRole.SUPPRESSOR);
            } else {
                assignAndTrackRole(zombie, SquadRole.BREACHER);
            }
        }

        // If no leader found, make the highest-priority member the leader
        if (leader == null && !members.isEmpty()) {
            // sorted[0] has the highest priority. This path runs only when there is no Elite or
            // Summoner. Its first role stays in roleMembers, so the member is listed under both
            // roles.
            leader = sorted.get(0);
            // Must override whatever role the leader was assigned in the first pass
            assignAndTrackRole(leader, SquadRole.LEADER);
        }
    }

    private void assignAndTrackRole(BaseZombie zombie, SquadRole role) {
        roleAssignments.put(zombie, role);
        roleMembers.computeIfAbsent(role, k -> new ArrayList<>()).add(zombie);
    }

    /** Checks if the squad can promote to legion. */
    public boolean canPromoteToLegion() {
        return !legionMode && members.size() >= Config.LEGION_MIN_SIZE.get();
    }

    public void promoteToLegion() {
        if (!legionMode && members.size() >= Config.LEGION_MIN_SIZE.get()) {
            legionMode = true;
        }
    }

    private void checkLegionDemotion() {
        // The squad demotes only below LEGION_MIN_SIZE - 1, one below the promotion threshold.
        // With a minimum of 8, it promotes at 8 and demotes at 6, so losing one member does not
        // flip the mode back and forth.
        if (legionMode && members.size() < Config.LEGION_MIN_SIZE.get() - 1) {  // hysteresis
            legionMode = false;
        }
    }

    private int getRolePriority(BaseZombie zombie) {
        if (zombie instanceof EliteZombie) return 4;
        if (zombie instanceof SummonerZombie) return 3;
        if (zombie instanceof BurningZombie) return 2;
        if (zombie instanceof PoisonZombie) return 1;
        return 0;
    }

    /**
     * Updates the shared target: the leader's target when engaged within 6 blocks,
     * otherwise the closest member-target pair, otherwise the leader's target at any range.
     */
    public void updateSharedTarget() {
        // Always prefer leader's current target if leader is alive and engaged
        if (leader != null && !leader.isDeadOrDying()) {
            LivingEntity leaderTarget = leader.getTarget();
            if (leaderTarget != null && leaderTarget.isAlive()) {
                double distSq = leader.distanceToSqr(leaderTarget);
                // 36 is 6 blocks squared.
                if (distSq < 36.0) { // Within 6 blocks — leader is engaged
                    sharedTarget = leaderTarget;
                    noTargetTicks = 0;
                    return;
                }
            }
        }

        // Fallback: the target closest to any member
        LivingEntity bestTarget = null;
        // The smallest member-to-target distance wins, whichever member owns that target.
        double bestDistSq = Double.MAX_VALUE; // Find the CLOSEST pair (smallest distance) → attack that one

        // Find the pair of member and target with the smallest distance = closest threat
        for (BaseZombie member : members) {
            if (member.isDeadOrDying()) continue;
            LivingEntity mt = member.getTarget();
            if (mt != null && mt.isAlive()) {
                double d = member.distanceToSqr(mt);
                if (d < bestDistSq) {
                    bestDistSq = d;
                    bestTarget = mt;
                }
            }
        }

        if (bestTarget != null) {
            sharedTarget = bestTarget;
            noTargetTicks = 0;
        } else {
            // Fall back to the leader's target regardless of distance
            if (leader != null && !leader.isDeadOrDying()) {
                LivingEntity leaderTarget = leader.getTarget();
                if (leaderTarget != null && leaderTarget.isAlive()) {
                    sharedTarget = leaderTarget;
                    noTargetTicks = 0;
                    return;
                }
            }
            // No live target anywhere in the squad
            noTargetTicks++;
        }
    }

    /**
     * Broadcasts the shared target to all members with 2s switch delay.
     * A 40-tick delay applies before switching to a new target (commitment delay),
     * then the switch is spread over up to three buckets of members.
     */
    public void broadcastTarget(long gameTime) {
        // Expiry is checked on every broadcast, so the revenge buff is removed even on ticks with
        // no live shared target.
        checkRevengeExpiry(gameTime);
        if (sharedTarget == null || !sharedTarget.isAlive()) {
            pendingTarget = null;
            targetSwitchTimer = 0;
            broadcastStaggerTick = 0;
            return;
        }

        // Check if we're switching targets
        boolean needsSwitch = false;
        for (BaseZombie member : members) {
            if (member.isDeadOrDying() || member.getTarget() == sharedTarget) continue;
            needsSwitch = true;
            break;
        }

        if (needsSwitch) {
            // The timer restarts only when the shared target itself changes. Members still lacking
            // it on later ticks do not reset the 40-tick delay.
            if (pendingTarget != sharedTarget) {
                pendingTarget = sharedTarget;
                targetSwitchTimer = TARGET_SWITCH_DELAY;
                broadcastStaggerTick = 0;
            }
        }

        // Process switch timer
        if (targetSwitchTimer > 0) {
            targetSwitchTimer--;
            // The first bucket is applied on the tick the timer reaches zero. The counter then
            // moves to 1, and the block below also runs on that same tick, so buckets 0 and 1 both
            // land on one tick.
            if (targetSwitchTimer == 0 && pendingTarget != null && pendingTarget.isAlive()) {
                // Timer expired: apply staggered broadcast
                applyStaggeredBroadcast(pendingTarget);
                broadcastStaggerTick++;
                if (broadcastStaggerTick >= 3) { // All buckets done
                    pendingTarget = null;
                    broadcastStaggerTick = 0;
                }
            }
        }

        // Continue staggered broadcast if in progress
        if (broadcastStaggerTick > 0 && pendingTarget != null && pendingTarget.isAlive()) {
            applyStaggeredBroadcast(pendingTarget);
            broadcastStaggerTick++;
            if (broadcastStaggerTick >= 3) {
                pendingTarget = null;
                broadcastStaggerTick = 0;
            }
        }

        // If not in stagger mode, give the shared target to members without one
        if (broadcastStaggerTick == 0) {
            for (BaseZombie member : members) {
                if (member.isDeadOrDying() || member.getTarget() != null) continue;
                member.setTarget(sharedTarget);
            }
        }
    }

    /**
     * Applies target to a bucket of members (staggered broadcast).
     * Broadcasts to all members at once when count <= 10.
     */
    private void applyStaggeredBroadcast(LivingEntity target) {
        // Small squads: broadcast to everyone at once
        if (members.size() <= 10) {
            for (BaseZombie member : members) {
                if (!member.isDeadOrDying() && member.getTarget() != target) {
                    member.setTarget(target);
                }
            }
            // Setting the counter to 3 makes the caller's ">= 3" check end the stagger right after
            // this call, so small squads finish in a single tick.
            broadcastStaggerTick = 3; // mark all buckets done
            return;
        }
        // Large squads: use bucket stagger; the last bucket takes the remainder
        int i = 0;
        // Integer division can leave members past 3 * bucketSize; the last bucket covers them.
        // Math.max keeps the size at least 1.
        int bucketSize = Math.max(1, members.size() / 3);
        int startIdx = broadcastStaggerTick * bucketSize;
        // From the third bucket on, the end runs to the full member count, so with 11 members
        // (bucketSize 3) the buckets are 0-2, 3-5 and 6-10, and no remainder is skipped.
        int endIdx = broadcastStaggerTick >= 2 ? members.size() : Math.min(startIdx + bucketSize, members.size());
        for (BaseZombie member : members) {
            if (i >= startIdx && i < endIdx && !member.isDeadOrDying() && member.getTarget() != target) {
                member.setTarget(target);
            }
            i++;
        }
    }

    /**
     * Triggers revenge buff.
     */
    public void triggerRevenge(long gameTime, int durationTicks) {
        revengeEndTick = gameTime + durationTicks;
        applyRevengeBuff();
    }

    private void applyRevengeBuff() {
        for (BaseZombie member : members) {
            if (member.isDeadOrDying()) continue;
            AttributeInstance attr = member.getAttribute(Attributes.ATTACK_SPEED);
            if (attr != null) {
                // The old modifier is removed first, because adding a modifier whose ID is already
                // present would fail. This way a second trigger refreshes the buff.
                attr.removeModifier(REVENGE_ID);
                attr.addTransientModifier(new AttributeModifier(REVENGE_ID,
                        REVENGE_ATTACK_SPEED_MULT - 1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            }
        }
    }

    private void removeRevengeBuff() {
        for (BaseZombie member : members) {
            if (member.isDeadOrDying()) continue;
            AttributeInstance attr = member.getAttribute(Attributes.ATTACK_SPEED);
            if (attr != null) {
                attr.removeModifier(REVENGE_ID);
            }
        }
    }

    /**
     * Checks and clears expired revenge buff.
     */
    public void checkRevengeExpiry(long gameTime) {
        // A zero revengeEndTick means no active buff, which keeps the removal from running every
        // tick.
        if (revengeEndTick > 0 && !isInRevenge(gameTime)) {
            revengeEndTick = 0;
            removeRevengeBuff();
        }
    }

    /**
     * Changes the current tactic.
     */
    public void setTactic(SquadTactic tactic) {
        this.currentTactic = tactic;
    }

    /**
     * Should this squad disband?
     * @param disbandDelay ticks of no target before disbanding
     * @return true if squad should disband
     */
    public boolean shouldDisband(int disbandDelay) {
        // A squad of one disbands right away. The no-target check uses a strict ">", so it
        // disbands after disbandDelay + 1 idle updates.
        return members.size() < 2 || noTargetTicks > disbandDelay;
    }
}
