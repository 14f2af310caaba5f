/*
 * Keeps the set of entity IDs that may still spawn when the zombies-only mode is on, loaded from a
 * JSON file under config/ZombiesEverywhere/spawn. The init method calls reload. If the file is
 * missing, reload writes the coded defaults; if the file is present, it parses it; if parsing
 * fails, it backs the file up and then writes the defaults. The static set is replaced as a whole
 * on each load, and isAllowed checks entity IDs against whichever set is current.
 */
package com.bratetra.zombies_everywhere.spawning;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * 僵尸专属模式下允许生成的生物白名单。
 * 白名单内的怪物（原版怪物/其他模组怪物）即使僵尸专属开启也不被拦截。
 * 本模组的自定义僵尸不受此列表约束（由 SpawnWeightSelector 控制）。
 */
public class SpawnWhitelistConfig {
    private static final Path CONFIG_DIR = Paths.get("config", "ZombiesEverywhere", "spawn");
    private static final Path CONFIG_FILE = CONFIG_DIR.resolve("whitelist.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Source list stored in code (guaranteed non-null)
    private static final Set<String> DEFAULT_WHITELIST = new LinkedHashSet<>();
    static {
        DEFAULT_WHITELIST.add("minecraft:ender_dragon");
        DEFAULT_WHITELIST.add("minecraft:wither");
    }

    private static Set<String> whitelist = new LinkedHashSet<>();

    public static void init() {
        // Reload returns false for both parse failures and I/O failures, so the set is reset to
        // defaults here no matter how far reload got before failing.
        if (!reload()) {
            ZombiesEverywhere.LOGGER.error("[ZombiesEverywhere] 白名单配置初始化失败，使用内存默认值");
            whitelist = new LinkedHashSet<>(DEFAULT_WHITELIST);
        }
    }

    public static boolean reload() {
        try {
            // A missing file counts as success: the defaults are written to disk and become the
            // live set.
            if (!Files.exists(CONFIG_FILE)) {
                createDefault();
                return true;
            }

            try {
                // The parse builds a new set and assigns it only if it completes, so a bad file
                // never leaves a partly filled list.
                whitelist = parseFile();
                return true;
            } catch (Exception parseEx) {
                ZombiesEverywhere.LOGGER.error("[ZombiesEverywhere] Invalid whitelist.json ({}), backing up and restoring default: {}", CONFIG_FILE, parseEx.toString());
                ConfigFileSupport.backupBroken(CONFIG_FILE);
                createDefault();
                // This returns false even though the defaults were restored, so init still logs an
                // error.
                return false;
            }

        } catch (Exception e) {
            // This catch handles I/O failures from createDefault in either branch, or from
            // backupBroken.
            ZombiesEverywhere.LOGGER.error("[ZombiesEverywhere] Spawn whitelist reload failed", e);
            return false;
        }
    }

    /**
     * 指定生物是否被白名单允许生成（格式：命名空间:类型名）。
     */
    public static boolean isAllowed(ResourceLocation entityId) {
        // The match is an exact, case-sensitive string comparison on the namespace:path form, for
        // example "minecraft:wither". No wildcards are supported.
        return whitelist.contains(entityId.toString());
    }

    public static Set<String> getWhitelist() {
        // The view wraps the set object that is current at call time, so a view taken before a
        // reload keeps showing the old set.
        return Collections.unmodifiableSet(whitelist);
    }

    private static void createDefault() throws IOException {
        // The set is assigned before writing, so if the write throws, memory still holds the
        // defaults.
        whitelist = new LinkedHashSet<>(DEFAULT_WHITELIST);
        saveToDisk();
        ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] 已创建默认生成白名单: {}", CONFIG_FILE);
    }

    private static Set<String> parseFile() throws IOException {
        // If the top level is not a JSON object, getAsJsonObject throws, and reload's inner catch
        // treats the file as broken.
        JsonObject obj = JsonParser.parseString(Files.readString(CONFIG_FILE)).getAsJsonObject();
        if (obj == null || !obj.has("entities") || !obj.get("entities").isJsonArray()) {
            throw new IllegalStateException("missing/incorrect 'entities' array");
        }
        Set<String> parsed = new LinkedHashSet<>();
        for (JsonElement elem : obj.getAsJsonArray("entities")) {
            // A single non-string entry rejects the whole file and triggers backup and reset,
            // while an entry without a namespace is only skipped.
            if (!elem.isJsonPrimitive() || !elem.getAsJsonPrimitive().isString()) {
                throw new IllegalStateException("entity entry must be a string");
            }
            String entry = elem.getAsString();
            // Only the presence of a colon is checked: "zombie" is skipped, but "minecraft:zombie"
            // is kept. Duplicate entries collapse into the set.
            if (!entry.contains(":")) {
                ZombiesEverywhere.LOGGER.warn("[ZombiesEverywhere] Spawn whitelist entry missing namespace, ignored: {}", entry);
                continue;
            }
            parsed.add(entry);
        }
        return parsed;
    }

    private static void saveToDisk() throws IOException {
        Files.createDirectories(CONFIG_DIR);

        JsonObject obj = new JsonObject();
        // The "comment" key is written for readers, but parseFile reads only "entities".
        obj.addProperty("comment", "僵尸专属模式下允许生成的实体（格式：命名空间:类型名）。本模组的自定义僵尸始终允许生成，不受此列表限制。");
        JsonArray arr = new JsonArray();
        for (String entry : whitelist) {
            arr.add(entry);
        }
        obj.add("entities", arr);

        // This overwrites any existing file at the same path.
        Files.writeString(CONFIG_FILE, GSON.toJson(obj));
    }

}
