// Stand-in for NeoForge's LivingHealEvent: only the members this mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before a living entity heals; listeners may change the amount or cancel. */
public class LivingHealEvent extends LivingEvent implements ICancellableEvent {
    /**
     * No setAmount here, unlike NeoForge.
     */
    private float amount;

    public LivingHealEvent(LivingEntity entity, float amount) {
        super(entity);
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }
}
