// Stand-in for GeckoLib's BakedModelFactory: only the members this mod calls.
package software.bernie.geckolib.loading.object;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.loading.json.raw.Model;

/** Turns a geometry tree into a baked model. */
public interface BakedModelFactory {
    BakedModelFactory DEFAULT_FACTORY = new Builtin();

    BakedGeoModel constructGeoModel(GeometryTree tree);

    /** Bones keep their pivots in pixels; rotations are turned from degrees into radians. */
    final class Builtin implements BakedModelFactory {
        @Override
        public BakedGeoModel constructGeoModel(GeometryTree tree) {
            List<GeoBone> bones = new ArrayList<>();
            for (GeometryTree.BoneStructure structure : tree.topLevelBones().values()) {
                bones.add(constructBone(structure, null));
            }
            return new BakedGeoModel(bones);
        }

        private static GeoBone constructBone(GeometryTree.BoneStructure structure, GeoBone parent) {
            Model.Bone raw = structure.self();
            Vec3 pivot = vec(raw.pivot);
            Vec3 rotation = vec(raw.rotation);
            // Pivot and rotation keep the file's signs in this stub, while GeckoLib's builtin
            // factory negates the pivot's X and the rotation's X and Y when it bakes a bone.
            GeoBone bone = new GeoBone(parent, raw.name, (float) pivot.x, (float) pivot.y, (float) pivot.z,
                    (float) Math.toRadians(rotation.x), (float) Math.toRadians(rotation.y),
                    (float) Math.toRadians(rotation.z));
            if (raw.cubes != null) {
                for (Model.Cube cube : raw.cubes) {
                    Vec3 cubeRotation = vec(cube.rotation);
                    bone.getCubes().add(new GeoCube(vec(cube.origin), vec(cube.size),
                            cube.pivot == null ? pivot : vec(cube.pivot),
                            new Vec3(Math.toRadians(cubeRotation.x), Math.toRadians(cubeRotation.y),
                                    Math.toRadians(cubeRotation.z)),
                            cube.inflate == null ? 0.0 : cube.inflate));
                }
            }
            for (GeometryTree.BoneStructure child : structure.children().values()) {
                bone.getChildBones().add(constructBone(child, bone));
            }
            return bone;
        }

        private static Vec3 vec(double[] values) {
            if (values == null || values.length < 3) {
                return new Vec3(0.0, 0.0, 0.0);
            }
            return new Vec3(values[0], values[1], values[2]);
        }
    }
}
