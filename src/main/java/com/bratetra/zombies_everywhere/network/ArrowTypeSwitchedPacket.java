/*
 * Server-to-client reply that carries the arrow type chosen after a switch, sent by
 * SwitchArrowTypePacket's handler. The type crosses the wire as its id string, and decoding turns
 * it back into an ArrowType through fromId. The handler then passes it to the HUD renderer to show
 * a hint. Nothing is stored; the packet only triggers the display.
 */
package com.bratetra.zombies_everywhere.network;

import com.bratetra.zombies_everywhere.client.ArrowTypeHudRenderer;
import com.bratetra.zombies_everywhere.items.ArrowType;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 箭矢类型切换通知（S→C）
 *
 * 与 {@link SwitchArrowTypePacket} 配对使用：服务端处理 C→S 切换请求后，
 * 通过本包把新箭矢类型回传给触发切换的那名玩家，由客户端调用
 * {@link com.bratetra.zombies_everywhere.client.ArrowTypeHudRenderer#triggerHint(ArrowType)}
 * 弹出提示。
 *
 * 只携带一个 {@link ArrowType}，切换后的类型由服务端给出。
 */
public record ArrowTypeSwitchedPacket(ArrowType arrowType) implements CustomPacketPayload {

    /**
     * Both sides match this payload by the zombies_everywhere:arrow_type_switched id, so the id
     * must stay the same wherever the payload is registered.
     */
    public static final Type<ArrowTypeSwitchedPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "arrow_type_switched"));

    /**
     * 用 ID 字符串做载体：通过 map(fromId, getId) 编解码 ArrowType。
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ArrowTypeSwitchedPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.map(ArrowType::fromId, ArrowType::getId),
            ArrowTypeSwitchedPacket::arrowType,
            ArrowTypeSwitchedPacket::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ArrowTypeSwitchedPacket data, IPayloadContext context) {
        // 只在客户端方向生效
        if (!context.flow().isClientbound()) {
            return;
        }
        // 仅刷新 HUD 提示
        ArrowTypeHudRenderer.triggerHint(data.arrowType());
    }
}
