/*
 * Zeroes the damage of a hit when the projectile behind it has an owner that the friendly-fire
 * config exempts against the damaged entity.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;
import com.bratetra.zombies_everywhere.projectiles.CorruptedArrowEntity;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Zeroes damage dealt by a projectile when its owner is exempt from friendly fire
 * against the damaged entity.
 */
public class ArrowFriendlyFireHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        DamageSource source = event.getSource();
        Entity maybeArrow = source.getEntity();
        // The attributed entity is kept only when it is one of the two custom arrow types.
        // Otherwise the direct entity that struck the target is checked instead, so ordinary
        // projectiles are still caught.
        if (!(maybeArrow instanceof CorruptedArrowEntity) && !(maybeArrow instanceof ExplosiveArrowEntity)) {
            maybeArrow = source.getDirectEntity();
        }

        if (!(maybeArrow instanceof Projectile projectile)) return;

        if (ArrowFriendlyFireConfig.getInstance().isExempt(projectile.getOwner(), event.getEntity())) {
            event.setNewDamage(0f);
        }
    }
}
