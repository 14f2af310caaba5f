// Stand-in for GeckoLib's GeoRenderer: only the members this mod calls.
package software.bernie.geckolib.renderer;

import software.bernie.geckolib.animatable.GeoAnimatable;

/** A renderer for animatables of type T, drawing through its GeoModel. */
public interface GeoRenderer<T extends GeoAnimatable> {
}
