/*
 * When zombie friendly fire is off, sets to zero the damage a BaseZombie takes from a burning
 * zombie superball or from a normal or player explosion caused by a BaseZombie. All other damage
 * passes through unchanged.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.projectiles.BurningZombieSuperball;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * zombieFriendlyFire 关闭时，僵尸不受燃烧僵尸火球以及僵尸引发的爆炸伤害。
 *
 * <p>在 LivingDamageEvent.Pre 中将这类伤害置为 0。
 */
public class ZombieFriendlyFireHandler {

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Pre event) {
        if (Config.ZOMBIE_FRIENDLY_FIRE.get()) return;
        if (!(event.getEntity() instanceof BaseZombie)) return;

        DamageSource source = event.getSource();

        // This tests the direct entity, so the superball's damage is cancelled whoever launched
        // it.
        if (source.getDirectEntity() instanceof BurningZombieSuperball) {
            event.setNewDamage(0.0f);
            return;
        }
        // getEntity() is the cause, so explosions set off by players or other mobs still hurt
        // zombies.
        if ((source.is(DamageTypes.EXPLOSION) || source.is(DamageTypes.PLAYER_EXPLOSION))
                && source.getEntity() instanceof BaseZombie) {
            event.setNewDamage(0.0f);
        }
    }
}
