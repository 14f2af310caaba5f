// Stand-in for Minecraft's BakedModel: only the members this mod calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemStack;

/** A model ready to draw. */
public interface BakedModel {
    /** The models drawn for the stack, one per pass; a plain model is its own single pass. */
    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }

    List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous);
}
