// Stand-in for Minecraft's SimpleBakedModel: only the members this mod calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A model drawn in one render type with one texture. */
public class SimpleBakedModel implements BakedModel {
    private final ResourceLocation texture;
    private final RenderType renderType;

    public SimpleBakedModel(ResourceLocation texture, RenderType renderType) {
        this.texture = texture;
        this.renderType = renderType;
    }

    @Override
    public List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) {
        return List.of(renderType);
    }
}
