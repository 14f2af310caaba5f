// Stand-in for Minecraft's ModelLayerLocation: only the members this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names one layer (a model definition) of an entity model. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
