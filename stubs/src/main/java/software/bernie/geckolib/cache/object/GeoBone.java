// Stand-in for GeckoLib's GeoBone: only the members this mod calls.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

/** One bone of a baked model: name, parent, pivot (pixels), rotation (radians), cubes and child bones. */
public class GeoBone {
    private final GeoBone parent;
    private final String name;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    /**
     * Rotations are final here, so an animation never moves a bone in this stub, unlike GeckoLib,
     * whose bones take new rotations through setters each frame.
     */
    private final float rotX;
    private final float rotY;
    private final float rotZ;
    private final List<GeoCube> cubes = new ArrayList<>();
    private final List<GeoBone> children = new ArrayList<>();

    public GeoBone(GeoBone parent, String name, float pivotX, float pivotY, float pivotZ,
            float rotX, float rotY, float rotZ) {
        this.parent = parent;
        this.name = name;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
        this.rotX = rotX;
        this.rotY = rotY;
        this.rotZ = rotZ;
    }

    public String getName() {
        return name;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public List<GeoCube> getCubes() {
        return cubes;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }
}
