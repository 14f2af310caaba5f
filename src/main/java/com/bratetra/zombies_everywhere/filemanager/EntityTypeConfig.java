package com.bratetra.zombies_everywhere.filemanager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Configuration for entity rendering.
 * Stores texture, geomodel, and animation configuration for entities.
 */
public class EntityTypeConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Field names
    private String texture;      // Path to PNG, or mod texture ID
    private String geomodel;     // GeckoLib geometry model ID
    private String animation;     // GeckoLib animation ID
    private boolean useGeckolib;

    /**
     * Default constructor with default values.
     */
    public EntityTypeConfig() {
        this.texture = "normal_zombie";
        this.geomodel = "normal_zombie";
        this.animation = "default";
        this.useGeckolib = true;
    }

    /**
     * Constructor with values.
     */
    public EntityTypeConfig(String texture, String geomodel, String animation, boolean useGeckolib) {
        this.texture = texture;
        this.geomodel = geomodel;
        this.animation = animation;
        this.useGeckolib = useGeckolib;
    }

    /**
     * Create a default config.
     */
    public static EntityTypeConfig createDefault() {
        return new EntityTypeConfig();
    }

    /**
     * Serialize to JSON string.
     */
    public String toJson() {
        // Null string fields are written as JSON null, which fromJson then fails to read back as a
        // string.
        JsonObject obj = new JsonObject();
        obj.addProperty("texture", texture);
        obj.addProperty("geomodel", geomodel);
        obj.addProperty("animation", animation);
        obj.addProperty("use_geckolib", useGeckolib);
        return GSON.toJson(obj);
    }

    /**
     * Deserialize from JSON string.
     */
    public static EntityTypeConfig fromJson(String json) {
        // A non-object root such as an array throws IllegalStateException, which is not a
        // JsonParseException.
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        // Starts from defaults, so any key missing from the file keeps its default value.
        EntityTypeConfig cfg = new EntityTypeConfig();

        if (obj.has("texture")) {
            cfg.texture = obj.get("texture").getAsString();
        }
        if (obj.has("geomodel")) {
            cfg.geomodel = obj.get("geomodel").getAsString();
        }
        if (obj.has("animation")) {
            cfg.animation = obj.get("animation").getAsString();
        }
        if (obj.has("use_geckolib")) {
            cfg.useGeckolib = obj.get("use_geckolib").getAsBoolean();
        }

        return cfg;
    }

    // Getters

    public String getTexture() { return texture; }
    public String getGeomodel() { return geomodel; }
    public String getAnimation() { return animation; }
    public boolean isUseGeckolib() { return useGeckolib; }

    /**
     * Check if texture is external (file path) or a mod texture ID.
     */
    public boolean isTextureExternal() {
        // A value with a colon is a namespaced id; e.g. "minecraft:zombie" is not external,
        // "my_zombie" is.
        return texture != null && !texture.isBlank() && !texture.contains(":");
    }

    /**
     * Check if this config has complete GeckoLib settings.
     */
    public boolean hasCompleteGeckoLibConfig() {
        // Only the texture is required; geomodel and animation are not checked.
        return useGeckolib && texture != null && !texture.isBlank();
    }

    // Setters (for dynamic config)

    public void setUseGeckolib(boolean useGeckolib) { this.useGeckolib = useGeckolib; }
    public void setGeomodel(String geomodel) { this.geomodel = geomodel; }
    public void setAnimation(String animation) { this.animation = animation; }
    public void setTexture(String texture) { this.texture = texture; }
}
