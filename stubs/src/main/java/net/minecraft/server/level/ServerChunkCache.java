// Stand-in for Minecraft's ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

import org.jetbrains.annotations.Nullable;

/** The server level's chunks: those loaded, loading on request, and their light. */
public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final LevelLightEngine lightEngine;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
        this.lightEngine = new LevelLightEngine(level);
    }

    /** The chunk if it is loaded, else null; never loads. */
    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getLoadedChunk(chunkX, chunkZ);
    }

    /** The chunk, loading it when load is true; an unloaded chunk with load false gives null. */
    @Nullable
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        // Status is ignored; Minecraft may return a chunk generated only up to it.
        LevelChunk loaded = level.getLoadedChunk(chunkX, chunkZ);
        if (loaded != null || !load) return loaded;
        return level.getChunk(chunkX, chunkZ);
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }
}
