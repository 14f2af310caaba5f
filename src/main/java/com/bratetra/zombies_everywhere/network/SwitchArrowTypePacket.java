/*
 * Client-to-server request with no data that advances the sender's arrow type. The handler accepts
 * only server-bound packets from a ServerPlayer and lets CorruptedBowItem.cycleArrowType pick and
 * apply the next type. It then replies with ArrowTypeSwitchedPacket so that player's client shows
 * the result. The client never picks the type itself; it learns the type only from the reply.
 */
package com.bratetra.zombies_everywhere.network;

import com.bratetra.zombies_everywhere.items.ArrowType;
import com.bratetra.zombies_everywhere.items.CorruptedBowItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：请求切换当前箭矢类型（无负载的切换命令包）。
 *
 * 服务端处理逻辑（{@link #handle}）：
 * 1. 调用 {@link com.bratetra.zombies_everywhere.items.CorruptedBowItem#cycleArrowType}
 * 2. 仅向发起切换的玩家发送 S→C {@link ArrowTypeSwitchedPacket} 以触发 HUD 提示
 */
public record SwitchArrowTypePacket() implements CustomPacketPayload {

    /**
     * The zombies_everywhere:switch_arrow_type id must match on client and server.
     */
    public static final Type<SwitchArrowTypePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "switch_arrow_type"));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** 无负载，用 unit() 单例编解码 */
    public static final StreamCodec<RegistryFriendlyByteBuf, SwitchArrowTypePacket> STREAM_CODEC =
            StreamCodec.unit(new SwitchArrowTypePacket());

    public static void handle(SwitchArrowTypePacket data, IPayloadContext context) {
        // 只在服务端方向生效
        if (!context.flow().isServerbound()) {
            return;
        }
        Player player = context.player();
        // The pattern guards against a non-server player and also binds serverPlayer, which both
        // cycleArrowType and sendToPlayer need.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // 切换逻辑在 CorruptedBowItem 内实现
        ArrowType next = CorruptedBowItem.cycleArrowType(serverPlayer);
        // 单向通知发起者本人，客户端收到后触发 HUD 提示
        PacketDistributor.sendToPlayer(serverPlayer, new ArrowTypeSwitchedPacket(next));
    }
}
