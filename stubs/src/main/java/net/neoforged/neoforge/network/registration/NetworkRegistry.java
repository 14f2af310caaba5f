// Stand-in for NeoForge's NetworkRegistry: only the members this mod calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The registered payload types and the one-JVM loopback: a sent payload is encoded with its
 * stream codec into a buffer, decoded again, and handed to the handler registered for the
 * receiving side. The host binds the local (singleplayer) player so that payloads the client sends
 * to the server have a sender.
 */
public final class NetworkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("Network");
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();
    private static ServerPlayer localPlayer;

    /** One registered payload type. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
                                                              StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                              IPayloadHandler<T> handler, PacketFlow flow, String version) {
    }

    private record Context(PacketFlow flow, Player player) implements IPayloadContext {
    }

    static synchronized <T extends CustomPacketPayload> void register(Registration<T> registration) {
        ResourceLocation id = registration.type().id();
        if (PAYLOADS.containsKey(id)) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
        PAYLOADS.put(id, registration);
    }

    public static synchronized Registration<?> getRegistration(ResourceLocation id) {
        return PAYLOADS.get(id);
    }

    /** Binds the player the local client plays as (the sender of serverbound payloads); null unbinds. */
    public static synchronized void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public static synchronized ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    /** Encodes, decodes and handles {@code payload} on the receiving side of {@code flow}. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, PacketFlow flow, Player player) {
        Registration<T> registration;
        synchronized (NetworkRegistry.class) {
            registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        }
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was never registered");
        }
        if (registration.flow() != flow) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is registered " + registration.flow()
                    + " but was sent " + flow);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.server());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        // Every delivered payload is logged at info level in this stub; NeoForge does not log each
        // payload.
        LOGGER.info("{} {} {}", payload.type().id(), flow == PacketFlow.SERVERBOUND ? "from" : "to", player.getName().getString());
        // The handler runs at once on the calling thread; NeoForge by default runs handlers on the
        // receiving side's main thread.
        registration.handler().handle(received, new Context(flow, player));
    }
}
