// Stand-in for Minecraft's WitherSkull: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A wither skull: a hurting projectile that does not burn. */
public class WitherSkull extends AbstractHurtingProjectile {
    /**
     * Hits neither explode nor remove it, unlike Minecraft.
     */
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean shouldBurn() {
        return false;
    }
}
