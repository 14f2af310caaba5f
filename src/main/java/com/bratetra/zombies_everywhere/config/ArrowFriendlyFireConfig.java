/*
 * Loads a JSON table that maps each shooter entity type to the entity types its arrows must not
 * hurt, and answers isExempt queries from that table. Call bindConfigDir before reload. reload
 * reads arrow_friendly_fire.json, turns its string ids into registry entity types through
 * parseExemptions, and installs the result with apply. If the file is missing, reload first writes
 * the built-in defaults. If the file is unreadable or malformed, recoverFromBroken backs it up,
 * rewrites the defaults, applies them and returns false. All callers share one singleton instance.
 */
package com.bratetra.zombies_everywhere.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;
import com.bratetra.zombies_everywhere.filemanager.ReloadableConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 箭矢友军保护配置
 *
 * JSON 格式：{ "enabled": true, "exemptions": { "射手实体ID": ["免疫目标ID1", "目标ID2", ...] } }
 * 支持任意实体类型，加载时解析一次，运行时查 Set.contains()
 *
 * 配置文件：arrow_friendly_fire.json
 */
public final class ArrowFriendlyFireConfig implements ReloadableConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("ZombiesEverywhere");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String CONFIG_FILE_NAME = "arrow_friendly_fire.json";

    /**
     * Default table as raw string ids. They are resolved against the entity registry only when
     * applied, so a shooter or target with no registered type is dropped at that point.
     */
    private static final Map<String, List<String>> DEFAULT_EXEMPTIONS = defaultExemptions();

    private static final ArrowFriendlyFireConfig INSTANCE = new ArrowFriendlyFireConfig();
    public static ArrowFriendlyFireConfig getInstance() { return INSTANCE; }
    private ArrowFriendlyFireConfig() {}

    /**
     * Until the first reload the table is empty, so isExempt answers false for every pair.
     */
    private boolean enabled = true;
    private Map<EntityType<?>, Set<EntityType<?>>> exemptions = new HashMap<>();

    private Path configDir;
    /**
     * Only apply sets this flag. A reload aborted for an unbound directory leaves it unchanged.
     */
    private boolean loaded = false;

    public void bindConfigDir(Path dir) {
        this.configDir = dir;
    }

    @Override
    public boolean reload() {
        // Returns before touching any state, so the previously applied table stays in effect.
        if (configDir == null) {
            LOGGER.error("[ArrowFriendlyFire] Config dir not bound — reload aborted");
            return false;
        }
        Path configFile = configDir.resolve(CONFIG_FILE_NAME);
        if (!Files.exists(configFile)) {
            LOGGER.info("[ArrowFriendlyFire] Config not found, creating default at {}", configFile);
            writeDefault(configDir);
            // Keeps the current enabled flag and replaces only the exemptions with the defaults.
            // This runs even if writeDefault failed, because that method logs the error and does
            // not throw.
            apply(enabled, parseExemptions(defaultExemptionsAsJson()));
            return true;
        }
        try {
            String json = Files.readString(configFile);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Gson yields null for empty or whitespace-only input, so this branch handles an empty
            // file.
            if (root == null) {
                LOGGER.error("[ArrowFriendlyFire] Invalid config at {}, backing up and restoring default", configFile);
                return recoverFromBroken(configFile);
            }

            // A missing "enabled" key counts as true. A value that cannot be read as a boolean
            // throws, falls into the catch and triggers recovery.
            boolean newEnabled = !root.has("enabled") || root.get("enabled").getAsBoolean();
            // A missing "exemptions" key gives an empty table: the feature stays on but nothing is
            // exempt. A non-object value throws and leads to recovery.
            JsonObject exemptObj = root.has("exemptions")
                    ? root.getAsJsonObject("exemptions")
                    : new JsonObject();
            Map<EntityType<?>, Set<EntityType<?>>> newExemptions = parseExemptions(exemptObj);

            apply(newEnabled, newExemptions);
            LOGGER.info("[ArrowFriendlyFire] Loaded exemptions: {} shooter types", newExemptions.size());
            return true;
        } catch (Exception e) {
            LOGGER.error("[ArrowFriendlyFire] Invalid config ({}), backing up and restoring default: {}", configFile, e.toString());
            return recoverFromBroken(configFile);
        }
    }

    /**
     * Forces enabled back to true, then returns false even though usable defaults are active, so
     * the caller can tell that the file was rejected.
     */
    private boolean recoverFromBroken(Path configFile) {
        ConfigFileSupport.backupBroken(configFile);
        writeDefault(configDir);
        apply(true, parseExemptions(defaultExemptionsAsJson()));
        return false;
    }

    /**
     * Skips unknown shooter ids, ignores values that are not arrays, drops unresolvable targets
     * and omits any shooter left with no targets. For example, {"minecraft:zombie": ["bad id!"]}
     * produces no entry at all. An array element that is an object or array makes getAsString
     * throw, which sends the whole reload to recovery.
     */
    private Map<EntityType<?>, Set<EntityType<?>>> parseExemptions(JsonObject exemptObj) {
        Map<EntityType<?>, Set<EntityType<?>>> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : exemptObj.entrySet()) {
            EntityType<?> shooterType = resolveEntityType(entry.getKey());
            if (shooterType == null) continue;

            Set<EntityType<?>> targets = new LinkedHashSet<>();
            if (entry.getValue().isJsonArray()) {
                for (JsonElement el : entry.getValue().getAsJsonArray()) {
                    EntityType<?> targetType = resolveEntityType(el.getAsString());
                    if (targetType != null) targets.add(targetType);
                }
            }
            if (!targets.isEmpty()) result.put(shooterType, targets);
        }
        return result;
    }

    /**
     * Returns null for a malformed id and for a well-formed id with no registered type. The
     * containsKey check stops an unknown id from resolving to whatever the registry returns for
     * missing keys.
     */
    private EntityType<?> resolveEntityType(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) {
            return BuiltInRegistries.ENTITY_TYPE.get(rl);
        }
        return null;
    }

    private void apply(boolean newEnabled, Map<EntityType<?>, Set<EntityType<?>>> newExemptions) {
        this.enabled = newEnabled;
        // The outer map is copied and swapped in with a single assignment. The inner target sets
        // are the ones parseExemptions built, not copies.
        this.exemptions = new HashMap<>(newExemptions);
        this.loaded = true;
    }

    /**
     * Converts the defaults into the same JSON shape the file uses, so defaults and file contents
     * go through the same parseExemptions path.
     */
    private static JsonObject defaultExemptionsAsJson() {
        JsonObject exemptObj = new JsonObject();
        for (Map.Entry<String, List<String>> e : DEFAULT_EXEMPTIONS.entrySet()) {
            exemptObj.add(e.getKey(), GSON.toJsonTree(new ArrayList<>(e.getValue())));
        }
        return exemptObj;
    }

    /**
     * Overwrites any existing file. Errors are logged and swallowed, and callers still apply the
     * defaults in memory.
     */
    private void writeDefault(Path configDir) {
        try {
            Files.createDirectories(configDir);
            JsonObject root = new JsonObject();
            root.addProperty("enabled", true);
            root.add("exemptions", defaultExemptionsAsJson());
            Files.writeString(configDir.resolve(CONFIG_FILE_NAME), GSON.toJson(root));
            LOGGER.info("[ArrowFriendlyFire] Created default config");
        } catch (Exception e) {
            LOGGER.error("[ArrowFriendlyFire] Failed to write default config: {}", e.getMessage());
        }
    }

    /**
     * 判定射手对该目标的伤害是否被豁免
     * 按射手实体类型查表，HashMap 查找
     */
    public boolean isExempt(Entity shooter, Entity target) {
        // A disabled config or a null shooter or target means not exempt, so the damage goes
        // through.
        if (!enabled || shooter == null || target == null) return false;
        // The lookup is one-way and keyed by shooter type. With the defaults, a maid hitting a
        // player is exempt, but a player hitting a player finds only maid in the player's set and
        // returns false.
        Set<EntityType<?>> protectedTypes = exemptions.get(shooter.getType());
        return protectedTypes != null && protectedTypes.contains(target.getType());
    }

    public boolean isEnabled() { return enabled; }

    public boolean isLoaded() { return loaded; }

    private static Map<String, List<String>> defaultExemptions() {
        // LinkedHashMap keeps insertion order, so the written default file lists the maid shooter
        // first.
        Map<String, List<String>> map = new LinkedHashMap<>();
        map.put("touhou_little_maid:maid", List.of("minecraft:player", "touhou_little_maid:maid"));
        map.put("minecraft:player", List.of("touhou_little_maid:maid"));
        return map;
    }
}
