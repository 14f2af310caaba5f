/*
 * Runs a server-side zombie spawner and an optional filter that blocks other monsters. After each
 * server tick, one random roll decides whether to try spawning; if it passes, the spawner picks
 * random chunks near each player, rejects chunks too close to the player, with the wrong biome or
 * with no capacity, then asks the validator for a position and the entity spawner to create the
 * zombie. The spawnedThisTick counter is shared by every level and player within one tick, so the
 * configured per-tick cap bounds the total. The listeners only work after init() registers them.
 */
package com.bratetra.zombies_everywhere.zombie;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.zombie.spawn.EntitySpawner;
import com.bratetra.zombies_everywhere.zombie.spawn.SpawnValidator;
import com.bratetra.zombies_everywhere.zombie.spawn.SpawnWeightSelector;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

// 僵尸生成管理器类，用于控制僵尸的生成和消除
public class ZombieSpawnManager {
    // 僵尸生成验证器，用于验证生成位置是否有效
    private final SpawnValidator validator = new SpawnValidator();
    // 僵尸权重选择器，用于选择生成的僵尸类型
    private final SpawnWeightSelector weightSelector = new SpawnWeightSelector();
    // 实体生成器，用于实际生成僵尸
    private final EntitySpawner entitySpawner = new EntitySpawner();
    /**
     * One generator drives the per-tick roll, the chunk offsets and nothing else here; zombie type
     * choice is left to the weight selector.
     */
    private final Random random = new Random();

    // 每tick生成计数器，用于限制每tick的最大生成数量
    private int spawnedThisTick = 0;

    // ZombieSpawnManager构造函数，创建时记录日志
    private ZombieSpawnManager() {
        ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] ZombieSpawnManager created!");
    }

    // 初始化ZombieSpawnManager类，创建实例并注册事件监听器
    public static void init() {
        ZombieSpawnManager manager = new ZombieSpawnManager();
        // addListener registers these instance methods directly, so the manager created here is
        // the only one receiving events.
        NeoForge.EVENT_BUS.addListener(manager::onServerTick);
        NeoForge.EVENT_BUS.addListener(manager::onEntityJoinLevel);
        ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] ZombieSpawnManager registered to NeoForge EVENT_BUS!");
    }

    // 事件监听器，每个服务器tick结束后，尝试生成僵尸
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // The counter must be reset before the roll, so a tick that skips spawning still starts
        // the next tick from zero.
        spawnedThisTick = 0;
        if (shouldAttemptSpawn()) attemptSpawnForPlayers(event.getServer());
    }

    // 为所有玩家尝试生成僵尸
    private void attemptSpawnForPlayers(MinecraftServer server) {
        // attemptSpawn loops over every player in the level it is given, so a level holding two
        // players is visited twice in one tick; the shared cap still limits the total.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level() instanceof ServerLevel level) {
                attemptSpawn(level);
            }
        }
    }

    // 判断是否应该尝试生成僵尸
    private boolean shouldAttemptSpawn() {
        double chance = Config.SPAWN_CHANCE_PER_TICK.get();
        // nextDouble is in [0, 1), so a chance of 0 never spawns, 1 or more always tries, and 0.05
        // tries on about one tick in twenty.
        boolean result = random.nextDouble() < chance;
        return result;
    }

    // 尝试生成僵尸
    private void attemptSpawn(ServerLevel level) {
        boolean isDayTime = isDayTime(level);
        boolean inNether = isInNether(level);

        for (ServerPlayer player : level.players()) {
            if (spawnedThisTick >= Config.MAX_SPAWNS_PER_TICK.get()) break;

            int radius = Config.SPAWN_RADIUS_CHUNKS.get();
            int chunkX = player.chunkPosition().x;
            int chunkZ = player.chunkPosition().z;
            int playerY = player.blockPosition().getY();
            BlockPos playerPos = player.blockPosition();

            // 每个玩家尝试10次
            int attempts = 0;
            int maxAttempts = 10;
            int validPositions = 0;
            while (attempts < maxAttempts && spawnedThisTick < Config.MAX_SPAWNS_PER_TICK.get()) {
                // Offsets fall in [-radius, radius]; with radius 4, nextInt(9) - 4 gives -4..4. A
                // radius of 0 always yields the player's own chunk, and a negative radius makes
                // nextInt throw.
                int offsetX = random.nextInt(radius * 2 + 1) - radius; //chunk
                int offsetZ = random.nextInt(radius * 2 + 1) - radius;

                // 使用ChunkPos确保区块坐标有效
                ChunkPos chunkPos = new ChunkPos(chunkX + offsetX, chunkZ + offsetZ);
                
                // 验证区块是否有效
                if (!level.hasChunk(chunkPos.x, chunkPos.z)) {
                    // Every rejection path increments attempts, so each player gets at most ten
                    // tries whatever fails.
                    attempts++;
                    continue;
                }

                // 对于下界维度，使用更宽松的距离检查（距离方块坐标12格，即0.75区块）
                // 对于主世界/末地，使用原来的玩家附近检查
                if (inNether) {
                    // 计算区块中心与玩家的方块坐标距离
                    // 使用区块中心点进行更准确的距离检查
                    int centerX = chunkPos.getMinBlockX() + 8; // 区块中心X
                    int centerZ = chunkPos.getMinBlockZ() + 8; // 区块中心Z
                    // Chebyshev distance from chunk centre to player. With the player at x=0, z=0,
                    // chunk (0,0) has its centre at (8,8), distance 8, and is rejected; chunk
                    // (1,0) has its centre at (24,8), distance 24, and is accepted.
                    int distance = Math.max(Math.abs(centerX - playerPos.getX()),
                            Math.abs(centerZ - playerPos.getZ()));
                    if (distance < 12) {
                        attempts++;
                        continue;
                    }
                } else {
                    // Outside the Nether, the 3x3 block of chunks around the player's chunk is
                    // rejected, so spawns start at least one full chunk away.
                    if (isPlayerNearby(chunkX, chunkZ, chunkPos.x, chunkPos.z)) {
                        attempts++;
                        continue;
                    }
                }

                if (!validator.isValidBiome(level, chunkPos) ||
                        !validator.hasCapacity(level, chunkPos)) {
                    attempts++;
                    continue;
                }

                EntityType<? extends Zombie> zombieType = weightSelector.selectZombieType(isDayTime);

                // 白天非燃尸的僵尸需要极暗环境才能生成，夜晚使用标准刷怪规则
                boolean isBurningZombie = isBurningZombie(zombieType);
                // Daytime spawns of anything except the burning type are passed to the validator
                // with a strict darkness requirement.
                boolean requireExtremeDarkness = isDayTime && !isBurningZombie;

                BlockPos spawnPos = validator.findValidSpawnPosition(level, chunkPos, playerY, requireExtremeDarkness, inNether);
                if (spawnPos == null) {
                    attempts++;
                    continue;
                }

                // Counts positions found, not successful spawns, so a spawn that fails here still
                // stops the no-positions debug message.
                validPositions++;

                if (entitySpawner.spawnEntity(zombieType, level, spawnPos)) {
                    spawnedThisTick++;
                } else {
                    ZombiesEverywhere.LOGGER.debug("[ZombiesEverywhere] Failed to spawn zombie at: {}", spawnPos);
                }

                attempts++;
            }
            
            // 统计和日志
            if (validPositions == 0) {
                ZombiesEverywhere.LOGGER.debug("[ZombiesEverywhere] No valid spawn positions found after {} attempts", maxAttempts);
            }
        }
    }

    // 判断是否在下界中
    private boolean isInNether(ServerLevel level) {
        ResourceLocation dimension = level.dimension().location();
        return dimension.equals(Level.NETHER.location());
    }

    // 判断是否为白天
    private boolean isDayTime(ServerLevel level) {
        // The remainder maps any day count onto one day. For example, 30000 gives 6000, which is
        // day, and 13000 is night.
        long time = level.getDayTime() % 24000L;
        return time >= 0 && time < 12000;
    }

    // 判断是否为燃尸类型
    private boolean isBurningZombie(EntityType<? extends Zombie> zombieType) {
        try {
            var registry = BuiltInRegistries.ENTITY_TYPE;
            ResourceLocation key = registry.getKey(zombieType);
            if (key == null) return false;
            // Only the path is compared, so an entity with path burning_zombie in any namespace
            // counts.
            return key.getPath().equals("burning_zombie");
        } catch (Exception e) {
            return false;
        }
    }

    // 判断玩家是否在生成位置附近
    private boolean isPlayerNearby(int playerChunkX, int playerChunkZ, int spawnChunkX, int spawnChunkZ) {
        int dx = Math.abs(playerChunkX - spawnChunkX);
        int dz = Math.abs(playerChunkZ - spawnChunkZ);
        return dx <= 1 && dz <= 1;
    }

    // 实体加入世界事件监听器，仅僵尸模式下取消非僵尸怪物的生成
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The filter is off unless zombies-only mode is enabled, and it is checked on every join,
        // so a config change takes effect at once.
        if (!Config.ZOMBIES_ONLY.get()) return;

        if (!(event.getLevel() instanceof ServerLevel)) return;

        EntityType<?> entityType = event.getEntity().getType();

        // Only vanilla ZOMBIE is matched by identity, so other vanilla MONSTER-category zombies
        // such as husks and drowned are still cancelled.
        if (entityType == EntityType.ZOMBIE || isCustomZombieType(entityType)) {
            return;
        } else if (entityType == EntityType.ENDER_DRAGON) {
            // 允许末影龙生成
            return;
        } else if (entityType.getCategory() == MobCategory.MONSTER) {
            // 禁止其他怪物类型生成
            event.setCanceled(true);
        }
    }

    private boolean isCustomZombieType(EntityType<?> entityType) {
        try {
            var registry = BuiltInRegistries.ENTITY_TYPE;
            ResourceLocation key = registry.getKey(entityType);
            if (key == null) return false;

            String path = key.getPath();
            // Like isBurningZombie, this matches paths in any namespace; a new custom zombie type
            // must be added to this list, or zombies-only mode cancels it.
            return path.equals("burning_zombie") ||
                    path.equals("poison_zombie") ||
                    path.equals("fast_zombie") ||
                    path.equals("elite_zombie") ||
                    path.equals("summoner_zombie") ||
                    path.equals("normal_zombie");
        } catch (Exception e) {
            // Any lookup failure counts as not custom, so the entity is cancelled if it is a
            // monster.
            return false;
        }
    }
}
