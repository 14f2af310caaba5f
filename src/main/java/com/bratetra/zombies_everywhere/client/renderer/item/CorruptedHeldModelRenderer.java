package com.bratetra.zombies_everywhere.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a corrupted-zombie item with a custom 3D model.
 * <p>
 * Implementations may cache their baked model and load it lazily.
 * {@link #reload()} is called on resource reload so cached models are rebuilt.
 */
@FunctionalInterface
public interface CorruptedHeldModelRenderer {
    /**
     * Draws one stack in the given context; the caller supplies the pose stack, buffer source and
     * packed light and overlay.
     */
    void render(ItemStack stack,
                ItemDisplayContext displayContext,
                PoseStack poseStack,
                MultiBufferSource buffer,
                int packedLight,
                int packedOverlay);

    /**
     * Drop any cached models so the next render rebuilds them. Default impl is a no-op for stateless renderers.
     */
    default void reload() {
    }
}
