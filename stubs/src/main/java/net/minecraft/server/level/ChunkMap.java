// Stand-in for Minecraft's ChunkMap: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;

/** Which players see which chunks: those within the server's view distance of the chunk. */
public class ChunkMap {
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /**
     * The players in this level whose own chunk is within view distance of pos; with
     * boundaryOnly, just those exactly at the edge of their view.
     */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        int view = level.getServer().getPlayerList().getViewDistance();
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            int d = new ChunkPos(player.blockPosition()).getChessboardDistance(pos);
            if (boundaryOnly ? d == view : d <= view) out.add(player);
        }
        return out;
    }
}
