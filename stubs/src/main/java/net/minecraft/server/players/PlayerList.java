// Stand-in for Minecraft's PlayerList: only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The players on the server and the view distance they get. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /**
     * Fixed here; Minecraft takes it from server settings.
     */
    private final int viewDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** In chunks. */
    public int getViewDistance() {
        return viewDistance;
    }

    /**
     * A player joins: it gets its connection, enters its level (posting EntityJoinLevelEvent) and
     * PlayerLoggedInEvent is posted.
     */
    public void placeNewPlayer(ServerPlayer player, ServerLevel level) {
        if (player.connection == null) player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player leaves its level and the server. */
    public void remove(ServerPlayer player) {
        // No PlayerLoggedOutEvent is posted here, unlike NeoForge.
        players.remove(player);
        for (ServerLevel level : server.getAllLevels()) {
            level.removePlayer(player);
        }
    }
}
