/*
 * Listens on the mod's event bus for experience drops and triples the amount for BaseZombie
 * instances, leaving every other entity's drop untouched.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

/**
 * 经验掉落事件处理器
 *
 * 所有 BaseZombie 僵尸变种死亡时掉落的经验为原始经验的 3 倍。
 */
@EventBusSubscriber(modid = "zombies_everywhere")
public class ExperienceEventHandler {

    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity() instanceof BaseZombie) {
            int original = event.getOriginalExperience();
            // Scales the original experience rather than the current dropped value, so changes
            // made earlier are replaced; original 5 becomes 15.
            event.setDroppedExperience(original * 3);
        }
    }
}
