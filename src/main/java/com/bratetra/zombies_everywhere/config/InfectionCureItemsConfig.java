/*
 * Decides which item stacks count as infection cures, using the "cure_items" array in
 * cure_items.json. reload resolves each listed id against the item registry and stores the result
 * as an immutable set. A missing file is created with the defaults. A malformed file is backed up
 * and replaced with the defaults, and reload then returns false. Before any reload, isCureItem and
 * itemCount use a fallback set built lazily from the same defaults, so queries get default answers
 * even if the config was never loaded.
 */
package com.bratetra.zombies_everywhere.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;
import com.bratetra.zombies_everywhere.filemanager.ReloadableConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InfectionCureItemsConfig implements ReloadableConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final String CONFIG_FILE_NAME = "cure_items.json";
    private static final String KEY_CURE_ITEMS = "cure_items";

    private static final List<String> DEFAULT_CURE_ITEMS = List.of(
            "minecraft:milk_bucket",
            "minecraft:honey_bottle",
            "minecraft:golden_apple",
            "minecraft:enchanted_golden_apple"
    );

    private static final InfectionCureItemsConfig INSTANCE = new InfectionCureItemsConfig();

    /**
     * Only read once loaded is true. Before that, queries go through fallbackItems.
     */
    private Set<Item> cureItems = Set.of();
    /**
     * Null until the first query made before loading. It is built once from the defaults and then
     * reused, never rebuilt.
     */
    private Set<Item> fallbackItems;
    private Path configDir;
    private boolean loaded = false;

    private InfectionCureItemsConfig() {
    }

    public static InfectionCureItemsConfig getInstance() {
        return INSTANCE;
    }

    public void bindConfigDir(Path dir) {
        this.configDir = dir;
    }

    @Override
    public boolean reload() {
        // Aborts without touching state. An unloaded instance keeps answering from the fallback
        // defaults.
        if (configDir == null) {
            LOGGER.error("[InfectionCureItems] Config dir not bound — reload aborted");
            return false;
        }

        Path configFile = configDir.resolve(CONFIG_FILE_NAME);
        if (!Files.exists(configFile)) {
            LOGGER.info("[InfectionCureItems] Config not found, creating default at {}", configFile);
            writeDefault(configDir);
            apply(parseItems(DEFAULT_CURE_ITEMS));
            return true;
        }

        try {
            JsonObject root = GSON.fromJson(Files.readString(configFile), JsonObject.class);
            // Checks the shape up front, so a missing or non-array key goes straight to recovery
            // instead of relying on an exception.
            if (root == null || !root.has(KEY_CURE_ITEMS) || !root.get(KEY_CURE_ITEMS).isJsonArray()) {
                LOGGER.error("[InfectionCureItems] Invalid config at {}, backing up and restoring default", configFile);
                return recoverFromBroken(configFile);
            }

            Set<Item> parsed = new HashSet<>();
            for (JsonElement element : root.getAsJsonArray(KEY_CURE_ITEMS)) {
                // Unknown ids are logged and skipped. If every id is unknown the parsed set is
                // empty but is still applied, and then no item counts as a cure. Non-primitive
                // elements throw here and send the whole reload to recovery.
                Item item = resolveItem(element.getAsString());
                if (item != null) {
                    parsed.add(item);
                }
            }
            apply(parsed);
            LOGGER.info("[InfectionCureItems] Loaded {} cure items", itemCount());
            return true;
        } catch (Exception e) {
            LOGGER.error("[InfectionCureItems] Invalid config ({}), backing up and restoring default: {}", configFile, e.toString());
            return recoverFromBroken(configFile);
        }
    }

    private boolean recoverFromBroken(Path configFile) {
        ConfigFileSupport.backupBroken(configFile);
        writeDefault(configDir);
        // Returns false even though the defaults are now active, which tells the caller the file
        // was rejected.
        apply(parseItems(DEFAULT_CURE_ITEMS));
        return false;
    }

    public boolean isCureItem(ItemStack stack) {
        // An empty stack is never a cure. Otherwise the lookup uses the loaded set, or the default
        // fallback if nothing has loaded yet.
        return !stack.isEmpty() && (loaded ? cureItems : fallbackItems()).contains(stack.getItem());
    }

    public int itemCount() {
        return loaded ? cureItems.size() : fallbackItems().size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void apply(Set<Item> parsed) {
        // Set.copyOf produces an immutable set, so callers cannot mutate it and a reload replaces
        // it whole.
        this.cureItems = Set.copyOf(parsed);
        this.loaded = true;
    }

    private Set<Item> fallbackItems() {
        if (fallbackItems == null) {
            fallbackItems = parseItems(DEFAULT_CURE_ITEMS);
        }
        return fallbackItems;
    }

    private Set<Item> parseItems(List<String> ids) {
        Set<Item> result = new HashSet<>();
        for (String id : ids) {
            Item item = resolveItem(id);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Null or blank input returns null without a warning. Otherwise the id is trimmed, and an id
     * with no colon gets the minecraft namespace, so " golden_apple " resolves to
     * minecraft:golden_apple.
     */
    private Item resolveItem(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        String id = raw.trim();
        ResourceLocation rl = id.indexOf(':') < 0
                ? ResourceLocation.withDefaultNamespace(id)
                : ResourceLocation.tryParse(id);
        // The containsKey check makes an unregistered id return null rather than whatever the
        // registry returns for missing keys.
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            return BuiltInRegistries.ITEM.get(rl);
        }
        LOGGER.warn("[InfectionCureItems] Unknown item id: {}", id);
        return null;
    }

    /**
     * Overwrites any existing file. Write errors are logged and not rethrown.
     */
    private void writeDefault(Path dir) {
        try {
            Files.createDirectories(dir);
            JsonArray array = new JsonArray();
            DEFAULT_CURE_ITEMS.forEach(array::add);
            JsonObject root = new JsonObject();
            root.add(KEY_CURE_ITEMS, array);
            Files.writeString(dir.resolve(CONFIG_FILE_NAME), GSON.toJson(root));
            LOGGER.info("[InfectionCureItems] Created default config");
        } catch (Exception e) {
            LOGGER.error("[InfectionCureItems] Failed to write default config: {}", e.getMessage());
        }
    }
}
