// Stand-in for GeckoLib's BakedGeoModel: only the members this mod calls.
package software.bernie.geckolib.cache.object;

import java.util.List;

/** A model ready to render: its top-level bones (children hang below them). */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
