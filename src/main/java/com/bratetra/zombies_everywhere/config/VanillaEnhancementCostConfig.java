/*
 * Holds the enhancement cost for each vanilla weapon and armor piece, keyed by item id and read
 * from the "costs" object in costs.json. reload parses strictly: one bad key or non-primitive
 * value rejects the whole file into recovery. It raises every value to at least 1, rejects an
 * empty table, and fills in built-in defaults for any id the file omits. getCost looks in the
 * loaded table, then the built-in defaults, then the global Config value. The table starts as a
 * copy of the defaults, so costs are available before the first reload.
 */
package com.bratetra.zombies_everywhere.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;
import com.bratetra.zombies_everywhere.filemanager.ReloadableConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 原版武器装甲强化花费配置
 *
 * 配置文件：costs.json
 */
public final class VanillaEnhancementCostConfig implements ReloadableConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("ZombiesEverywhere");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String CONFIG_FILE_NAME = "costs.json";

    /**
     * Must stay declared above INSTANCE. The instance field initializer copies this map during
     * construction, and if this were still null at that point the HashMap constructor would throw.
     */
    private static final Map<ResourceLocation, Integer> DEFAULT_COSTS = buildDefaults();

    private static final VanillaEnhancementCostConfig INSTANCE = new VanillaEnhancementCostConfig();
    public static VanillaEnhancementCostConfig getInstance() { return INSTANCE; }
    private VanillaEnhancementCostConfig() {}

    private Map<ResourceLocation, Integer> costs = new HashMap<>(DEFAULT_COSTS);
    private Path configDir;
    private boolean loaded = false;

    public void bindConfigDir(Path dir) {
        this.configDir = dir;
    }

    @Override
    public boolean reload() {
        // Aborts without touching state, so the current costs, initially the defaults, stay in
        // use.
        if (configDir == null) {
            LOGGER.error("[VanillaEnhance] Config dir not bound — reload aborted");
            return false;
        }
        Path configFile = configDir.resolve(CONFIG_FILE_NAME);
        if (!Files.exists(configFile)) {
            LOGGER.info("[VanillaEnhance] Cost config not found, creating default at {}", configFile);
            writeDefault(configDir);
            costs = new HashMap<>(DEFAULT_COSTS);
            loaded = true;
            return true;
        }
        try {
            String json = Files.readString(configFile);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // A missing "costs" key goes to recovery. A non-object value throws in getAsJsonObject
            // and reaches the same recovery through the catch.
            if (root == null || !root.has("costs")) {
                LOGGER.error("[VanillaEnhance] Invalid cost config at {}, backing up and restoring default", configFile);
                return recoverFromBroken(configFile);
            }
            Map<ResourceLocation, Integer> newCosts = new HashMap<>();
            JsonObject costsObj = root.getAsJsonObject("costs");
            for (Map.Entry<String, JsonElement> entry : costsObj.entrySet()) {
                ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
                // A key with no namespace, such as "iron_sword", parses as minecraft:iron_sword.
                // An unparsable key, or an object or array value, throws, and the whole file is
                // discarded into recovery.
                if (id == null || !entry.getValue().isJsonPrimitive()) {
                    throw new IllegalArgumentException("invalid cost entry: " + entry.getKey());
                }
                // A string value that is not numeric throws NumberFormatException and also leads
                // to recovery.
                int value = entry.getValue().getAsInt();
                // Values below 1 are raised to 1, so 0 and -5 both become 1.
                newCosts.put(id, Math.max(1, value));
            }
            // An empty "costs" object is treated as broken rather than as "use all defaults".
            if (newCosts.isEmpty()) {
                LOGGER.error("[VanillaEnhance] Empty cost config at {}, backing up and restoring default", configFile);
                return recoverFromBroken(configFile);
            }
            // File values win and omitted defaults are kept. For example, {"minecraft:iron_sword":
            // 100} yields iron_sword at 100 plus the other 19 defaults, 20 entries in all. Adding
            // "minecraft:bow": 50 makes 21.
            for (Map.Entry<ResourceLocation, Integer> e : DEFAULT_COSTS.entrySet()) {
                newCosts.putIfAbsent(e.getKey(), e.getValue());
            }
            costs = newCosts;
            loaded = true;
            LOGGER.info("[VanillaEnhance] Loaded {} cost entries", costs.size());
            return true;
        } catch (Exception e) {
            LOGGER.error("[VanillaEnhance] Invalid cost config ({}), backing up and restoring default: {}", configFile, e.toString());
            return recoverFromBroken(configFile);
        }
    }

    private boolean recoverFromBroken(Path configFile) {
        ConfigFileSupport.backupBroken(configFile);
        writeDefault(configDir);
        // Returns false after restoring defaults, so the caller can tell the file was rejected.
        costs = new HashMap<>(DEFAULT_COSTS);
        loaded = true;
        return false;
    }

    /**
     * Overwrites any existing file. Write errors are logged and swallowed, and callers still set
     * the in-memory defaults.
     */
    private void writeDefault(Path configDir) {
        try {
            Files.createDirectories(configDir);
            JsonObject root = new JsonObject();
            JsonObject costsObj = new JsonObject();
            for (Map.Entry<ResourceLocation, Integer> e : DEFAULT_COSTS.entrySet()) {
                costsObj.addProperty(e.getKey().toString(), e.getValue());
            }
            root.add("costs", costsObj);
            Files.writeString(configDir.resolve(CONFIG_FILE_NAME), GSON.toJson(root));
            LOGGER.info("[VanillaEnhance] Created default cost config");
        } catch (Exception e) {
            LOGGER.error("[VanillaEnhance] Failed to write default cost config: {}", e.getMessage());
        }
    }

    /** 获取原版物品花费，未配置时返回默认值 */
    public int getCost(ResourceLocation vanillaItemId) {
        Integer cost = costs.get(vanillaItemId);
        if (cost != null) return cost;
        Integer fallback = DEFAULT_COSTS.get(vanillaItemId);
        if (fallback != null) return fallback;
        // An id found in neither table falls back to the global Config value, which is read on
        // every call.
        return Config.VANILLA_ENHANCE_DEFAULT_COST.get();
    }

    public boolean isLoaded() { return loaded; }

    /**
     * 构建默认花费表
     */
    private static Map<ResourceLocation, Integer> buildDefaults() {
        // A plain HashMap, so the written default file lists entries in hash order, not in the
        // grouped order below.
        Map<ResourceLocation, Integer> map = new HashMap<>();

        // ===== 武器 =====
        put(map, "iron_sword", 320);
        put(map, "golden_sword", 240);
        put(map, "diamond_sword", 360);
        put(map, "netherite_sword", 480);

        // ===== 铁装甲 =====
        put(map, "iron_helmet", 185);
        put(map, "iron_chestplate", 220);
        put(map, "iron_leggings", 200);
        put(map, "iron_boots", 165);

        // ===== 金装甲 =====
        put(map, "golden_helmet", 160);
        put(map, "golden_chestplate", 190);
        put(map, "golden_leggings", 175);
        put(map, "golden_boots", 150);

        // ===== 钻石装甲 =====
        put(map, "diamond_helmet", 235);
        put(map, "diamond_chestplate", 300);
        put(map, "diamond_leggings", 270);
        put(map, "diamond_boots", 210);

        // ===== 下界合金装甲 =====
        put(map, "netherite_helmet", 315);
        put(map, "netherite_chestplate", 420);
        put(map, "netherite_leggings", 370);
        put(map, "netherite_boots", 275);

        return map;
    }

    private static void put(Map<ResourceLocation, Integer> map, String path, int cost) {
        // Every default id goes in the minecraft namespace, so "iron_sword" becomes
        // minecraft:iron_sword.
        map.put(ResourceLocation.fromNamespaceAndPath("minecraft", path), cost);
    }
}
