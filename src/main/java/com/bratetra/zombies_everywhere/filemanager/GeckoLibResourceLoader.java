/*
 * Reads GeckoLib geometry and animation JSON for an entity key, bakes both, and stores the results
 * in static maps under that key. loadResources drives the path: the model comes first (an external
 * file, then a bundled geo model of the same name, then the generic zombie model), then the
 * animations (bundled defaults with custom entries merged over them). Each key's outcome is
 * remembered in loadedEntities, so later calls return it without reloading until clearCache
 * empties every map. The getters only read the maps and return null for keys that were never
 * loaded. All maps are plain HashMaps with no locking.
 */
package com.bratetra.zombies_everywhere.filemanager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.json.typeadapter.KeyFramesAdapter;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;

public class GeckoLibResourceLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    private static final String DEFAULT_ANIM_RESOURCE = "assets/zombies_everywhere/defaults/animations/default.animation.json";
    private static final String DEFAULT_GEO_RESOURCE = "assets/zombies_everywhere/defaults/geo/%s.geo.json";
    private static final String FALLBACK_MODEL_NAME = "normal_zombie";
    /**
     * GeckoLib's preconfigured Gson parses the raw geo Model, the animation JsonObjects and the
     * final BakedAnimations, so its registered adapters apply to all of them.
     */
    private static final Gson GEO_GSON = KeyFramesAdapter.GEO_GSON;

    private static final Map<String, ResourceLocation> modelLocations = new HashMap<>();
    private static final Map<String, ResourceLocation> animationLocations = new HashMap<>();
    /**
     * Holds both successes and failures, so a false entry also blocks any retry for that key until
     * clearCache runs.
     */
    private static final Map<String, Boolean> loadedEntities = new HashMap<>();

    private static final Map<String, BakedGeoModel> bakedModelCache = new HashMap<>();
    private static final Map<String, BakedAnimations> bakedAnimationsCache = new HashMap<>();

    public static boolean loadResources(String entityKey, String geoModelPath, String animationPath) {
        // Returns the stored result whether it was a success or a failure, with no file access.
        if (loadedEntities.containsKey(entityKey)) {
            return loadedEntities.get(entityKey);
        }

        try {
            ResourceLocation modelLoc = loadAndInjectModel(entityKey, geoModelPath);
            if (modelLoc == null) {
                loadedEntities.put(entityKey, false);
                return false;
            }
            modelLocations.put(entityKey, modelLoc);

            // Runs only after the model is cached, so if animation loading throws, the model's
            // location and baked model stay stored while the key is marked false.
            ResourceLocation animLoc = loadAndInjectAnimations(entityKey, animationPath);
            animationLocations.put(entityKey, animLoc);

            loadedEntities.put(entityKey, true);

            LOGGER.info("[GeckoLib] Resources injected for {} (model={}, anim={})", entityKey, modelLoc, animLoc);
            return true;

        } catch (Exception e) {
            LOGGER.error("[GeckoLib] Failed to load resources for {}: {}", entityKey, e.getMessage(), e);
            loadedEntities.put(entityKey, false);
            return false;
        }
    }

    public static ResourceLocation getModelLocation(String entityKey) {
        return modelLocations.get(entityKey);
    }

    public static ResourceLocation getAnimationLocation(String entityKey) {
        return animationLocations.get(entityKey);
    }

    public static BakedGeoModel getBakedModel(String entityKey) {
        return bakedModelCache.get(entityKey);
    }

    public static BakedAnimations getBakedAnimations(String entityKey) {
        return bakedAnimationsCache.get(entityKey);
    }

    public static void clearCache() {
        modelLocations.clear();
        animationLocations.clear();
        loadedEntities.clear();
        bakedModelCache.clear();
        bakedAnimationsCache.clear();
    }

    /**
     * Returns the bundled geo JSON text, or null if the resource is absent or cannot be read; for
     * example, modelName "runner" looks up
     * "assets/zombies_everywhere/defaults/geo/runner.geo.json".
     */
    private static String loadGeoModelFromJar(String entityKey, String modelName) {
        String jarPath = String.format(DEFAULT_GEO_RESOURCE, modelName);
        try (InputStream in = GeckoLibResourceLoader.class.getClassLoader().getResourceAsStream(jarPath)) {
            if (in == null) {
                LOGGER.debug("[GeckoLib] {}: geo model '{}' not found in jar", entityKey, modelName);
                return null;
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            LOGGER.info("[GeckoLib] {}: using built-in geo model '{}' from jar", entityKey, modelName);
            return json;
        } catch (IOException e) {
            LOGGER.warn("[GeckoLib] {}: failed to read geo model '{}' from jar: {}", entityKey, modelName, e.getMessage());
            return null;
        }
    }

    private static ResourceLocation loadAndInjectModel(String entityKey, String geoModelPath) throws IOException {
        String json = null;

        if (geoModelPath != null && !geoModelPath.isBlank()) {
            Path geoFile = ZombiesFileManager.resolveGeoModelPath(geoModelPath);
            // A path that does not resolve or is not readable is skipped without error, so the jar
            // lookup below takes over.
            if (geoFile != null && Files.isReadable(geoFile)) {
                json = Files.readString(geoFile, StandardCharsets.UTF_8);
                LOGGER.debug("[GeckoLib] Read geo model for {} from {}", entityKey, geoFile);
            }
        }

        // Fall back to the built-in model of the same name, then to the generic zombie model
        if (json == null) {
            // The configured path string itself becomes the bundled model name when one was given;
            // otherwise the entity key is used.
            String modelName = (geoModelPath != null && !geoModelPath.isBlank())
                    ? geoModelPath : entityKey;

            json = loadGeoModelFromJar(entityKey, modelName);

            if (json == null) {
                json = loadGeoModelFromJar(entityKey, FALLBACK_MODEL_NAME);
            }

            if (json == null) {
                LOGGER.error("[GeckoLib] No built-in geo model available in jar for {}", entityKey);
                return null;
            }
        }

        // Exceptions from parsing or baking propagate to loadResources, which logs them and marks
        // the key as failed.
        Model rawModel = GEO_GSON.fromJson(json, Model.class);
        GeometryTree tree = GeometryTree.fromModel(rawModel);
        BakedGeoModel bakedModel = BakedModelFactory.DEFAULT_FACTORY.constructGeoModel(tree);

        // The returned location is only the mod namespace plus the entity key and points to no
        // file; animations use the same key.
        ResourceLocation cacheKey = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", entityKey);
        bakedModelCache.put(entityKey, bakedModel);
        LOGGER.info("[GeckoLib] Model cached: {}", cacheKey);
        return cacheKey;
    }

    private static ResourceLocation loadAndInjectAnimations(String entityKey, String animationPath) throws IOException {
        // The defaults are loaded first so that custom entries merged into this object take
        // precedence.
        JsonObject merged = loadDefaultAnimationJson();

        if (animationPath != null && !animationPath.isBlank()) {
            Path animFile = ZombiesFileManager.resolveAnimationPath(animationPath);
            if (animFile != null && Files.isReadable(animFile)) {
                String customJson = Files.readString(animFile, StandardCharsets.UTF_8);
                JsonObject customObj = GEO_GSON.fromJson(customJson, JsonObject.class);
                mergeAnimations(merged, customObj, entityKey);
                LOGGER.info("[GeckoLib] {}: merged custom animations from {}", entityKey, animFile);
            } else {
                LOGGER.warn("[GeckoLib] {}: custom animation not found ({}), using defaults only",
                        entityKey, animationPath);
            }
        } else {
            LOGGER.info("[GeckoLib] {}: no custom animation specified, using defaults only", entityKey);
        }

        // Only the "animations" object is deserialized, so format_version and any other top-level
        // fields are dropped here.
        JsonObject animsObj = merged.getAsJsonObject("animations");
        BakedAnimations bakedAnimations = GEO_GSON.fromJson(animsObj, BakedAnimations.class);

        ResourceLocation cacheKey = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", entityKey);
        bakedAnimationsCache.put(entityKey, bakedAnimations);
        LOGGER.info("[GeckoLib] Animations cached: {} ({} animations: {})",
                cacheKey,
                bakedAnimations.animations().size(),
                String.join(", ", bakedAnimations.animations().keySet()));
        return cacheKey;
    }

    private static JsonObject loadDefaultAnimationJson() throws IOException {
        try (InputStream in = GeckoLibResourceLoader.class.getClassLoader()
                .getResourceAsStream(DEFAULT_ANIM_RESOURCE)) {
            if (in == null) {
                LOGGER.warn("[GeckoLib] Default animation not found in jar: {}", DEFAULT_ANIM_RESOURCE);
                JsonObject fallback = new JsonObject();
                // The empty "animations" object keeps mergeAnimations and deserialization working,
                // so custom animations alone can still load.
                fallback.addProperty("format_version", "1.8.0");
                fallback.add("animations", new JsonObject());
                return fallback;
            }
            return GEO_GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    // Custom animations replace default ones with the same name
    private static void mergeAnimations(JsonObject defaultAnims, JsonObject customAnims, String entityKey) {
        // If either side lacks an "animations" object, the custom file is ignored, although the
        // caller still logs it as merged.
        if (!customAnims.has("animations") || !defaultAnims.has("animations")) return;

        JsonObject customAnimMap = customAnims.getAsJsonObject("animations");
        JsonObject mergedAnimMap = defaultAnims.getAsJsonObject("animations");

        for (Map.Entry<String, JsonElement> entry : customAnimMap.entrySet()) {
            // Mutates the default map in place and replaces the whole entry for a name, with no
            // merging inside an animation; names missing from the defaults are added.
            mergedAnimMap.add(entry.getKey(), entry.getValue());
            LOGGER.debug("[GeckoLib] {}: override animation '{}' with custom", entityKey, entry.getKey());
        }
    }
}
