/*
 * Passes a server-side player to the shared infection manager before the damage is applied, but
 * only when infection is enabled and a zombie hits the player directly, not with a projectile,
 * fire or an explosion. The damage amount itself is never changed.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.util.InfectionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * Player attack handler - detects when zombies attack players to trigger infection
 */
@EventBusSubscriber(modid = "zombies_everywhere")
public class PlayerAttackHandler {

    @SubscribeEvent
    public static void onPlayerHurt(LivingDamageEvent.Pre event) {
        if (!Config.INFECTION_ENABLED.get()) {
            return;
        }

        Entity attacker = event.getSource().getEntity();
        // getSource().getEntity() is the entity responsible for the hit, so this passes only
        // zombie-caused damage, and only to players on the server side.
        if (!(attacker instanceof Zombie) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // A projectile's source still reports its shooter as the entity, so zombie-fired shots
        // would pass the check above without this filter.
        if (event.getSource().is(DamageTypeTags.IS_PROJECTILE)) {
            return;
        }
        if (event.getSource().is(DamageTypeTags.IS_FIRE)) {
            return;
        }
        if (event.getSource().is(DamageTypeTags.IS_EXPLOSION)) {
            return;
        }

        // Errors are caught and logged so a failing infection step does not break handling of the
        // damage event.
        try {
            InfectionManager.getInstance()
                    .handleZombieAttack(player);
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.error("[PlayerAttackHandler] Error handling zombie attack: {}", e.getMessage(), e);
        }
    }
}
