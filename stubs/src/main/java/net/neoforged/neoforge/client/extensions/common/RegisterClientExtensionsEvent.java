// Stand-in for NeoForge's RegisterClientExtensionsEvent: only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus so mods attach client extensions to their items. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> itemExtensions;

    public RegisterClientExtensionsEvent(Map<Item, IClientItemExtensions> itemExtensions) {
        this.itemExtensions = itemExtensions;
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items) {
            if (itemExtensions.putIfAbsent(item, extensions) != null) {
                throw new IllegalStateException("Duplicate client item extensions registration for " + item);
            }
        }
    }
}
