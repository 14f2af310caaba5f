// Stand-in for Minecraft's Packet: only the members this mod calls.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A vanilla packet for listener type T (its data is read through the packet's own getters). */
public interface Packet<T extends PacketListener> {
}
