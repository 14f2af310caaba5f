package com.bratetra.zombies_everywhere.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.TridentModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * 3D rendering for the corrupted trident item.
 * <p>
 * Uses vanilla's own {@link TridentModel} / {@link ModelLayers#TRIDENT} with the
 * vanilla trident texture, flipped on the Y and Z axes.
 */
public final class TridentHeldRenderer implements CorruptedHeldModelRenderer {

    /**
     * Baked lazily on first render; it stays null until then and again after a reload.
     */
    private TridentModel model;

    private TridentModel ensureModel() {
        if (this.model == null) {
            this.model = new TridentModel(
                    Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.TRIDENT)
            );
        }
        return this.model;
    }

    @Override
    public void render(
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay
    ) {
        TridentModel model = ensureModel();

        poseStack.pushPose();
        // Flipping Y and Z turns the entity-space trident model right way up for item rendering;
        // the transform is undone by the pop below.
        poseStack.scale(1.0F, -1.0F, -1.0F);
        RenderType renderType = model.renderType(TridentModel.TEXTURE);
        // The false flag selects the entity-style glint buffer rather than the block-item one.
        VertexConsumer vertexConsumer = ItemRenderer.getFoilBufferDirect(buffer, renderType, false, stack.hasFoil());
        model.renderToBuffer(poseStack, vertexConsumer, packedLight, packedOverlay);
        poseStack.popPose();
    }

    /**
     * Called from the item renderer's resource reload, so the next render rebakes the model from
     * the current entity layer.
     */
    @Override
    public void reload() {
        // Drop the cached model so it is rebaked on the next render.
        this.model = null;
    }
}
