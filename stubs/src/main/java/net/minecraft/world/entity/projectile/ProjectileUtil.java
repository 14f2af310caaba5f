// Stand-in for Minecraft's ProjectileUtil: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Segment tests of projectiles and looks against blocks and entity boxes (plain AABB math). */
public final class ProjectileUtil {
    /**
     * What a projectile hits on this tick's move: the nearest entity passing the filter before the
     * first solid block, else that block, else a miss at the end of the move.
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 from = projectile.position();
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 to = from.add(motion);
        BlockHitResult blockHit = clipBlocks(projectile.level(), from, to);
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? to : blockHit.getLocation();
        AABB searchBox = projectile.getBoundingBox().expandTowards(motion).inflate(1.0);
        EntityHitResult entityHit = getEntityHitResult(projectile.level(), projectile, from, end, searchBox, filter, 0.3F);
        return entityHit != null ? entityHit : blockHit;
    }

    /** The nearest entity in the box (other than the projectile) whose box, grown by margin, the segment crosses. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, float margin) {
        return nearestOnSegment(level, projectile, from, to, box, filter, margin, Double.MAX_VALUE);
    }

    /** The nearest entity in the box (other than the shooter) on the segment, closer than the given squared distance. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB box,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        return nearestOnSegment(shooter.level(), shooter, from, to, box, filter, 0.0, maxDistanceSqr);
    }

    private static EntityHitResult nearestOnSegment(Level level, Entity self, Vec3 from, Vec3 to, AABB box,
                                                    Predicate<Entity> filter, double margin, double maxDistanceSqr) {
        Entity best = null;
        Vec3 bestPoint = null;
        double bestDist = maxDistanceSqr;
        for (Entity candidate : level.getEntitiesOfClass(Entity.class, box, e -> e != self && filter.test(e))) {
            Vec3 point = clip(candidate.getBoundingBox().inflate(margin), from, to);
            if (point == null) {
                continue;
            }
            double d = from.distanceToSqr(point);
            if (d < bestDist) {
                bestDist = d;
                best = candidate;
                bestPoint = point;
            }
        }
        return best == null ? null : new EntityHitResult(best, bestPoint);
    }

    /** Where the segment enters the box (the start itself when it starts inside), or null. */
    static Vec3 clip(AABB box, Vec3 from, Vec3 to) {
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double tEnter = 0.0;
        double tExit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) {
                return null;
            }
        }
        return from.add(delta[0] * tEnter, delta[1] * tEnter, delta[2] * tEnter);
    }

    /**
     * Walks the block cells the segment passes, in order, and stops at the first solid one; the
     * result is that block with the face it was entered through, or a miss at the segment's end.
     */
    static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        BlockPos pos = new BlockPos(x, y, z);
        if (level.getBlockState(pos).isSolid()) {
            return new BlockHitResult(from, faceAgainst(stepX, stepY, stepZ), pos, false);
        }
        double tMaxX = boundaryTime(from.x, x, stepX, dx);
        double tMaxY = boundaryTime(from.y, y, stepY, dy);
        double tMaxZ = boundaryTime(from.z, z, stepZ, dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        while (true) {
            double t;
            Direction face;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0) {
                return new BlockHitResult(to, faceAgainst(stepX, stepY, stepZ), BlockPos.containing(to), true);
            }
            pos = new BlockPos(x, y, z);
            // Any solid block counts as a full cube here; Minecraft clips against the block's
            // actual collision shape.
            if (level.getBlockState(pos).isSolid()) {
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, pos, false);
            }
        }
    }

    /** Segment time (0..1) at which the coordinate first crosses a block boundary. */
    private static double boundaryTime(double start, int cell, int step, double delta) {
        if (step == 0) {
            return Double.MAX_VALUE;
        }
        double boundary = step > 0 ? cell + 1 : cell;
        return (boundary - start) / delta;
    }

    /** The face a mover going this way meets when it starts inside a block: vertical first, then x, then z. */
    private static Direction faceAgainst(int stepX, int stepY, int stepZ) {
        if (stepY != 0) {
            return stepY > 0 ? Direction.DOWN : Direction.UP;
        }
        if (stepX != 0) {
            return stepX > 0 ? Direction.WEST : Direction.EAST;
        }
        return stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
