// Stand-in for GeckoLib's Animation: only the members this mod calls.
package software.bernie.geckolib.animation;

import java.util.Set;

/**
 * One baked animation: its name, length in seconds, whether the file marks it as looping, and the
 * bones it moves.
 */
public record Animation(String name, double length, boolean loop, Set<String> boneNames) {
}
