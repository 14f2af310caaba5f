// Stand-in for Minecraft's ItemRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws items. An item with client extensions is drawn by its custom renderer; other items would
 * be drawn from their baked model quads, which draw nothing here.
 */
public class ItemRenderer {
    /** The buffer for the render type; a foil (enchanted) stack would add the glint on top. */
    public static VertexConsumer getFoilBufferDirect(MultiBufferSource buffer, RenderType renderType,
            boolean noEntity, boolean withGlint) {
        return buffer.getBuffer(renderType);
    }

    /** Emits the model's quads for the stack into the consumer. */
    public void renderModelLists(BakedModel model, ItemStack stack, int packedLight, int packedOverlay,
            PoseStack poseStack, VertexConsumer consumer) {
    }

    /** Draws a stack in the given display context (in hand, on the ground, in the GUI...). */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        IClientItemExtensions extensions = IClientItemExtensions.of(stack.getItem());
        // Here any non-default extensions pick the custom renderer. Minecraft's picks it only when
        // the stack's baked model is a builtin/entity one.
        if (extensions != IClientItemExtensions.DEFAULT) {
            extensions.getCustomRenderer().renderByItem(stack, displayContext, poseStack, bufferSource,
                    packedLight, packedOverlay);
        }
    }

    /**
     * Draws a stack an entity holds: the item model's overrides first read the item's properties
     * (a bow's pull) for that entity, then the stack is drawn as above.
     */
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int packedLight, int packedOverlay,
            int seed) {
        for (ClampedItemPropertyFunction property : ItemProperties.getProperties(stack.getItem()).values()) {
            property.call(stack, level instanceof ClientLevel clientLevel ? clientLevel : null, entity, seed);
        }
        renderStatic(stack, displayContext, packedLight, packedOverlay, poseStack, bufferSource, level, seed);
    }
}
