// Stand-in for Minecraft's NearestAttackableTargetGoal: only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Picks the nearest living entity of a class within follow range as the mob's target. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    /**
     * A fixed 16 blocks, where the game reads the mob's follow range attribute.
     */
    private static final double FOLLOW_RANGE = 16.0;
    private static final int SEARCH_INTERVAL = 10;

    protected final Mob mob;
    protected final Class<T> targetType;
    private final boolean mustSee;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // Searches on every tenth tick of the mob's age, where the game searches on a random
        // one-in-ten chance each tick.
        if (mob.tickCount % SEARCH_INTERVAL != 0) {
            return false;
        }
        found = null;
        double best = Double.MAX_VALUE;
        AABB box = mob.getBoundingBox().inflate(FOLLOW_RANGE, 4.0, FOLLOW_RANGE);
        for (T candidate : mob.level().getEntitiesOfClass(targetType, box, e -> e != mob && e.isAlive())) {
            if (mustSee && !mob.getSensing().hasLineOfSight(candidate)) {
                continue;
            }
            double d = mob.distanceToSqr(candidate);
            if (d <= FOLLOW_RANGE * FOLLOW_RANGE && d < best) {
                best = d;
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive() && mob.distanceToSqr(target) <= FOLLOW_RANGE * FOLLOW_RANGE;
    }

    @Override
    public void start() {
        mob.setTarget(found);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
