// Stand-in for Minecraft's ModelLayers: only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The model layers the client knows. */
public class ModelLayers {
    public static final ModelLayerLocation TRIDENT =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("trident"), "main");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR =
            new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "outer_armor");
}
