// Stand-in for Minecraft's ModelManager: only the members this mod calls.
package net.minecraft.client.resources.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

/**
 * The baked models and texture atlases. Models are read from the classpath
 * ({@code assets/<ns>/models/<path>.json}); a location with no model gets the missing model.
 */
public class ModelManager {
    private static final ResourceLocation MISSING_TEXTURE = ResourceLocation.withDefaultNamespace("missingno");

    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final BakedModel missingModel =
            new SimpleBakedModel(MISSING_TEXTURE, RenderType.entityCutoutNoCull(MISSING_TEXTURE));

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    public TextureAtlas getAtlas(ResourceLocation location) {
        return atlases.computeIfAbsent(location, TextureAtlas::new);
    }

    /**
     * Loads and bakes the given standalone models (those registered through
     * ModelEvent.RegisterAdditional). A model's texture is its "layer0" texture, or its "particle".
     */
    public void loadAdditional(Collection<ModelResourceLocation> locations) throws IOException {
        for (ModelResourceLocation location : locations) {
            ResourceLocation id = location.id();
            String path = "assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json";
            try (InputStream in = ModelManager.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    continue;
                }
                // Only a texture is taken from the file; the game also bakes the model's elements,
                // parent and display transforms.
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                        .getAsJsonObject();
                ResourceLocation texture = MISSING_TEXTURE;
                JsonObject textures = json.getAsJsonObject("textures");
                if (textures != null) {
                    JsonElement t = textures.has("layer0") ? textures.get("layer0") : textures.get("particle");
                    if (t != null) {
                        texture = ResourceLocation.parse(t.getAsString());
                    }
                }
                models.put(location, new SimpleBakedModel(texture, RenderType.entityCutoutNoCull(texture)));
            }
        }
    }
}
