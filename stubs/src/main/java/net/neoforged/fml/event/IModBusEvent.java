// Stand-in for NeoForge's IModBusEvent: only the members this mod calls.
package net.neoforged.fml.event;

/** Marks events that are posted on a mod's own bus (registration, setup) rather than the game bus. */
public interface IModBusEvent {
}
