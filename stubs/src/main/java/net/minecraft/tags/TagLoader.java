// Stand-in for Minecraft's TagLoader: only the members this mod calls.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads tags into the registries: first the vanilla tags the game ships (the table below), then
 * every {@code data/<ns>/tags/<registry>/<path>.json} on the classpath ({@code "replace": true}
 * drops what came before). Entries are ids, {@code #tag} references, or
 * {@code {"id": ..., "required": false}}; ids not in the registry are skipped with a warning.
 */
public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagLoader");

    /** Vanilla tag contents (registry directory -> tag path -> entries), as in the game's own data. */
    private static final Map<String, Map<String, List<String>>> VANILLA = Map.of(
            "item", Map.of(
                    "enchantable/bow", List.of("minecraft:bow"),
                    "planks", List.of("minecraft:oak_planks")),
            "entity_type", Map.of(
                    "undead", List.of("minecraft:skeleton", "minecraft:stray", "minecraft:wither_skeleton",
                            "minecraft:zombie", "minecraft:husk", "minecraft:drowned", "minecraft:zombie_villager",
                            "minecraft:zombified_piglin", "minecraft:phantom", "minecraft:wither", "minecraft:zoglin",
                            "minecraft:skeleton_horse", "minecraft:zombie_horse", "minecraft:bogged")),
            "damage_type", Map.of(
                    "is_fire", List.of("minecraft:in_fire", "minecraft:campfire", "minecraft:on_fire", "minecraft:lava",
                            "minecraft:hot_floor", "minecraft:unattributed_fireball", "minecraft:fireball"),
                    "is_projectile", List.of("minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile",
                            "minecraft:unattributed_fireball", "minecraft:fireball", "minecraft:wither_skull",
                            "minecraft:thrown", "minecraft:wind_charge"),
                    "bypasses_armor", List.of("minecraft:on_fire", "minecraft:in_wall", "minecraft:cramming",
                            "minecraft:drown", "minecraft:fly_into_wall", "minecraft:generic", "minecraft:wither",
                            "minecraft:dragon_breath", "minecraft:starve", "minecraft:fall", "minecraft:ender_pearl",
                            "minecraft:freeze", "minecraft:stalagmite", "minecraft:magic", "minecraft:indirect_magic",
                            "minecraft:out_of_world", "minecraft:generic_kill", "minecraft:sonic_boom",
                            "minecraft:outside_border"),
                    "is_explosion", List.of("minecraft:fireworks", "minecraft:explosion", "minecraft:player_explosion",
                            "minecraft:bad_respawn_point")));

    /** Loads and binds the tags of every registry (damage types included). */
    public static void loadAll(ClassLoader classLoader) {
        RegistryAccess.server().registryOrThrow(Registries.DAMAGE_TYPE);
        for (Registry<?> registry : BuiltInRegistries.all()) {
            load(registry, classLoader);
        }
    }

    private static String directoryOf(Registry<?> registry) {
        ResourceLocation name = registry.key().location();
        return name.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? name.getPath()
                : name.getNamespace() + "/" + name.getPath();
    }

    private static <T> void load(Registry<T> registry, ClassLoader classLoader) {
        String dir = directoryOf(registry);
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        VANILLA.getOrDefault(dir, Map.of()).forEach((path, ids) -> {
            List<JsonElement> entries = new ArrayList<>();
            ids.forEach(id -> {
                // Each built-in id is wrapped as optional, so any id the registry lacks is skipped
                // without a warning; Minecraft's own vanilla tag files list plain ids, which are
                // required.
                JsonObject optional = new JsonObject();
                optional.addProperty("id", id);
                optional.addProperty("required", false);
                entries.add(optional);
            });
            raw.put(ResourceLocation.withDefaultNamespace(path), entries);
        });
        // Tag files come from every classpath data directory here, whereas Minecraft's TagLoader
        // lists them through the ResourceManager of the loaded packs.
        for (Path root : dataRoots(classLoader)) {
            readTagFiles(root, dir, raw);
        }
        Map<TagKey<T>, List<Holder<T>>> bindings = new LinkedHashMap<>();
        for (ResourceLocation tagId : raw.keySet()) {
            List<Holder<T>> contents = new ArrayList<>();
            resolve(registry, tagId, raw, contents, new HashSet<>());
            bindings.put(TagKey.create(registry.key(), tagId), contents);
        }
        registry.bindTags(bindings);
    }

    private static <T> void resolve(Registry<T> registry, ResourceLocation tagId, Map<ResourceLocation, List<JsonElement>> raw,
                                    List<Holder<T>> out, Set<ResourceLocation> visiting) {
        // A tag that reaches itself again through references stops only that branch with a
        // warning, while Minecraft reports such a cycle as an error.
        if (!visiting.add(tagId)) {
            LOGGER.warn("Tag {} in {} refers to itself", tagId, registry.key().location());
            return;
        }
        // Here a missing required entry or tag costs only that one entry and a warning, and the
        // tag is still bound with the rest; Minecraft's TagLoader instead logs an error and drops
        // the whole tag, and with it the tags that refer to it.
        for (JsonElement entry : raw.getOrDefault(tagId, List.of())) {
            String id;
            boolean required = true;
            if (entry.isJsonObject()) {
                id = entry.getAsJsonObject().get("id").getAsString();
                if (entry.getAsJsonObject().has("required")) {
                    required = entry.getAsJsonObject().get("required").getAsBoolean();
                }
            } else {
                id = entry.getAsString();
            }
            if (id.startsWith("#")) {
                ResourceLocation ref = ResourceLocation.parse(id.substring(1));
                if (raw.containsKey(ref)) {
                    resolve(registry, ref, raw, out, visiting);
                } else if (required) {
                    LOGGER.warn("Tag {} in {} refers to missing tag {}", tagId, registry.key().location(), ref);
                }
                continue;
            }
            ResourceLocation entryId = ResourceLocation.parse(id);
            var holder = registry.getHolder(entryId);
            if (holder.isPresent()) {
                if (!out.contains(holder.get())) {
                    out.add(holder.get());
                }
            } else if (required) {
                LOGGER.warn("Tag {} in {} names unknown entry {}", tagId, registry.key().location(), entryId);
            }
        }
        visiting.remove(tagId);
    }

    private static void readTagFiles(Path dataRoot, String dir, Map<ResourceLocation, List<JsonElement>> raw) {
        try (Stream<Path> namespaces = Files.list(dataRoot)) {
            for (Path nsDir : namespaces.filter(Files::isDirectory).sorted().toList()) {
                String namespace = nsDir.getFileName().toString().replace("/", "");
                Path tagDir = nsDir.resolve("tags").resolve(dir);
                if (!Files.isDirectory(tagDir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(tagDir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String rel = tagDir.relativize(file).toString().replace('\\', '/');
                        ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(namespace, rel.substring(0, rel.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                                raw.remove(tagId);
                            }
                            List<JsonElement> entries = raw.computeIfAbsent(tagId, k -> new ArrayList<>());
                            json.getAsJsonArray("values").forEach(entries::add);
                        } catch (RuntimeException e) {
                            LOGGER.error("Could not read tag file {}: {}", file, e.getMessage());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The {@code data} directories of every classpath root (directories and jars). */
    private static List<Path> dataRoots(ClassLoader classLoader) {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = classLoader.getResources("data");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    roots.add(fs.getPath("/data"));
                } else {
                    roots.add(Path.of(uri));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }
}
