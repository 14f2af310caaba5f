// Stand-in for NeoForge's IPayloadContext: only the members this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the payload: its direction and the player it concerns. */
public interface IPayloadContext {
    /** CLIENTBOUND when the client received it, SERVERBOUND when the server did. */
    PacketFlow flow();

    /** The player on the receiving side: the sender for serverbound payloads, the receiver for clientbound ones. */
    Player player();
}
