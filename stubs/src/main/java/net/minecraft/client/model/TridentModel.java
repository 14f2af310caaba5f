// Stand-in for Minecraft's TridentModel: only the members this mod calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** The thrown trident's model, also used for the trident in hand. */
public class TridentModel {
    public static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/trident.png");

    private final ModelPart root;

    public TridentModel(ModelPart root) {
        this.root = root;
    }

    /** The render type the model is drawn with: solid, with the given texture. */
    public RenderType renderType(ResourceLocation texture) {
        return RenderType.entitySolid(texture);
    }

    /** Draws the model's parts into the consumer under the pose; nothing is drawn here. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
    }
}
