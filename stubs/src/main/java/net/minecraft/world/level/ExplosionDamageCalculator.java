// Stand-in for Minecraft's ExplosionDamageCalculator: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

/** Decides whom an explosion hurts and how much. */
public class ExplosionDamageCalculator {
    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    /**
     * Full strength at the centre, falling to nothing at twice the radius:
     * impact = 1 - distance / (2 * radius); damage = impact * (impact + 1) * 7 * radius + 1.
     */
    public float getEntityDamageAmount(Explosion explosion, Entity entity) {
        double reach = explosion.radius() * 2.0;
        double dist = Math.sqrt(entity.distanceToSqr(explosion.center()));
        // The game also scales impact by entity exposure.
        double impact = 1.0 - dist / reach;
        if (impact <= 0.0) return 0.0F;
        return (float) (impact * (impact + 1.0) * 7.0 * explosion.radius() + 1.0);
    }
}
