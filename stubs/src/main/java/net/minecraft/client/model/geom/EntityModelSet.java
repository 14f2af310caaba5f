// Stand-in for Minecraft's EntityModelSet: only the members this mod calls.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The layer definitions; baking a layer builds a fresh part tree from its definition. */
public class EntityModelSet {
    private static final List<String> HUMANOID_PARTS =
            List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg");

    private final Map<ModelLayerLocation, List<String>> roots = Map.of(
            ModelLayers.TRIDENT, List.of("pole"),
            ModelLayers.PLAYER_INNER_ARMOR, HUMANOID_PARTS,
            ModelLayers.PLAYER_OUTER_ARMOR, HUMANOID_PARTS);

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        List<String> childNames = roots.get(layer);
        if (childNames == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (String name : childNames) {
            // Every child here is an empty part, with no cubes or children.
            children.put(name, new ModelPart(Map.of()));
        }
        return new ModelPart(children);
    }
}
