// Stand-in for NeoForge's EntityAttributeCreationEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus at load so mods give their entity types default attributes. */
public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    /** Stores the attributes as the type's defaults (LivingEntity constructors read them). */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        // Overwrites silently; NeoForge throws when the type already has defaults.
        DefaultAttributes.put(entity, map);
    }
}
