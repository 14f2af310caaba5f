/*
 * Keeps a registry of named reloadable configs and runs their reloaders on request, turning each
 * outcome into a ReloadResult. Callers first register a key with a reloader. reload then runs one
 * entry, or every entry when the key is "all" in any letter case. doReload turns a false return or
 * a thrown exception into a failed result with a fixed message.
 */
package com.bratetra.zombies_everywhere.filemanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可重载配置注册中心。
 *
 * <p>通过 {@link #reload(String)} 按 key 分发重载，key 为 {@code all} 时重载全部已注册配置。
 */
public final class ConfigReloadManager {

    private ConfigReloadManager() {}

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    public record RegisteredConfig(
        String key,
        String displayName,
        String description,
        ReloadableConfig reloader
    ) {}

    public record ReloadResult(String key, String displayName, boolean success, String message) {}

    /**
     * The map keeps insertion order, so reloadAll and keys report configs in the order they were
     * registered. Registering an existing key again replaces its entry but keeps its original
     * position.
     */
    private static final Map<String, RegisteredConfig> REGISTRY = new LinkedHashMap<>();

    public static void register(String key, String displayName, String description, ReloadableConfig reloader) {
        if (key == null || key.isBlank()) throw new IllegalArgumentException("Reloadable config key must not be blank");
        if (reloader == null) throw new IllegalArgumentException("Reloadable config reloader must not be null");
        REGISTRY.put(key, new RegisteredConfig(key, displayName, description, reloader));
        LOGGER.debug("[ConfigReload] Registered reloadable config: {} ({})", key, displayName);
    }

    public static List<ReloadResult> reload(String key) {
        // This check runs before the lookup, so a config registered under the key "all" can only
        // be reached through reloadAll.
        if ("all".equalsIgnoreCase(key)) return reloadAll();
        RegisteredConfig config = REGISTRY.get(key);
        if (config == null) {
            // An unknown key, including null, yields one failed result that uses the key as its
            // display name and lists every registered key.
            return List.of(new ReloadResult(key, key, false,
                "未知配置键，可用: " + String.join(", ", REGISTRY.keySet())));
        }
        return List.of(doReload(config));
    }

    public static List<ReloadResult> reloadAll() {
        List<ReloadResult> results = new ArrayList<>(REGISTRY.size());
        for (RegisteredConfig config : REGISTRY.values()) {
            results.add(doReload(config));
        }
        return results;
    }

    public static Set<String> keys() {
        // This is a read-only view rather than a copy, so it also shows configs registered later;
        // configs() instead returns a fixed snapshot.
        return Collections.unmodifiableSet(REGISTRY.keySet());
    }

    public static List<RegisteredConfig> configs() {
        return List.copyOf(REGISTRY.values());
    }

    private static ReloadResult doReload(RegisteredConfig config) {
        boolean success = false;
        try {
            // Any exception from the reloader is logged with its stack trace and then treated the
            // same as a false return.
            success = config.reloader().reload();
        } catch (Exception e) {
            LOGGER.error("[ConfigReload] {} ({}) reload exception: {}",
                config.displayName(), config.key(), e.getMessage(), e);
        }
        String msg = success
            ? "重载成功"
            : "重载失败（配置文件不可用：已备份为 .bak 时间戳文件并恢复默认，详见日志）";
        if (success) {
            LOGGER.info("[ConfigReload] {} ({}) reloaded", config.displayName(), config.key());
        } else {
            LOGGER.warn("[ConfigReload] {} ({}) reload failed", config.displayName(), config.key());
        }
        return new ReloadResult(config.key(), config.displayName(), success, msg);
    }
}
