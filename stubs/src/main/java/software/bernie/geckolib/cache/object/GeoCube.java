// Stand-in for GeckoLib's GeoCube: only the members this mod calls.
package software.bernie.geckolib.cache.object;

import net.minecraft.world.phys.Vec3;

/** One cube of a bone, in model pixels: where it starts, its size, its pivot and rotation (radians). */
public record GeoCube(Vec3 origin, Vec3 size, Vec3 pivot, Vec3 rotation, double inflate) {
}
