/*
 * Builds two in-memory drop pools for six custom zombie types from a JSON knowledge base of
 * vanilla mob drops, and answers per-dimension lookups against them. init runs once: it loads the
 * knowledge base (an external copy first, the jar resource as fallback) and fills a fixed common
 * pool. It then places drops into per-zombie partitions from a hand-written table and spreads the
 * remaining valid knowledge-base items over the zombies by string hash. Next it strips entries
 * whose source mobs are all on the spawn whitelist, and finally writes one reference loot.json per
 * zombie. The static commonPool and specificPoolCache are the shared state read by
 * getCommonEntries and getSpecificEntries; reload empties both and runs init again.
 */
package com.bratetra.zombies_everywhere.loot;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.spawning.SpawnWhitelistConfig;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * 掉落物管理器：
 * 1. commonPool — 6 只僵尸共用的基础掉落池
 * 2. specificPool — 每只僵尸的专属池，由 vanilla_mob_drops.json 知识库分配并经 SpawnWhitelistConfig 过滤后缓存
 *
 * 外部配置目录: config/ZombiesEverywhere/zombies_loot/
 */
public class ZombieLootManager {

    // jar 内置掉落知识库路径
    private static final String JAR_VANILLA_DROPS = "data/zombies_everywhere/vanilla_mob_drops.json";
    // 外部掉落知识库副本
    private static final String EXTERNAL_VANILLA_DROPS = "vanilla_mob_drops.json";
    // 每只僵尸独立配置文件（纯外部参考，游戏不从此处读取）
    private static final String PER_ZOMBIE_FILENAME = "loot.json";
    /**
     * Shared by knowledge-base reading and file writing; the underscore policy maps Java fields
     * such as spawnDimensions and dropChance to the JSON keys spawn_dimensions and drop_chance.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setPrettyPrinting()
            .create();
    /**
     * A relative path, so it resolves against the process working directory; it holds the external
     * knowledge-base copy and one subfolder per zombie type.
     */
    private static final Path LOOT_DIR = Paths.get("config", "ZombiesEverywhere", "zombies_loot");

    // 6 只僵尸 ID
    private static final List<String> ZOMBIE_TYPES = List.of(
            "normal_zombie", "burning_zombie", "poison_zombie", "fast_zombie",
            "elite_zombie", "summoner_zombie"
    );

    // ========== 通用池（6只僵尸共用） ==========
    private static final List<ZombieLootEntry> commonPool = new ArrayList<>();

    // ========== 特殊池（每只僵尸独有，已过滤白名单） ==========
    private static final Map<String, List<ZombieLootEntry>> specificPoolCache = new LinkedHashMap<>();

    /**
     * Set at the start of init, so any later call returns at once, even if that run stopped early
     * on a missing knowledge base or an exception; only reload lowers it again.
     */
    private static volatile boolean initialized = false;

    // ========== 初始化 ==========

    public static void init() {
        if (initialized) return;
        initialized = true;

        // A failure anywhere below, directory creation included, is logged by the outer catch and
        // leaves the pools holding whatever was filled so far.
        try {
            Files.createDirectories(LOOT_DIR);

            // 1. 加载 vanilla_mob_drops.json
            VanillaMobDropsData vanillaData = loadVanillaMobDrops();
            // On this path neither pool is filled, so both getters return empty lists until a
            // later reload succeeds.
            if (vanillaData == null) {
                ZombiesEverywhere.LOGGER.error("[LootManager] 无法加载 vanilla_mob_drops.json");
                return;
            }

            // 2. 通用池：固定的基础掉落
            loadCommonPool();

            // 3. 特殊池：分配后经白名单过滤并缓存
            Map<String, List<LootWithSources>> partitions = buildPartition(vanillaData);
            // Must run after loadCommonPool and buildPartition, because it skips every item
            // already in the common pool or a partition; run earlier, those items would also be
            // handed to a hashed zombie.
            autoAssignUnassigned(partitions, vanillaData);
            // Runs after auto-assignment so hashed entries are filtered too; this is the step that
            // actually fills specificPoolCache.
            applyWhitelistFilter(partitions);

            // 4. 生成每只僵尸的外部 loot.json
            generatePerZombieConfigs();

            ZombiesEverywhere.LOGGER.info(
                    "[LootManager] 初始化完成: 通用池{}种, 专属池{}个僵尸",
                    commonPool.size(), specificPoolCache.size()
            );
            try {
                ZombiesEverywhere.LOGGER.info(
                        "[LootManager] 掉落数量: 通用{}~{} + 专属{}~{}",
                        Config.COMMON_POOL_MIN_PICK.get(), Config.COMMON_POOL_MAX_PICK.get(),
                        Config.SPECIFIC_POOL_MIN_PICK.get(), Config.SPECIFIC_POOL_MAX_PICK.get()
                );
            } catch (IllegalStateException ignored) {
                // 配置尚未加载时跳过此日志
            }
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.error("[LootManager] 初始化失败: {}", e.getMessage(), e);
        }
    }

    /** 热重载：清空缓存并重新加载通用池 + 特殊池，返回重载是否成功 */
    public static boolean reload() {
        // Both pools are emptied and the flag lowered before init, because init returns at once
        // while the flag is set, and addCommon appends to commonPool rather than replacing it.
        try {
            commonPool.clear();
            specificPoolCache.clear();
            initialized = false;
            init();
            return initialized;
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.error("[LootManager] 掉落配置热重载失败: {}", e.getMessage(), e);
            return false;
        }
    }

    // ========== 通用池 ==========

    /** 掉落时按维度过滤通用池 */
    public static List<ZombieLootEntry> getCommonEntries(String dimension) {
        // The shared pool is the same for every zombie type; only the dimension narrows it.
        return filterByDimension(commonPool, dimension);
    }

    // ========== 特殊池（读缓存 + 维度过滤） ==========

    public static List<ZombieLootEntry> getSpecificEntries(String zombieType, String dimension) {
        // A type outside the six cached ids yields an empty list, as does any lookup made before
        // init has filled the cache.
        List<ZombieLootEntry> entries = specificPoolCache.getOrDefault(zombieType, List.of());
        return filterByDimension(entries, dimension);
    }

    // ==================================================================
    // 通用池：固定的基础掉落（与僵尸种类无关）
    // ==================================================================
    private static void loadCommonPool() {
        // Each call is skipped when the id does not resolve to a real item, so the pool can end up
        // shorter. Entry order is kept and is the order written to every loot.json.
        addCommon("minecraft:rotten_flesh", 0.35f, 1, 3, "any");
        addCommon("minecraft:iron_ingot", 0.03f, 1, 2, "any");
        addCommon("minecraft:carrot", 0.03f, 1, 2, "any");
        addCommon("minecraft:potato", 0.03f, 1, 2, "any");
        // 腐化的血：本模组物品，极低概率(0.008)掉落，所有维度生效
        Item corruptedBlood = BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_blood"));
        // Passes through the same validity check as the vanilla ids, so the entry is left out when
        // the lookup gives no real item.
        if (isValidItem(corruptedBlood)) {
            commonPool.add(new ZombieLootEntry(corruptedBlood, 0.008f, 1, 1, "any"));
        }
    }

    /** 校验并添加通用池条目 */
    private static void addCommon(String itemId, float chance, int min, int max, String dimension) {
        // The registry lookup is the validation step here; an unknown id comes back as the
        // registry default, which isValidItem rejects.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        if (!isValidItem(item)) return;
        commonPool.add(new ZombieLootEntry(item, chance, min, max, dimension));
    }

    /** 检查物品是否有效（注册表查到且非空气） */
    private static boolean isValidItem(Item item) {
        // The item registry falls back to air for unknown ids, so the air comparison is the test
        // that matters; the null check covers any other lookup result.
        return item != null && item != Items.AIR;
    }

    // ==================================================================
    // 特殊池分配逻辑：按固定表将原版生物掉落挂到指定僵尸的专属池
    // ==================================================================
    private static Map<String, List<LootWithSources>> buildPartition(VanillaMobDropsData vanillaData) {
        // Every zombie type gets a list up front, so the later partitions.get(zombieType) calls
        // never return null for these six ids.
        Map<String, List<LootWithSources>> partitions = new LinkedHashMap<>();
        for (String zt : ZOMBIE_TYPES) {
            partitions.put(zt, new ArrayList<>());
        }

        // Indexes knowledge-base mobs by id for addToPartition; if two records share an id, the
        // later one replaces the earlier one.
        Map<String, MobDropData> mobMap = new LinkedHashMap<>();
        for (MobDropData mob : vanillaData.mobs) {
            mobMap.put(mob.mob, mob);
        }

        // ========== burning_zombie：热毒/烈焰体系 ==========
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:blaze", 0.08f, 1, 2, "minecraft:blaze_rod");
        // Chances and counts in this table are chosen here, not copied from the knowledge base;
        // the knowledge base only has to confirm that the named mob lists the item.
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:ghast", 0.04f, 1, 1, "minecraft:ghast_tear");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:magma_cube", 0.06f, 1, 2, "minecraft:magma_cream");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:wither_skeleton", 0.015f, 1, 1, "minecraft:wither_skeleton_skull");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:zombified_piglin", 0.15f, 1, 3, "minecraft:gold_nugget");
        // One mob can feed several entries; zombified_piglin gives both nuggets and ingots here,
        // each with its own chance and count.
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:zombified_piglin", 0.020f, 1, 1, "minecraft:gold_ingot");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:blaze", 0.12f, 1, 2, "minecraft:glowstone_dust");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:wither_skeleton", 0.12f, 1, 2, "minecraft:coal");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:ghast", 0.15f, 1, 2, "minecraft:gunpowder");
        // The same item can sit in more than one zombie's table; nether_star also appears under
        // elite_zombie, and autoAssignUnassigned treats both as already assigned.
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:wither", 0.0003f, 1, 1, "minecraft:nether_star");

        // 疣猪兽：猪肉/皮革 0.05
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:hoglin", 0.05f, 1, 2, "minecraft:porkchop");
        addToPartition(partitions, "burning_zombie", mobMap, vanillaData, "minecraft:hoglin", 0.05f, 1, 2, "minecraft:leather");

        // ========== poison_zombie：蜘蛛/女巫体系 ==========
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:spider", 0.05f, 1, 1, "minecraft:spider_eye");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:spider", 0.250f, 1, 2, "minecraft:string");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:slime", 0.08f, 1, 2, "minecraft:slime_ball");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:witch", 0.08f, 1, 2, "minecraft:glass_bottle");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:witch", 0.10f, 1, 3, "minecraft:redstone");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:witch", 0.08f, 1, 2, "minecraft:sugar");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:witch", 0.05f, 1, 2, "minecraft:glowstone_dust");
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:witch", 0.10f, 1, 2, "minecraft:gunpowder");
        // 骷髅：骨头 0.4
        addToPartition(partitions, "poison_zombie", mobMap, vanillaData, "minecraft:skeleton", 0.4f, 1, 3, "minecraft:bone");

        // ========== fast_zombie：骷髅/幻翼/亡灵体系 ==========
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:skeleton", 0.5f, 1, 3, "minecraft:bone");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:skeleton", 0.35f, 1, 3, "minecraft:arrow");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:phantom", 0.03f, 1, 1, "minecraft:phantom_membrane");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:creeper", 0.15f, 2, 4, "minecraft:gunpowder");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:guardian", 0.03f, 1, 2, "minecraft:prismarine_shard");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:guardian", 0.02f, 1, 2, "minecraft:prismarine_crystals");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:guardian", 0.03f, 1, 1, "minecraft:cod");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:elder_guardian", 0.015f, 1, 1, "minecraft:sponge");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:creeper", 0.008f, 1, 1, "minecraft:creeper_head");
        addToPartition(partitions, "fast_zombie", mobMap, vanillaData, "minecraft:bogged", 0.03f, 1, 2, "minecraft:tipped_arrow");

        // ========== elite_zombie：末影/守卫者/远古体系 ==========
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:enderman", 0.15f, 1, 2, "minecraft:ender_pearl");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:drowned", 0.025f, 1, 1, "minecraft:trident");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:drowned", 0.020f, 1, 1, "minecraft:nautilus_shell");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:evoker", 0.005f, 1, 1, "minecraft:totem_of_undying");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:evoker", 0.020f, 1, 1, "minecraft:emerald");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:shulker", 0.03f, 1, 1, "minecraft:shulker_shell");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:warden", 0.008f, 1, 1, "minecraft:sculk_catalyst");
        // echo_shard goes through addCustomToPartition, which does not require the warden record
        // to list it as a drop; only the warden's spawn dimensions are read.
        addCustomToPartition(partitions, "elite_zombie", vanillaData, "minecraft:echo_shard", 0.015f, 1, 1,
                List.of("minecraft:warden"));
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:creeper", 0.003f, 1, 1, "minecraft:music_disc_13");
        addToPartition(partitions, "elite_zombie", mobMap, vanillaData, "minecraft:wither", 0.0003f, 1, 1, "minecraft:nether_star");

        // ========== summoner_zombie：灾厄/旋风人/嘎枝体系 ==========
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:pillager", 0.015f, 1, 1, "minecraft:ominous_banner");
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:pillager", 0.010f, 1, 1, "minecraft:crossbow");
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:ravager", 0.008f, 1, 1, "minecraft:saddle");
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:breeze", 0.05f, 1, 2, "minecraft:wind_charge");
        // Same custom path as echo_shard: trial_key is attached to breeze without checking
        // breeze's drop list.
        addCustomToPartition(partitions, "summoner_zombie", vanillaData, "minecraft:trial_key", 0.003f, 1, 1,
                List.of("minecraft:breeze"));
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:creaking", 0.02f, 1, 1, "minecraft:creaking_heart");
        addToPartition(partitions, "summoner_zombie", mobMap, vanillaData, "minecraft:wither_skeleton", 0.12f, 1, 2, "minecraft:coal");

        // Entries still carry their source mob ids at this point; applyWhitelistFilter needs them
        // before they are reduced to plain ZombieLootEntry lists.
        return partitions;
    }

    /**
     * 将 vanilla_mob_drops.json 中所有未被显式分配的掉落物品分配到某只僵尸的专属池。
     * 基于物品 ID 的确定性哈希，确保每次启动/重载分配结果一致（不依赖随机源）。
     */
    private static void autoAssignUnassigned(Map<String, List<LootWithSources>> partitions,
                                             VanillaMobDropsData vanillaData) {
        // 收集已被显式分配的物品 ID
        Set<String> assignedItems = new LinkedHashSet<>();
        // Ids are rebuilt from registry keys so they compare in the same namespace:path form that
        // the knowledge base uses.
        for (ZombieLootEntry entry : commonPool) {
            assignedItems.add(BuiltInRegistries.ITEM.getKey(entry.item()).toString());
        }
        for (List<LootWithSources> entries : partitions.values()) {
            for (LootWithSources ls : entries) {
                assignedItems.add(BuiltInRegistries.ITEM.getKey(ls.entry.item()).toString());
            }
        }

        // 扫描知识库，找出未分配物品
        int autoAssignedCount = 0;
        for (MobDropData mob : vanillaData.mobs) {
            if (mob.drops == null) continue;
            for (VanillaDrop drop : mob.drops) {
                // Besides hand-assigned items, this also skips an item that an earlier mob in file
                // order already handed to a zombie, so the first listing mob becomes its only
                // source.
                if (assignedItems.contains(drop.item)) continue;

                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(drop.item));
                if (!isValidItem(item)) continue;

                // 基于物品 ID 的确定性哈希选择专属池（确保每次重载结果一致）
                int idx = Math.abs(drop.item.hashCode()) % ZOMBIE_TYPES.size();
                // String.hashCode is defined by the Java language specification, so the same id
                // lands on the same zombie every run. With six types, an id whose hash is 14 gives
                // 14 % 6 = 2, which is poison_zombie.
                String zombieType = ZOMBIE_TYPES.get(idx);

                // The dimension considers every mob that drops this item, while the source list
                // below keeps only the first such mob.
                String dimension = computeDimension(drop.item, mob, vanillaData);
                // Counts are clamped: minCount 0 with maxCount 0 becomes 1 and 1, and minCount 3
                // with maxCount 2 becomes 3 and 3.
                int min = Math.max(1, drop.minCount);
                int max = Math.max(min, drop.maxCount);

                // Unlike table entries, an auto-assigned entry uses the knowledge base's own
                // dropChance.
                partitions.get(zombieType).add(new LootWithSources(
                        new ZombieLootEntry(item, drop.dropChance, min, max, dimension),
                        List.of(mob.mob)
                ));
                assignedItems.add(drop.item); // 标记已处理，防止重复
                autoAssignedCount++;
            }
        }

        if (autoAssignedCount > 0) {
            ZombiesEverywhere.LOGGER.info(
                    "[LootManager] 自动分配了 {} 个知识库物品到僵尸专属池（确定性哈希）",
                    autoAssignedCount
            );
        }
    }

    /**
     * 若知识库中该生物确有此掉落，则按给定概率和数量挂到指定僵尸的专属池。
     */
    private static void addToPartition(Map<String, List<LootWithSources>> partitions,
                                        String zombieType,
                                        Map<String, MobDropData> mobMap,
                                        VanillaMobDropsData vanillaData,
                                        String mobId, float chance, int min, int max, String itemId) {
        // A mob missing from the knowledge base, or listed without drops, makes the whole table
        // row a no-op.
        MobDropData mob = mobMap.get(mobId);
        if (mob == null || mob.drops == null) return;

        boolean found = false;
        // Only the item's presence is checked; that record's chance and counts are ignored in
        // favour of the arguments.
        for (VanillaDrop drop : mob.drops) {
            if (itemId.equals(drop.item)) {
                found = true;
                break;
            }
        }
        if (!found) return;

        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        if (!isValidItem(item)) return;

        // Passing the looked-up record lets its dimensions seed the set, which every other mob
        // dropping the item then widens.
        String dimension = computeDimension(itemId, mob, vanillaData);

        // The source list is just this one mob, so the whitelist filter removes the entry exactly
        // when that mob is whitelisted.
        partitions.get(zombieType).add(new LootWithSources(
                new ZombieLootEntry(item, chance, min, max, dimension),
                List.of(mobId)
        ));
    }

    /**
     * Adds an entry for an item attributed to the given mobs without checking any mob's drop list.
     * The dimension is the union of those mobs' spawn dimensions: none, or two or more, give any;
     * exactly one gives that dimension.
     */
    private static void addCustomToPartition(Map<String, List<LootWithSources>> partitions,
                                               String zombieType, VanillaMobDropsData vanillaData,
                                               String itemId, float chance, int min, int max,
                                               List<String> sourceMobs) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        if (!isValidItem(item)) return;

        Set<String> allDims = new LinkedHashSet<>();
        for (MobDropData mob : vanillaData.mobs) {
            // Mobs without spawnDimensions add nothing; if no source has any, the result below is
            // any.
            if (!sourceMobs.contains(mob.mob) || mob.spawnDimensions == null) continue;
            allDims.addAll(mob.spawnDimensions);
        }

        String dimension;
        if (allDims.isEmpty() || allDims.size() >= 2) {
            dimension = "any";
        } else {
            dimension = allDims.iterator().next();
        }

        partitions.get(zombieType).add(new LootWithSources(
                new ZombieLootEntry(item, chance, min, max, dimension),
                sourceMobs != null ? sourceMobs : List.of()
        ));
    }

    /**
     * Gathers the spawn dimensions of the source mob and of every other mob whose drop list
     * contains the item, then reduces them to one string. Example: a source that spawns only in
     * minecraft:the_nether, with no other dropper, gives minecraft:the_nether; add one overworld
     * dropper and the set has two members, giving any.
     */
    private static String computeDimension(String itemId, MobDropData sourceMob,
                                            VanillaMobDropsData vanillaData) {
        Set<String> dimensions = new LinkedHashSet<>();
        if (sourceMob.spawnDimensions != null) {
            dimensions.addAll(sourceMob.spawnDimensions);
        }

        for (MobDropData mob : vanillaData.mobs) {
            // The identity comparison skips the source record itself, whose dimensions were
            // already added above.
            if (mob == sourceMob) continue;
            if (mob.spawnDimensions == null || mob.drops == null) continue;
            for (VanillaDrop drop : mob.drops) {
                if (itemId.equals(drop.item)) {
                    dimensions.addAll(mob.spawnDimensions);
                    // One matching drop is enough per mob; further entries for the same item would
                    // add nothing new.
                    break;
                }
            }
        }

        // An empty set also yields any, so an item with no dimension data is never restricted.
        if (dimensions.size() >= 2) return "any";
        if (dimensions.isEmpty()) return "any";
        return dimensions.iterator().next();
    }

    private static void applyWhitelistFilter(Map<String, List<LootWithSources>> partitions) {
        // Copied into a HashSet for constant-time membership checks in the loop below.
        Set<String> whitelistedMobs = new HashSet<>(SpawnWhitelistConfig.getWhitelist());

        // Iterates the fixed type list, so the cache gets a list for all six types, empty ones
        // included.
        for (String zombieType : ZOMBIE_TYPES) {
            List<LootWithSources> raw = partitions.getOrDefault(zombieType, List.of());
            List<ZombieLootEntry> enabled = new ArrayList<>();
            int filteredCount = 0;

            for (LootWithSources ls : raw) {
                // 来源生物全部在白名单中的条目被剔除
                if (!ls.sourceMobs.isEmpty()) {
                    boolean allAllowed = true;
                    for (String src : ls.sourceMobs) {
                        if (!whitelistedMobs.contains(src)) {
                            allAllowed = false;
                            break;
                        }
                    }
                    if (allAllowed) {
                        filteredCount++;
                        continue;
                    }
                }
                enabled.add(ls.entry);
            }

            // Replaces any earlier list for the type; this stored list is what getSpecificEntries
            // filters on each call.
            specificPoolCache.put(zombieType, enabled);

            if (filteredCount > 0) {
                ZombiesEverywhere.LOGGER.info(
                        "[LootManager] {}: 白名单过滤 {} 个条目，剩余 {}",
                        zombieType, filteredCount, enabled.size()
                );
            }
        }
    }

    /**
     * 生成每只僵尸的外部 loot.json——通用池 + 该僵尸专属池全展开，纯外部参考。
     * 游戏逻辑不读此文件。
     */
    private static void generatePerZombieConfigs() {
        // Files are rebuilt from the in-memory pools on every init and reload, so hand edits to
        // them do not survive.
        for (String zombieType : ZOMBIE_TYPES) {
            // The try is per zombie, so a failure writing one folder is logged and the remaining
            // types are still written.
            try {
                Path dir = LOOT_DIR.resolve(zombieType);
                Files.createDirectories(dir);
                Path file = dir.resolve(PER_ZOMBIE_FILENAME);

                JsonObject root = new JsonObject();
                root.addProperty("zombie_type", zombieType);

                // common: 通用池全部条目（共享）
                JsonArray commonArr = new JsonArray();
                for (ZombieLootEntry entry : commonPool) {
                    commonArr.add(entryToJson(entry));
                }
                root.add("common", commonArr);

                // specific: 该僵尸专属池条目
                JsonArray specificArr = new JsonArray();
                List<ZombieLootEntry> specific = specificPoolCache.getOrDefault(zombieType, List.of());
                for (ZombieLootEntry entry : specific) {
                    specificArr.add(entryToJson(entry));
                }
                root.add("specific", specificArr);

                // writeString with no open options creates the file or truncates an existing one.
                Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
            } catch (Exception e) {
                ZombiesEverywhere.LOGGER.error(
                        "[LootManager] 无法生成 {} 的外部配置: {}", zombieType, e.getMessage()
                );
            }
        }
        ZombiesEverywhere.LOGGER.info(
                "[LootManager] 已生成 {} 个僵尸的外部 {} 至 {}",
                ZOMBIE_TYPES.size(), PER_ZOMBIE_FILENAME, LOOT_DIR
        );
    }

    /** 将单个掉落条目转为 JSON 对象 */
    private static JsonObject entryToJson(ZombieLootEntry entry) {
        JsonObject obj = new JsonObject();
        // The keys match the snake_case names that the knowledge base uses for its drop fields.
        obj.addProperty("item", BuiltInRegistries.ITEM.getKey(entry.item()).toString());
        obj.addProperty("drop_chance", entry.dropChance());
        obj.addProperty("min_count", entry.minCount());
        obj.addProperty("max_count", entry.maxCount());
        obj.addProperty("dimension", entry.dimension());
        return obj;
    }

    /**
     * Keeps entries marked any plus those whose dimension equals the argument exactly, so a null
     * argument matches only any entries. The result is an unmodifiable list, so callers cannot
     * change the pools through it.
     */
    private static List<ZombieLootEntry> filterByDimension(List<ZombieLootEntry> entries, String dimension) {
        if (entries.isEmpty()) return List.of();
        List<ZombieLootEntry> matched = new ArrayList<>();
        for (ZombieLootEntry entry : entries) {
            if ("any".equals(entry.dimension()) || entry.dimension().equals(dimension)) {
                matched.add(entry);
            }
        }
        return Collections.unmodifiableList(matched);
    }

    // ========== vanilla_mob_drops.json 加载 ==========

    private static VanillaMobDropsData loadVanillaMobDrops() {
        // The external copy wins whenever it exists, so editing it changes the assignments on the
        // next init or reload.
        Path externalPath = LOOT_DIR.resolve(EXTERNAL_VANILLA_DROPS);

        if (Files.exists(externalPath)) {
            try (Reader reader = Files.newBufferedReader(externalPath, StandardCharsets.UTF_8)) {
                VanillaMobDropsData data = GSON.fromJson(reader, VanillaMobDropsData.class);
                ZombiesEverywhere.LOGGER.info("[LootManager] 从外部加载知识库: {}", externalPath);
                return data;
            } catch (Exception e) {
                // A read or parse failure falls through to the jar resource, whose copy then
                // overwrites the broken external file below.
                ZombiesEverywhere.LOGGER.error("[LootManager] 外部知识库损坏，尝试 jar 回退: {}", e.getMessage());
            }
        }

        // The class loader resolves the path from the classpath root, which is why it has no
        // leading slash.
        try (InputStream in = ZombieLootManager.class.getClassLoader().getResourceAsStream(JAR_VANILLA_DROPS)) {
            if (in == null) {
                ZombiesEverywhere.LOGGER.error("[LootManager] jar 中找不到 {}", JAR_VANILLA_DROPS);
                return null;
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            VanillaMobDropsData data = GSON.fromJson(json, VanillaMobDropsData.class);

            try {
                // Writes the parsed object back through GSON rather than the raw text, so the copy
                // is pretty-printed and holds only the fields these classes declare.
                Files.writeString(externalPath, GSON.toJson(data), StandardCharsets.UTF_8);
                ZombiesEverywhere.LOGGER.info("[LootManager] 已将知识库复制到: {}", externalPath);
            } catch (Exception e) {
                // Failing to write the copy is only a warning; the already parsed data is still
                // returned.
                ZombiesEverywhere.LOGGER.warn("[LootManager] 无法复制知识库到外部: {}", e.getMessage());
            }

            return data;
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.error("[LootManager] 加载 jar 内知识库失败: {}", e.getMessage(), e);
            return null;
        }
    }

    // ========== 内部数据结构 ==========

    private static class VanillaMobDropsData {
        /**
         * Never read by the code, but declared so it survives the round trip into the external
         * copy.
         */
        @SuppressWarnings("unused") String comment;
        /**
         * Order matters: autoAssignUnassigned walks the mobs in this order, and the first mob
         * listing an unassigned item becomes its source.
         */
        List<MobDropData> mobs;
    }

    private static class MobDropData {
        String mob;
        /**
         * Either list may be absent from the JSON and then stays null; the loops above skip such
         * mobs.
         */
        List<String> spawnDimensions;
        List<VanillaDrop> drops;
    }

    private static class VanillaDrop {
        String item;
        /**
         * Used only for auto-assigned items; table entries supply their own chance and counts.
         */
        float dropChance;
        int minCount;
        int maxCount;
        @SuppressWarnings("unused") String note;
    }

    /**
     * Keeps the source mob ids next to each pool entry only until applyWhitelistFilter, which
     * stores the bare entries.
     */
    private static class LootWithSources {
        final ZombieLootEntry entry;
        final List<String> sourceMobs;
        LootWithSources(ZombieLootEntry entry, List<String> sourceMobs) {
            this.entry = entry;
            this.sourceMobs = sourceMobs;
        }
    }
}
