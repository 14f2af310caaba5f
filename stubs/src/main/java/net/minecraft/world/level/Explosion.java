// Stand-in for Minecraft's Explosion: only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** One explosion: where, how big, who caused it, and what it did. */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final Vec3 center;
    private final float radius;
    /**
     * Only stored here: the game sets fire to some blasted spots when this is true, but this stub
     * never starts fires.
     */
    private final boolean fire;
    private final boolean breaksBlocks;

    public Explosion(Level level, @Nullable Entity source, DamageSource damageSource,
                     ExplosionDamageCalculator damageCalculator, Vec3 center, float radius, boolean fire,
                     boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.damageCalculator = damageCalculator;
        this.center = center;
        this.radius = radius;
        this.fire = fire;
        this.breaksBlocks = breaksBlocks;
    }

    public Vec3 center() {
        return center;
    }

    public float radius() {
        return radius;
    }

    /**
     * Hurts and pushes every entity within twice the radius that the calculator lets it damage,
     * then (if it breaks blocks) removes each block within the radius whose blast resistance the
     * remaining force beats.
     */
    void explode() {
        double reach = radius * 2.0;
        AABB box = new AABB(center.x - reach, center.y - reach, center.z - reach,
                center.x + reach, center.y + reach, center.z + reach);
        for (Entity entity : level.getEntitiesOfClass(Entity.class, box)) {
            double dist = Math.sqrt(entity.distanceToSqr(center));
            // Unlike the game, damage and push ignore how much of the entity the blast can see, so
            // walls give no cover.
            if (dist > reach || !damageCalculator.shouldDamageEntity(this, entity)) continue;
            float damage = damageCalculator.getEntityDamageAmount(this, entity);
            if (damage > 0.0F) entity.hurt(damageSource, damage);
            Vec3 away = entity.position().subtract(center);
            if (away.lengthSqr() > 1.0E-8) {
                double push = 1.0 - dist / reach;
                entity.setDeltaMovement(entity.getDeltaMovement().add(away.normalize().scale(push)));
            }
        }
        if (!breaksBlocks) return;
        List<BlockPos> toBlow = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos origin = BlockPos.containing(center);
        // The game casts rays that weaken through each block; this stub tests every cell of a cube
        // alone, so tough blocks shield none behind them.
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(pos);
                    if (state.isAir()) continue;
                    double dist = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(center));
                    double force = radius * (0.7 + level.random.nextFloat() * 0.6) - dist;
                    if (force > (state.getExplosionResistance() + 0.3) * 0.3) toBlow.add(pos);
                }
            }
        }
        for (BlockPos pos : toBlow) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }
}
