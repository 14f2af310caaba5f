/*
 * While infection is enabled in the config, scales down damage an infected server player deals to
 * another entity. The multiplier comes from InfectionEffect for the effect's level.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.effects.ModEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "zombies_everywhere")
public class InfectedPlayerAttackHandler {

    @SubscribeEvent
    public static void onPlayerDealDamage(LivingDamageEvent.Pre event) {
        if (!Config.INFECTION_ENABLED.get()) {
            return;
        }
        
        Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }
        
        // Damage a player deals to themselves is left unchanged.
        if (attacker == event.getEntity()) {
            return;
        }
        
        MobEffectInstance infection = player.getEffect(ModEffects.INFECTION);
        if (infection == null) {
            return;
        }
        
        // Amplifier 0 is infection level 1, amplifier 1 is level 2, and so on.
        int level = infection.getAmplifier() + 1;
        float multiplier = InfectionEffect.getAttackDamageMultiplier(level, player);
        
        // Only reductions are applied; a multiplier of 1 or more leaves damage unchanged. For
        // example, 8 damage with a multiplier of 0.75 becomes 6.
        if (multiplier < 1.0f) {
            event.setNewDamage(event.getNewDamage() * multiplier);
        }
    }
}
