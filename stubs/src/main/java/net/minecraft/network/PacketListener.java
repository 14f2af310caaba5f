// Stand-in for Minecraft's PacketListener: only the members this mod calls.
package net.minecraft.network;

/** Something that handles the packets of one protocol side. */
public interface PacketListener {
}
