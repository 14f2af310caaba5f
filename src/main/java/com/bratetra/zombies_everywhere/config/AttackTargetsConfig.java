/*
 * Keeps a whitelist of entity types read from the "attack_targets" array in attack_targets.json.
 * Call bindConfigDir before reload. reload records every listed id as a raw string, always adds
 * the player id, and resolves the non-player ids through the entity registry into the set that
 * isAttackTarget and the other getters consult. The player is kept only as an id and is never
 * resolved to an EntityType. A missing file is created with defaults. A broken file is backed up
 * and replaced with defaults, and reload then returns false.
 */
package com.bratetra.zombies_everywhere.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 攻击目标白名单配置
 *
 * 配置文件：attack_targets.json
 */
public final class AttackTargetsConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String CONFIG_FILE_NAME = "attack_targets.json";

    private static final List<String> DEFAULT_TARGETS = List.of(
            "minecraft:player",
            "minecraft:villager",
            "minecraft:iron_golem",
            "minecraft:snow_golem",
            "minecraft:wandering_trader",
            "touhou_little_maid:maid"
    );

    private static final AttackTargetsConfig INSTANCE = new AttackTargetsConfig();
    public static AttackTargetsConfig getInstance() { return INSTANCE; }
    private AttackTargetsConfig() {}

    /** 非玩家实体类型集合（已从 JSON 解析，运行时直接使用） */
    private Set<EntityType<?>> nonPlayerTargets = new HashSet<>();
    /** 完整的原始目标 ID 集合（含玩家） */
    private Set<String> rawTargetIds = new HashSet<>();

    /** 配置目录路径（由 bindConfigDir 写入） */
    private Path configDir;

    /**
     * isAttackTarget checks this flag. getNonPlayerTargets and hasNonPlayerTargets do not check
     * it, and before the first reload they see the initial empty set.
     */
    private boolean loaded = false;

    public void bindConfigDir(Path dir) {
        this.configDir = dir;
        LOGGER.debug("[AttackTargets] Config dir bound: {}", dir);
    }

    /**
     * 从配置目录加载/重载
     * 文件不存在时创建默认文件，否则从 JSON 读取
     */
    public boolean reload() {
        // Aborts without changing any state, so earlier targets remain.
        if (configDir == null) {
            LOGGER.error("[AttackTargets] Config dir not bound — reload aborted");
            return false;
        }
        Path configFile = configDir.resolve(CONFIG_FILE_NAME);

        if (!Files.exists(configFile)) {
            LOGGER.info("[AttackTargets] Config not found, creating default at {}", configFile);
            writeDefault(configDir);
            // The in-memory defaults load even if writing the file failed, because writeDefault
            // only logs its errors.
            loadDefaults();
            loaded = true;
            return true;
        }

        try {
            String json = Files.readString(configFile);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            // Requires the key to be present. A present but non-array value makes getAsJsonArray
            // throw, which is caught and leads to recovery.
            if (root == null || !root.has("attack_targets")) {
                LOGGER.error("[AttackTargets] Invalid config at {}, backing up and restoring default", configFile);
                return recoverFromBroken(configFile);
            }

            // Builds into fresh sets and assigns them only after the whole loop succeeds, so a
            // half-parsed list is never visible.
            Set<EntityType<?>> newTargets = new HashSet<>();
            Set<String> newRaw = new HashSet<>();
            JsonArray arr = root.getAsJsonArray("attack_targets");
            for (JsonElement elem : arr) {
                // A nested object, array or JSON null element throws here, and the whole file goes
                // to recovery.
                String id = elem.getAsString();
                newRaw.add(id);
                // Unknown or malformed ids still count in the raw set but not in the resolved set.
                // For example, ["minecraft:zombie", "x:unknown"] gives raw {zombie, unknown,
                // player} (3) and non-player {zombie} (1).
                if ("minecraft:player".equals(id)) continue;
                ResourceLocation rl = ResourceLocation.tryParse(id);
                if (rl != null) {
                    if (BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) {
                        newTargets.add(BuiltInRegistries.ENTITY_TYPE.get(rl));
                    } else {
                        LOGGER.warn("[AttackTargets] Unknown entity type: {}", id);
                    }
                } else {
                    LOGGER.warn("[AttackTargets] Invalid resource location: {}", id);
                }
            }

            // 始终包含玩家
            newRaw.add("minecraft:player");

            this.nonPlayerTargets = newTargets;
            this.rawTargetIds = newRaw;
            this.loaded = true;
            LOGGER.info("[AttackTargets] Loaded {} attack targets ({} non-player entities)", rawTargetIds.size(), nonPlayerTargets.size());
            return true;
        } catch (Exception e) {
            LOGGER.error("[AttackTargets] Invalid config ({}), backing up and restoring default: {}", configFile, e.toString());
            return recoverFromBroken(configFile);
        }
    }

    private boolean recoverFromBroken(Path configFile) {
        ConfigFileSupport.backupBroken(configFile);
        writeDefault(configDir);
        loadDefaults();
        loaded = true;
        return false;
    }

    /**
     * DEFAULT_TARGETS already contains the player id. Unlike reload, an unregistered default id is
     * skipped without a warning.
     */
    private void loadDefaults() {
        Set<String> newRaw = new LinkedHashSet<>(DEFAULT_TARGETS);
        Set<EntityType<?>> newTargets = new HashSet<>();
        for (String id : DEFAULT_TARGETS) {
            if ("minecraft:player".equals(id)) continue;
            ResourceLocation rl = ResourceLocation.tryParse(id);
            if (rl != null && BuiltInRegistries.ENTITY_TYPE.containsKey(rl)) {
                newTargets.add(BuiltInRegistries.ENTITY_TYPE.get(rl));
            }
        }
        this.rawTargetIds = newRaw;
        this.nonPlayerTargets = newTargets;
    }

    /**
     * Overwrites the existing file with the defaults and swallows write errors after logging them.
     */
    private void writeDefault(Path configDir) {
        try {
            Files.createDirectories(configDir);
            JsonObject root = new JsonObject();
            JsonArray arr = new JsonArray();
            for (String id : DEFAULT_TARGETS) arr.add(id);
            root.add("attack_targets", arr);
            Files.writeString(configDir.resolve(CONFIG_FILE_NAME), GSON.toJson(root));
            LOGGER.info("[AttackTargets] Created default config");
        } catch (Exception e) {
            LOGGER.error("[AttackTargets] Failed to write default config: {}", e.getMessage());
        }
    }

    /**
     * 判断实体类型是否在攻击目标白名单中
     * 玩家不通过 EntityType 判断，由调用方自行处理
     */
    public boolean isAttackTarget(EntityType<?> type) {
        // Before any reload, every type is reported as not a target, even the default ones.
        if (!loaded) return false;
        return nonPlayerTargets.contains(type);
    }

    /**
     * 获取非玩家攻击目标集合（只读）
     */
    public Set<EntityType<?>> getNonPlayerTargets() {
        // Returns a read-only view of the current set, not a copy. A later reload replaces the
        // field, so a view taken earlier keeps showing the old set.
        return Collections.unmodifiableSet(nonPlayerTargets);
    }

    /**
     * 是否有非玩家攻击目标
     */
    public boolean hasNonPlayerTargets() {
        return !nonPlayerTargets.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }
}
