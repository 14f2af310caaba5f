/*
 * Carries a world position, a damage amount and a crit flag as a network payload, encoding them
 * through STREAM_CODEC and handing them to DamageNumberRenderer on arrival. The handler acts only
 * when the packet's flow is clientbound, so a serverbound copy does nothing.
 */
package com.bratetra.zombies_everywhere.network;

import com.bratetra.zombies_everywhere.client.DamageNumberRenderer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client to display a damage number.
 */
public record DamageNumberPacket(double x, double y, double z, float damage, boolean isCrit) implements CustomPacketPayload {

    /**
     * Both sides match this payload by the namespace and path, so changing either makes it
     * unrecognisable to peers using the old ID.
     */
    public static final Type<DamageNumberPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "damage_number"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Fields are written and read in the listed order and fed to the constructor in that order, so
     * the pairs must follow the record's component order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DamageNumberPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.DOUBLE, DamageNumberPacket::x,
            ByteBufCodecs.DOUBLE, DamageNumberPacket::y,
            ByteBufCodecs.DOUBLE, DamageNumberPacket::z,
            ByteBufCodecs.FLOAT, DamageNumberPacket::damage,
            ByteBufCodecs.BOOL, DamageNumberPacket::isCrit,
            DamageNumberPacket::new
    );

    public static void handle(DamageNumberPacket data, IPayloadContext context) {
        // Client-side handling
        if (context.flow().isClientbound()) {
            // The record's fields are passed unchanged, leaving drawing and lifetime to the
            // renderer.
            DamageNumberRenderer.addDamageNumber(data.x, data.y, data.z, data.damage, data.isCrit);
        }
    }
}
