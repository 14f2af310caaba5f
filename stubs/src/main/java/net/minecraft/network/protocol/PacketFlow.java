// Stand-in for Minecraft's PacketFlow: only the members this mod calls.
package net.minecraft.network.protocol;

/** The direction a packet travels. */
public enum PacketFlow {
    SERVERBOUND,
    CLIENTBOUND;

    public boolean isServerbound() {
        return this == SERVERBOUND;
    }

    public boolean isClientbound() {
        return this == CLIENTBOUND;
    }
}
