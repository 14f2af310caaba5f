// Stand-in for NeoForge's RegisterEvent: only the members this mod calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on the mod bus once per registry at load; DeferredRegisters of that registry create their
 * objects and put them in. {@link #postAll} posts it for every registry in registry order.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** Posts one event per registry (blocks, data components, entity types, items, ... then the others), enchantments aside. */
    public static void postAll(IEventBus modBus) {
        for (Registry<?> registry : BuiltInRegistries.all()) {
            // Enchantments are data-driven: filled from data files, so no event is posted for them.
            if (registry.key().equals(Registries.ENCHANTMENT)) continue;
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }
}
