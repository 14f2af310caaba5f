// Stand-in for NeoForge's PacketDistributor: only the members this mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Sends payloads; in this one-JVM host each goes through {@link NetworkRegistry#deliver} (loopback). */
public final class PacketDistributor {
    /** From the client to the server; the sender is the bound local player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = NetworkRegistry.getLocalPlayer();
        if (sender == null) {
            throw new IllegalStateException("No local player is connected to a server");
        }
        // Here the handler runs before this call returns; in NeoForge the payload travels over the
        // connection and is handled later.
        NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, sender);
        for (CustomPacketPayload more : payloads) {
            NetworkRegistry.deliver(more, PacketFlow.SERVERBOUND, sender);
        }
    }

    /** Each payload goes out in the player's connection, then the loopback hands it to the client side. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (player.connection != null) player.connection.send(new ClientboundCustomPayloadPacket(payload));
        NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, player);
        for (CustomPacketPayload more : payloads) {
            if (player.connection != null) player.connection.send(new ClientboundCustomPayloadPacket(more));
            NetworkRegistry.deliver(more, PacketFlow.CLIENTBOUND, player);
        }
    }

    /** To every player of {@code level} within {@code radius} of the point, except {@code excluded}. */
    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
                                         double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.distanceToSqr(x, y, z) <= radius * radius) {
                sendToPlayer(player, payload, payloads);
            }
        }
    }
}
