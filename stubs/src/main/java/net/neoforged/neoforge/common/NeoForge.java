// Stand-in for NeoForge's NeoForge: only the members this mod calls.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Holds the game event bus (the real neoforged bus). */
public class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
