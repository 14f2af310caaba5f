// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import org.slf4j.LoggerFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

/**
 * A flat world: solid ground up to y=63 (see LevelChunk), air above. It keeps the day and game
 * time, the chunks it has loaded, the entities it holds and the per-level attachments. Sky light
 * follows the time of day where the sky is open; block light comes from light-giving blocks.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public static final int TICKS_PER_DAY = 24000;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private long gameTime;
    private long dayTime;
    private DamageSources damageSources;
    private RecipeManager ownRecipes;

    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Long, LevelChunk> loadedChunks = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Level(boolean isClientSide, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(path));
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** The server running this level; a client level has none. */
    @Nullable
    public MinecraftServer getServer() {
        return null;
    }

    /** The server's recipes; a level without a server keeps its own (empty until loaded). */
    public RecipeManager getRecipeManager() {
        MinecraftServer server = getServer();
        if (server != null) return server.getRecipeManager();
        if (ownRecipes == null) ownRecipes = new RecipeManager();
        return ownRecipes;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    // ---- time and light ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick of time: game time always runs, the day cycle with it. */
    protected void tickTime() {
        gameTime++;
        // The game's doDaylightCycle rule can stop the day; here it always advances.
        dayTime++;
    }

    /**
     * Sky light under the open sky now: 15 by day (0-12000), 4 by night (13000-23000), changing
     * evenly at dusk (12000-13000) and dawn (23000-24000).
     */
    public int getSkyLight() {
        // The game derives this from the sun's angle and also darkens it in rain; weather plays no
        // part here.
        long t = Math.floorMod(dayTime, (long) TICKS_PER_DAY);
        if (t < 12000) return 15;
        if (t < 13000) return 15 - (int) Math.round(11.0 * (t - 12000) / 1000.0);
        if (t < 23000) return 4;
        return 4 + (int) Math.round(11.0 * (t - 23000) / 1000.0);
    }

    /** Night is when the sky has grown too dark for daylight (sky light below 11). */
    public boolean isNight() {
        return getSkyLight() < 11;
    }

    /** True when nothing but air lies above pos. */
    public boolean canSeeSky(BlockPos pos) {
        if (pos.getY() >= getMaxBuildHeight()) return true;
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getHighestBlockY(pos.getX(), pos.getZ()) < pos.getY();
    }

    /**
     * SKY: the time-of-day sky light where the sky is open, else 0. BLOCK: the strongest light
     * source within reach, losing one level per block of (taxicab) distance.
     */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            // In the game SKY gives stored light, 15 under open sky at any hour, and passes glass
            // and spreads under overhangs.
            return canSeeSky(pos) ? getSkyLight() : 0;
        }
        int best = 0;
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                LevelChunk chunk = loadedChunks.get(ChunkPos.asLong(cx + dx, cz + dz));
                if (chunk == null) continue;
                for (BlockPos src : chunk.getLightSources()) {
                    // Light passes through solid blocks here; in the game opaque blocks stop it.
                    int light = chunk.getBlockState(src).getLightEmission() - src.distManhattan(pos);
                    best = Math.max(best, light);
                }
            }
        }
        return Math.min(15, best);
    }

    // ---- height and chunks ----

    public int getMinBuildHeight() {
        return ChunkAccess.MIN_BUILD_HEIGHT;
    }

    public int getMaxBuildHeight() {
        return ChunkAccess.MAX_BUILD_HEIGHT;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinBuildHeight() || y >= getMaxBuildHeight();
    }

    public boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return loadedChunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The loaded chunk, or null. Never loads. */
    @Nullable
    public LevelChunk getLoadedChunk(int chunkX, int chunkZ) {
        return loadedChunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The chunk at chunkX/chunkZ, loading it (and posting ChunkEvent.Load) if needed. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        LevelChunk loaded = loadedChunks.get(key);
        if (loaded != null) return loaded;
        LevelChunk chunk = chunks.get(key);
        boolean fresh = chunk == null;
        if (fresh) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            chunks.put(key, chunk);
        }
        loadedChunks.put(key, chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, fresh));
        return chunk;
    }

    /** Unloads a chunk; its blocks and block entities are kept for when it loads again. */
    public void unloadChunk(int chunkX, int chunkZ) {
        // No ChunkEvent.Unload is posted, unlike NeoForge when a chunk unloads.
        loadedChunks.remove(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The loaded chunks, in load order. */
    public List<LevelChunk> getLoadedChunks() {
        return new ArrayList<>(loadedChunks.values());
    }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return Blocks.AIR.defaultBlockState();
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /**
     * Sets the block at pos (flags as in the real game: 1 neighbours, 2 clients; the flat world
     * has no neighbour updates or clients to tell, so they change nothing here).
     *
     * @return whether the block changed
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state, false) != null;
    }

    /** Breaks the block at pos into air. Drops are not made (the stand-in has no block loot). */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Tells clients that the block at pos changed; no clients watch the stand-in world. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return null;
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockEntity(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos.getY())) return;
        getChunk(pos.getX() >> 4, pos.getZ() >> 4).removeBlockEntity(pos);
    }

    /** A block entity changed: its chunk now differs from what was saved. */
    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = getLoadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk != null) chunk.markUnsaved();
    }

    /** True when no block with collision overlaps box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX) - 1;
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.ceil(box.maxY) - 1;
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ) - 1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    // The entity argument is ignored and blocking blocks fill their cell; the game
                    // uses block shapes and collidable entities.
                    if (getBlockState(cursor.set(x, y, z)).blocksMotion()) return false;
                }
            }
        }
        return true;
    }

    // ---- entities ----

    /** Adds a new entity unless EntityJoinLevelEvent is cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getUUID(), entity);
        // A console has no eyes: mobs and lightning arriving are logged so the world can be followed.
        if (entity instanceof Mob || entity instanceof LightningBolt) {
            LoggerFactory.getLogger("Level").info("{} at {}", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.blockPosition().toShortString());
        }
        return true;
    }

    public LevelEntityGetter<Entity> getEntities() {
        return () -> liveEntities();
    }

    private List<Entity> liveEntities() {
        List<Entity> out = new ArrayList<>(entities.size());
        for (Entity e : entities.values()) {
            if (!e.isRemoved()) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.isRemoved() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.getBoundingBox().intersects(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Takes an entity out of this level at once (a player leaving, for example). */
    protected void removeEntityImmediately(Entity entity) {
        entities.remove(entity.getUUID());
    }

    /** Drops the entities that were removed (killed, discarded) since the last call. */
    protected void purgeRemovedEntities() {
        entities.values().removeIf(Entity::isRemoved);
    }

    public abstract List<? extends Player> players();

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) {
            if (p.getUUID().equals(uuid)) return p;
        }
        return null;
    }

    // ---- attachments ----

    /** This level's value for the attachment type, made from the type's default on first use. */
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> t = type.get();
        @SuppressWarnings("unchecked")
        T value = (T) attachments.computeIfAbsent(t, k -> t.createDefault());
        return value;
    }

    // ---- effects ----

    /** Particles show only on a client level; on the server this does nothing (as in the game). */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** Sounds are heard on clients only; the stand-in plays no audio. */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // The game uses world difficulty, the chunk's inhabited time and the moon phase; here only
        // day time varies.
        return new DifficultyInstance(getDayTime(), 0L, 1.0F);
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                             ExplosionInteraction interaction) {
        return explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    /**
     * Posts ExplosionEvent.Start; unless cancelled, hurts and pushes the entities in reach and,
     * for BLOCK and MOB, breaks the blocks it is strong enough for.
     */
    public Explosion explode(@Nullable Entity source, @Nullable DamageSource damageSource,
                             @Nullable ExplosionDamageCalculator calculator, double x, double y, double z,
                             float radius, boolean fire, ExplosionInteraction interaction) {
        DamageSource ds = damageSource != null ? damageSource : damageSources().explosion(source, source);
        ExplosionDamageCalculator calc = calculator != null ? calculator : new ExplosionDamageCalculator();
        Explosion explosion = new Explosion(this, source, ds, calc, new Vec3(x, y, z), radius, fire,
                interaction != ExplosionInteraction.NONE);
        if (isClientSide) return explosion;
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        // No ExplosionEvent.Detonate is posted, so handlers cannot edit the struck blocks and
        // entities as NeoForge allows.
        explosion.explode();
        return explosion;
    }

    /** Whether an explosion may break blocks. */
    public enum ExplosionInteraction {
        NONE, BLOCK, MOB
    }
}
