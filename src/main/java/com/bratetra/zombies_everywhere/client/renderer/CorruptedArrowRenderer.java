/*
 * Draws each corrupted arrow on the client with the arrow model inherited from ArrowRenderer,
 * giving all of them one fixed texture.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.bratetra.zombies_everywhere.projectiles.CorruptedArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 腐化箭渲染器：原版箭矢模型 + 腐化箭贴图。
 */
@OnlyIn(Dist.CLIENT)
public class CorruptedArrowRenderer extends ArrowRenderer<CorruptedArrowEntity> {

    /**
     * Built once and shared by every arrow; the path resolves inside the zombies_everywhere asset
     * namespace.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere",
                    "textures/entity/corrupted_arrow.png");

    public CorruptedArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(CorruptedArrowEntity entity) {
        // The entity is ignored, so an arrow's state never changes its look.
        return TEXTURE;
    }
}
