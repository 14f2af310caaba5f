package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * When a {@link BaseZombie} takes damage from a living attacker, paint that attacker
 * as a temporary passive hostile target on the zombie for
 * {@link Config#PASSIVE_AGGRO_DURATION_TICKS} ticks.
 * <p>
 * Sources without a living causing entity, and attacks by other zombies, are ignored.
 */
public class ZombieAggroHandler {

    @SubscribeEvent
    public static void onZombieDamaged(LivingDamageEvent.Post event) {
        if (!Config.AI_SYSTEM_ENABLED.get()) return;
        if (!Config.PASSIVE_AGGRO_ENABLED.get()) return;
        if (event.getEntity().level().isClientSide()) return;
        // Only BaseZombie victims gain aggro; damage to other entities is ignored.
        if (!(event.getEntity() instanceof BaseZombie zombie)) return;

        // The causing entity is used, so a skeleton's arrow paints the skeleton, not the arrow.
        Entity src = event.getSource().getEntity();
        if (!(src instanceof LivingEntity attacker)) return;
        // Ignore other zombies, including the zombie itself.
        if (attacker instanceof BaseZombie) return;

        // Always true after the earlier client check; the ServerLevel cast relies on it.
        if (!zombie.level().isClientSide()) {
            DimensionAIState state = ((ServerLevel) zombie.level())
                    .getData(ModAttachments.AI_STATE);
            // Per-dimension AI state holds the aggro, lasting the configured tick count for this
            // zombie and attacker.
            state.setPassiveAggro(zombie, attacker, Config.PASSIVE_AGGRO_DURATION_TICKS.get());
        }
    }
}
