package com.bratetra.zombies_everywhere.filemanager;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages loading/saving/caching of entity configurations.
 * Configs are stored as JSON files in the given config directory.
 */
public class EntityTypeConfigManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    private final Path configDir;
    /**
     * Plain HashMap, not synchronized; access is expected from one thread.
     */
    private final Map<String, EntityTypeConfig> cache = new HashMap<>();

    public EntityTypeConfigManager(@NotNull Path configDir) {
        this.configDir = configDir;
    }

    /**
     * Load config for an entity. Returns cached copy if available.
     * Creates a default config if the file doesn't exist.
     */
    public EntityTypeConfig load(String entityKey) {
        EntityTypeConfig config = cache.get(entityKey);
        // Not computeIfAbsent: on a miss loadFromDisk may save() into this same map.
        if (config == null) cache.put(entityKey, config = loadFromDisk(entityKey));
        return config;
    }

    /**
     * Save config for an entity and update cache.
     */
    public void save(String entityKey, EntityTypeConfig config) {
        // The key becomes the file name directly, so it must be a valid file name.
        Path file = configDir.resolve(entityKey + ".json");
        try {
            Files.createDirectories(configDir);
            Files.writeString(file, config.toJson());
            // The cache is updated only after a successful write; on IO failure the in-memory
            // entry stays as it was.
            cache.put(entityKey, config);
            LOGGER.info("[FileManager] Saved config: {}", file);
        } catch (IOException e) {
            LOGGER.error("[FileManager] Failed to save config for {}: {}", entityKey, e.getMessage(), e);
        }
    }

    /**
     * Clear all cached configs.
     */
    public void invalidateCache() {
        cache.clear();
    }

    /**
     * Create default config files for the given entity keys if they don't exist.
     */
    public void ensureDefaultsExist(String... entityKeys) {
        for (String key : entityKeys) {
            Path file = configDir.resolve(key + ".json");
            // Existing files are never overwritten, even if they are malformed.
            if (!Files.exists(file)) {
                save(key, EntityTypeConfig.createDefault());
                LOGGER.info("[FileManager] Created default config: {}", file);
            }
        }
    }

    private EntityTypeConfig loadFromDisk(String entityKey) {
        Path file = configDir.resolve(entityKey + ".json");
        // A missing file gets a default that is also written to disk so it can be edited.
        if (!Files.exists(file)) {
            LOGGER.warn("[FileManager] Config not found for {}, using default", entityKey);
            EntityTypeConfig defaultCfg = EntityTypeConfig.createDefault();
            save(entityKey, defaultCfg);
            return defaultCfg;
        }
        try {
            String json = Files.readString(file);
            return EntityTypeConfig.fromJson(json);
        } catch (IOException | JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            LOGGER.error("[FileManager] Failed to load config for {}: {} — resetting to default", entityKey, e.getMessage());
            EntityTypeConfig defaultCfg = EntityTypeConfig.createDefault();
            save(entityKey, defaultCfg);
            return defaultCfg;
        }
    }
}
