// Stand-in for GeckoLib's GeometryTree: only the members this mod calls.
package software.bernie.geckolib.loading.object;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.loading.json.raw.Model;

/** The bones of a raw model arranged as a tree: top-level bones by name, each with its children. */
public record GeometryTree(Map<String, BoneStructure> topLevelBones, Model.Description description) {
    /** Builds the tree from the first geometry of the file; a bone whose parent is unknown is top-level. */
    public static GeometryTree fromModel(Model model) {
        if (model == null || model.geometry == null || model.geometry.length == 0) {
            throw new IllegalArgumentException("Model has no geometry");
        }
        Model.Geometry geometry = model.geometry[0];
        Map<String, BoneStructure> all = new LinkedHashMap<>();
        Model.Bone[] bones = geometry.bones == null ? new Model.Bone[0] : geometry.bones;
        for (Model.Bone bone : bones) {
            all.put(bone.name, new BoneStructure(bone, new LinkedHashMap<>()));
        }
        Map<String, BoneStructure> top = new LinkedHashMap<>();
        for (BoneStructure structure : all.values()) {
            BoneStructure parent = structure.self().parent == null ? null : all.get(structure.self().parent);
            if (parent == null) {
                top.put(structure.self().name, structure);
            } else {
                parent.children().put(structure.self().name, structure);
            }
        }
        return new GeometryTree(top, geometry.description);
    }

    /** A raw bone and its child bones by name. */
    public record BoneStructure(Model.Bone self, Map<String, BoneStructure> children) {
    }
}
