// Stand-in for Minecraft's RecipeManager: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * The recipes the server loaded: every data/&lt;ns&gt;/recipe/&lt;path&gt;.json on the classpath,
 * read through the MapCodec of the serializer its "type" names. Lookups go in load order.
 */
public class RecipeManager {
    static {
        // Vanilla items and the vanilla serializer register themselves when first used; recipes need both.
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(RecipeSerializer.SHAPED_RECIPE);
    }

    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** Reads every recipe file the class loader can see; a file that fails to read is skipped with a message. */
    public void loadFromClasspath(ClassLoader classLoader) {
        // The game's RecipeManager gets its recipes from data packs through the resource manager
        // on every reload. This stub is filled only through this method or add, and this method
        // clears what it held before reading the class loader's data folders.
        recipes.clear();
        for (Map.Entry<String, URL> file : listDataFiles(classLoader, "recipe").entrySet()) {
            String path = file.getKey();
            int slash = path.indexOf('/');
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(path.substring(0, slash),
                    path.substring(path.indexOf("/recipe/") + "/recipe/".length(), path.length() - ".json".length()));
            try (InputStream in = file.getValue().openStream()) {
                add(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            } catch (IOException | RuntimeException e) {
                System.err.println("[RecipeManager] Skipped recipe " + id + ": " + e.getMessage());
            }
        }
    }

    /** Decodes one recipe JSON with the serializer named in its "type". */
    public RecipeHolder<?> add(ResourceLocation id, JsonElement json) {
        String type = json.getAsJsonObject().get("type").getAsString();
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer " + type);
        }
        Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        RecipeHolder<?> holder = new RecipeHolder<>(id, recipe);
        recipes.put(id, holder);
        return holder;
    }

    /** The first recipe of the type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    /** Every recipe of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> found = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type) {
                found.add((RecipeHolder<T>) holder);
            }
        }
        return found;
    }

    /** Files "&lt;ns&gt;/&lt;folder&gt;/.../x.json" under data/ in every classpath root (directories and jars). */
    public static Map<String, URL> listDataFiles(ClassLoader classLoader, String folder) {
        Map<String, URL> files = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = classLoader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path p : (Iterable<Path>) walk::iterator) {
                            String rel = dir.relativize(p).toString().replace('\\', '/');
                            if (isInFolder(rel, folder)) {
                                files.put(rel, p.toUri().toURL());
                            }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (entry.getName().startsWith("data/")) {
                            String rel = entry.getName().substring("data/".length());
                            if (isInFolder(rel, folder)) {
                                files.put(rel, classLoader.getResource(entry.getName()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }

    private static boolean isInFolder(String rel, String folder) {
        int slash = rel.indexOf('/');
        return slash > 0 && rel.startsWith(folder + "/", slash + 1) && rel.endsWith(".json");
    }
}
