// Stand-in for GeckoLib's BakedAnimations: only the members this mod calls.
package software.bernie.geckolib.loading.object;

import java.util.Map;

import software.bernie.geckolib.animation.Animation;

/** The animations of one animation file, by name. */
public record BakedAnimations(Map<String, Animation> animations) {
    /** The animation with that name, or null. */
    public Animation getAnimation(String name) {
        return animations.get(name);
    }
}
