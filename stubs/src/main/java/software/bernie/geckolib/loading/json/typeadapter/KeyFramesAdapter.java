// Stand-in for GeckoLib's KeyFramesAdapter: only the members this mod calls.
package software.bernie.geckolib.loading.json.typeadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * Reads the key frames of Bedrock animation files. {@link #GEO_GSON} reads geometry files into the
 * raw model classes and an "animations" object into {@link BakedAnimations}.
 */
public final class KeyFramesAdapter {
    public static final Gson GEO_GSON = new GsonBuilder()
            .setLenient()
            .registerTypeAdapter(BakedAnimations.class, (JsonDeserializer<BakedAnimations>) KeyFramesAdapter::bakeAnimations)
            .create();

    private static final String[] CHANNELS = {"rotation", "position", "scale"};

    /** Each entry of the object is one animation: name -> {loop, animation_length, bones}. */
    private static BakedAnimations bakeAnimations(JsonElement json, Type type, JsonDeserializationContext context) {
        if (!json.isJsonObject()) {
            throw new JsonParseException("animations must be an object");
        }
        Map<String, Animation> animations = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            animations.put(entry.getKey(), bakeAnimation(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        return new BakedAnimations(Collections.unmodifiableMap(animations));
    }

    /**
     * The length is "animation_length" when given, else the time of the last key frame. "loop" is
     * true only for a literal true ("hold_on_last_frame" plays once).
     */
    private static Animation bakeAnimation(String name, JsonObject json) {
        // GeckoLib gives "hold_on_last_frame" its own loop type, which holds the last pose; here
        // it plays once.
        boolean loop = json.has("loop") && json.get("loop").isJsonPrimitive()
                && json.get("loop").getAsJsonPrimitive().isBoolean() && json.get("loop").getAsBoolean();
        Set<String> bones = new LinkedHashSet<>();
        double lastKeyFrame = 0.0;
        JsonObject bonesJson = json.has("bones") ? json.getAsJsonObject("bones") : new JsonObject();
        for (Map.Entry<String, JsonElement> bone : bonesJson.entrySet()) {
            bones.add(bone.getKey());
            if (!bone.getValue().isJsonObject()) {
                continue;
            }
            for (String channel : CHANNELS) {
                JsonElement frames = bone.getValue().getAsJsonObject().get(channel);
                if (frames != null && frames.isJsonObject()) {
                    for (String time : frames.getAsJsonObject().keySet()) {
                        lastKeyFrame = Math.max(lastKeyFrame, parseTime(time));
                    }
                }
            }
        }
        // Seconds here, whereas GeckoLib's baked length is in ticks (seconds times 20).
        double length = json.has("animation_length") ? json.get("animation_length").getAsDouble() : lastKeyFrame;
        return new Animation(name, length, loop, Collections.unmodifiableSet(bones));
    }

    private static double parseTime(String time) {
        try {
            return Double.parseDouble(time);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
