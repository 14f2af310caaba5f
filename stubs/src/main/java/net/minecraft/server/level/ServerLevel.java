// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * A level run by the server. Each tick: time moves on, the chunks within view distance of each
 * player are loaded, every entity ticks, then every loaded block entity with a ticker ticks, and
 * removed entities are dropped.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final ResourceKey<Biome> PLAINS =
            ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("plains"));
    /** Players this far away or closer (in blocks) receive particles sent at a point. */
    private static final double PARTICLE_RANGE = 32.0;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Holder<Biome> biome = new Holder.Reference<>(PLAINS, new Biome());

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension, server.registryAccess());
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /** A player enters this level (unless its EntityJoinLevelEvent is cancelled). */
    public void addNewPlayer(ServerPlayer player) {
        if (addFreshEntity(player)) players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntityImmediately(player);
    }

    /** The whole flat world is plains. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /**
     * Sends particles to the players near x/y/z; the stand-in has no client to draw them.
     *
     * @return how many players they were sent to
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        Vec3 at = new Vec3(x, y, z);
        int sentTo = 0;
        for (ServerPlayer player : players) {
            // Only counts; no packet goes to the player's connection, unlike Minecraft, which
            // sends each one a particle packet.
            if (player.position().distanceToSqr(at) <= PARTICLE_RANGE * PARTICLE_RANGE) sentTo++;
        }
        return sentTo;
    }

    public void tick(BooleanSupplier haveTime) {
        tickTime();
        int view = server.getPlayerList().getViewDistance();
        for (ServerPlayer player : new ArrayList<>(players)) {
            ChunkPos center = new ChunkPos(player.blockPosition());
            for (int dx = -view; dx <= view; dx++) {
                for (int dz = -view; dz <= view; dz++) {
                    if (!hasChunk(center.x + dx, center.z + dz)) getChunk(center.x + dx, center.z + dz);
                }
            }
        }
        for (Entity entity : getEntities().getAll()) {
            if (!entity.isRemoved()) entity.tick();
        }
        for (LevelChunk chunk : getLoadedChunks()) {
            chunk.tickBlockEntities();
        }
        purgeRemovedEntities();
        players.removeIf(Entity::isRemoved);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().location() + "]";
    }
}
