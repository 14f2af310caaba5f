package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;
import com.bratetra.zombies_everywhere.util.RayBox;
import com.bratetra.zombies_everywhere.util.ZombieHitPart;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Rolls a per-hit location multiplier on {@link BaseZombie} targets at
 * {@link LivingDamageEvent.Pre}. Client-side is skipped so the math only
 * runs on the server.
 *
 * Config-gated by {@link Config#HIT_PART_ENABLED}.
 */
public class ZombieHitPartHandler {

    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        if (!Config.HIT_PART_ENABLED.get()) return;
        LivingEntity target = event.getEntity();
        if (!(target instanceof BaseZombie)) return;
        if (target.level().isClientSide()) return;
        // Zero or negative damage is already negated, so no multiplier is rolled.
        if (event.getNewDamage() <= 0.0F) return;

        // Explosive arrows are excluded from hit-part scaling.
        if (event.getSource().getDirectEntity() instanceof ExplosiveArrowEntity) return;

        AABB box = target.getBoundingBox();
        // The hit point decides which body part was struck; with no point the damage is left
        // unscaled.
        Vec3 hitPoint = resolveHitPoint(event.getSource(), box);
        if (hitPoint == null) return;

        ZombieHitPart part = ZombieHitPart.determine(box, hitPoint);
        // The multiplier is random per hit, using the zombie's own random source.
        event.setNewDamage(event.getNewDamage() * part.multiplier(target.getRandom()));
    }

    /**
     * Melee or projectile? Uses the direct-entity position when a {@link Projectile}
     * carried the hit, otherwise ray-traces from a living direct attacker's eye along
     * their look vector. Returns null when the direct entity is neither, so the caller
     * can skip the hit-part resolution.
     */
    private static Vec3 resolveHitPoint(DamageSource source, AABB box) {
        Entity direct = source.getDirectEntity();
        if (direct instanceof Projectile projectile) {
            // A projectile's current position stands for the impact point, which may lie just
            // outside the box.
            return projectile.position();
        }
        if (direct instanceof LivingEntity attacker) {
            // Melee uses the attacker's aim, so the part reflects where they were looking, not
            // where the swing landed.
            return RayBox.hitPoint(attacker.getEyePosition(), attacker.getLookAngle(), box);
        }
        // Damage with no direct entity, such as fall or fire, gets no hit-part scaling.
        return null;
    }
}
