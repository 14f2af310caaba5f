// Stand-in for GeckoLib's AnimationProcessor: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/** Knows the bones of the active model by name, for animations to move. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();
    private BakedGeoModel activeModel;

    /** Makes the model's bones the ones animations apply to. */
    public void setActiveModel(BakedGeoModel model) {
        this.activeModel = model;
        bones.clear();
        for (GeoBone bone : model.topLevelBones()) {
            register(bone);
        }
    }

    private void register(GeoBone bone) {
        bones.put(bone.getName(), bone);
        for (GeoBone child : bone.getChildBones()) {
            register(child);
        }
    }

    public BakedGeoModel getActiveModel() {
        return activeModel;
    }
}
