package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Applies infection on damage to living entities. There's no real detection
 * of "bite" — we key off two signals:
 * <ul>
 *   <li>Damage from a {@link BaseZombie} → zombie bite path, unless the damage
 *       carries the {@code is_projectile} / {@code is_fire} / {@code is_explosion} tags.</li>
 *   <li>Damage from any currently-infected attacker → inherited spread path.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "zombies_everywhere")
public class InfectionSourceHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;

        DamageSource source = event.getSource();
        LivingEntity attacker = attackerLiving(source);
        // Self-damage from one's own infection or thorns-like sources never counts as a spread.
        if (attacker == null || attacker == target) return;

        // Bites need a close-range hit: arrows, burning and blasts from a zombie don't infect even
        // if a zombie caused them.
        boolean zombieBite = attacker instanceof BaseZombie && !isRangedFireOrExplosion(source);
        // Spread applies to any infected attacker, zombies included, so a zombie that is itself
        // infected can qualify by either path.
        boolean infectedAttack = InfectionEffect.currentInfection(attacker) != null;

        if ((zombieBite && Config.INFECTION_SOURCE_ZOMBIE_BITE.get())
                || (infectedAttack && Config.INFECTION_SOURCE_CREATURE_SPREAD.get())) {
            // rollInfection makes a chance-based roll, so one qualifying hit may still leave the
            // target clean.
            InfectionEffect.rollInfection(target);
        }
    }

    private static boolean isRangedFireOrExplosion(DamageSource source) {
        return source.is(DamageTypeTags.IS_PROJECTILE)
                || source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypeTags.IS_EXPLOSION);
    }

    /**
     * The causing entity if it is living, otherwise the direct entity if it is living.
     */
    private static LivingEntity attackerLiving(DamageSource source) {
        // The causing entity wins over the direct one, so a mob's arrow is credited to the mob
        // rather than ignored.
        Entity e = source.getEntity();
        if (e instanceof LivingEntity living) return living;
        e = source.getDirectEntity();
        if (e instanceof LivingEntity living) return living;
        return null;
    }
}
