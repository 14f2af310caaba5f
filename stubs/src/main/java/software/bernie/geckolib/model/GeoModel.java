// Stand-in for GeckoLib's GeoModel: only the members this mod calls.
package software.bernie.geckolib.model;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.json.typeadapter.KeyFramesAdapter;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;

/**
 * Tells the renderer which model, texture and animation file an animatable uses. Model and
 * animation files are read from the classpath ({@code assets/<namespace>/<path>}) on first use and
 * kept.
 */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, BakedAnimations> ANIMATIONS = new ConcurrentHashMap<>();

    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** The baked model at the location; it also becomes the processor's active model. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // Files are read from the classpath and kept in these static maps for as long as the class
        // is loaded in this stub; GeckoLib takes them from the game's resources and reloads them
        // when resources reload.
        BakedGeoModel model = MODELS.computeIfAbsent(location, GeoModel::loadModel);
        if (model == null) {
            throw new IllegalArgumentException("Unable to find model file: " + location);
        }
        if (model != processor.getActiveModel()) {
            processor.setActiveModel(model);
        }
        return model;
    }

    /** The named animation from the animatable's animation file, or null. */
    public Animation getAnimation(T animatable, String name) {
        BakedAnimations animations = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), GeoModel::loadAnimations);
        // A missing animation file gives null here, so every animation in it resolves to null;
        // GeckoLib throws when it cannot find the animation file.
        return animations == null ? null : animations.getAnimation(name);
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** Runs the instance's controllers for this frame, on the animatable's own clock. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double tick = animatable.getTick(animatable);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(this, state, tick);
        }
    }

    private static BakedGeoModel loadModel(ResourceLocation location) {
        try (Reader reader = open(location)) {
            if (reader == null) {
                return null;
            }
            Model raw = KeyFramesAdapter.GEO_GSON.fromJson(reader, Model.class);
            return BakedModelFactory.DEFAULT_FACTORY.constructGeoModel(GeometryTree.fromModel(raw));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BakedAnimations loadAnimations(ResourceLocation location) {
        try (Reader reader = open(location)) {
            if (reader == null) {
                return null;
            }
            JsonObject file = KeyFramesAdapter.GEO_GSON.fromJson(reader, JsonObject.class);
            return KeyFramesAdapter.GEO_GSON.fromJson(file.getAsJsonObject("animations"), BakedAnimations.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Reader open(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        return in == null ? null : new InputStreamReader(in, StandardCharsets.UTF_8);
    }
}
