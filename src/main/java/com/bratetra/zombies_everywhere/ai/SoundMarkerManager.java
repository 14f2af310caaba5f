/*
 * Records noise positions so zombies can hear them. Server-side event handlers for block breaks,
 * damage, explosions, player jumps, door use and player block placement all feed addMarker.
 * addMarker writes each sound to the level's AI state attachment and also to a per-dimension map
 * of remaining lifetimes, which a chunk-keyed index mirrors. tick must be called externally once
 * per tick to count lifetimes down and drop expired markers. getNearestSound searches only the
 * chunks around a position.
 */
package com.bratetra.zombies_everywhere.ai;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * 声音标记管理器
 * 监听产生声音的事件，记录声音位置并在一段时间后自动衰减
 * 按维度存储，并按区块建立索引
 */
public class SoundMarkerManager {

    /**
     * Lazily created singleton. Handlers are registered in the constructor, so no sounds are
     * recorded until getInstance is first called.
     */
    private static SoundMarkerManager instance;

    /**
     * 各维度声音标记存储：ResourceLocation -> (BlockPos -> 剩余寿命tick)
     */
    private final Map<ResourceLocation, Map<BlockPos, Integer>> markersByDim = new HashMap<>();

    /**
     * 区块级空间索引：ResourceLocation -> (区块坐标 Long -> 该区块内的标记位置集合)
     */
    private final Map<ResourceLocation, Map<Long, Set<BlockPos>>> chunkIndexByDim = new HashMap<>();

    /** 单维度最大标记数量 */
    private static final int MAX_MARKERS = 200;

    private SoundMarkerManager() {
        NeoForge.EVENT_BUS.register(this);
    }

    public static SoundMarkerManager getInstance() {
        if (instance == null) {
            instance = new SoundMarkerManager();
        }
        return instance;
    }

    /**
     * 衰减所有声音标记，寿命耗尽的标记被移除
     */
    public void tick() {
        if (markersByDim.isEmpty()) return;

        Iterator<Map.Entry<ResourceLocation, Map<BlockPos, Integer>>> dimIt = markersByDim.entrySet().iterator();
        while (dimIt.hasNext()) {
            var dimEntry = dimIt.next();
            Map<BlockPos, Integer> markers = dimEntry.getValue();
            // The index can be absent for a dimension, so removals below are guarded.
            Map<Long, Set<BlockPos>> index = chunkIndexByDim.get(dimEntry.getKey());

            Iterator<Map.Entry<BlockPos, Integer>> it = markers.entrySet().iterator();
            while (it.hasNext()) {
                var entry = it.next();
                // A marker stored with a lifetime of 3 survives ticks that leave it at 2 and 1,
                // and is removed on the third tick.
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    if (index != null) {
                        removeFromChunkIndex(index, entry.getKey());
                    }
                    it.remove();
                } else {
                    entry.setValue(remaining);
                }
            }

            // Empty dimensions are dropped from both maps, so later lookups return null early and
            // the maps do not keep dead entries.
            if (markers.isEmpty()) {
                chunkIndexByDim.remove(dimEntry.getKey());
                dimIt.remove();
            }
        }
    }

    /**
     * 获取指定位置附近最近的声音标记位置
     * @param pos 查询位置
     * @param range 感知范围
     * @param level 世界实例
     * @return 最近的声音位置，无声音则返回 null
     */
    public BlockPos getNearestSound(BlockPos pos, double range, Level level) {
        // Markers are only ever stored on the server side, so client queries always see no sound.
        if (level.isClientSide()) return null;
        ResourceLocation dim = level.dimension().location();
        Map<BlockPos, Integer> markers = markersByDim.get(dim);
        Map<Long, Set<BlockPos>> index = chunkIndexByDim.get(dim);
        if (markers == null || index == null) return null;

        double rangeSq = range * range;
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;

        // Arithmetic shift floors negative coordinates, so x = -1 falls in chunk -1, matching
        // addToChunkIndex.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        // Range 20 gives ceil(1.25) = 2, so a 5x5 chunk area is scanned. The minimum of 1 keeps
        // neighbouring chunks in the search for small ranges.
        int searchR = Math.max(1, (int) Math.ceil(range / 16.0));

        for (int dx = -searchR; dx <= searchR; dx++) {
            for (int dz = -searchR; dz <= searchR; dz++) {
                // Packs chunk x into the high 32 bits and chunk z into the low 32 bits, which must
                // match the key built in addToChunkIndex.
                long chunkKey = ((long)(cx + dx)) << 32 | ((long)(cz + dz)) & 0xFFFFFFFFL;
                Set<BlockPos> chunkMarkers = index.get(chunkKey);
                if (chunkMarkers == null) continue;

                for (BlockPos p : chunkMarkers) {
                    // Skips index entries that the lifetime map no longer holds.
                    if (!markers.containsKey(p)) continue;
                    double dist = p.distSqr(pos);
                    // Uses squared block distance, including height, and a strict comparison. A
                    // marker exactly at the range is excluded, and on equal distances the first
                    // one found is kept.
                    if (dist < rangeSq && dist < nearestDist) {
                        nearestDist = dist;
                        nearest = p;
                    }
                }
            }
        }

        return nearest;
    }

    /**
     * 检查指定位置附近是否有声音标记
     */
    public boolean hasSoundNearby(BlockPos pos, double range, Level level) {
        return getNearestSound(pos, range, level) != null;
    }

    // --- 核心逻辑：缓存僵尸可感知声音 ---

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Only survival-style breaks with a known player make noise; creative-mode breaking is
        // silent.
        if (player != null && !player.isCreative()) {
            addMarker(event.getPos(), player.level());
        }
    }

    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // Any living entity taking damage, zombies included, marks its own block position.
        addMarker(event.getEntity().blockPosition(), event.getEntity().level());
    }

    @SubscribeEvent
    public void onExplosion(ExplosionEvent.Start event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;

        // Marks the centre and then a 5x5 grid at 2-block spacing from -4 to 4. The grid includes
        // offset (0,0), so the centre is added a second time and its lifetime is refreshed.
        BlockPos center = BlockPos.containing(event.getExplosion().center());
        addMarker(center, level);
        for (int dx = -4; dx <= 4; dx += 2) {
            for (int dz = -4; dz <= 4; dz += 2) {
                addMarker(center.offset(dx, 0, dz), level);
            }
        }
    }

    @SubscribeEvent
    public void onLivingJump(LivingEvent.LivingJumpEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        // Only player jumps count; jumps by other mobs are ignored.
        if (event.getEntity() instanceof Player player) {
            addMarker(player.blockPosition(), player.level());
        }
    }

    @SubscribeEvent
    public void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide()) return;
        BlockState state = event.getLevel().getBlockState(event.getHitVec().getBlockPos());
        // Only doors, trapdoors and fence gates make noise when right-clicked; interactions with
        // any other block are silent.
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            addMarker(event.getHitVec().getBlockPos(), event.getLevel());
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // The placing entity can be null, so it is checked before its level is read.
        if (event.getEntity() == null || event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Player) {
            addMarker(event.getPos(), event.getEntity().level());
        }
    }

    private void addMarker(BlockPos pos, Level level) {
        if (level.isClientSide()) return;
        // Below tier 1 nothing is stored, neither in the attachment nor in this manager's maps.
        if (!DayProgressiveAIManager.getInstance().getAITier(level).isAtLeast(AITier.TIER_1_AWARENESS)) return;
        // Hearing reads the level's AI state (ticked by ZombieAISystem), so the sound goes there.
        level.getData(ModAttachments.AI_STATE).addSoundMarker(pos);

        ResourceLocation dim = level.dimension().location();
        // A LinkedHashMap keeps insertion order for eviction. Re-putting an existing position
        // keeps its original slot, so a refreshed marker is still evicted as early as when it was
        // first added.
        Map<BlockPos, Integer> markers = markersByDim.computeIfAbsent(dim, k -> new LinkedHashMap<>());
        Map<Long, Set<BlockPos>> index = chunkIndexByDim.computeIfAbsent(dim, k -> new HashMap<>());

        // An immutable copy is stored because keys and index entries must not change after
        // insertion.
        BlockPos immutable = pos.immutable();
        // 达到上限时淘汰最早插入的标记
        if (markers.size() >= MAX_MARKERS) {
            // With 200 markers stored, the oldest one leaves both the map and the index before the
            // put, so the count stays at 200.
            Iterator<BlockPos> it = markers.keySet().iterator();
            if (it.hasNext()) {
                BlockPos evicted = it.next();
                removeFromChunkIndex(index, evicted);
                it.remove();
            }
        }
        // Every new or repeated sound at a position resets its lifetime to the configured hearing
        // memory.
        markers.put(immutable, Config.HEARING_MEMORY_TICKS.get());
        addToChunkIndex(index, immutable);
    }

    // --- 区块索引工具方法 ---

    private static void addToChunkIndex(Map<Long, Set<BlockPos>> index, BlockPos pos) {
        long key = ((long)(pos.getX() >> 4)) << 32 | ((long)(pos.getZ() >> 4)) & 0xFFFFFFFFL;
        index.computeIfAbsent(key, k -> new HashSet<>()).add(pos);
    }

    private static void removeFromChunkIndex(Map<Long, Set<BlockPos>> index, BlockPos pos) {
        long key = ((long)(pos.getX() >> 4)) << 32 | ((long)(pos.getZ() >> 4)) & 0xFFFFFFFFL;
        Set<BlockPos> set = index.get(key);
        if (set != null) {
            set.remove(pos);
            // Empty sets are removed, so the index only holds chunks that still contain markers.
            if (set.isEmpty()) {
                index.remove(key);
            }
        }
    }
}
