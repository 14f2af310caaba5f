// Stand-in for Minecraft's ClientGamePacketListener: only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's listener for in-game packets. */
public interface ClientGamePacketListener extends PacketListener {
}
