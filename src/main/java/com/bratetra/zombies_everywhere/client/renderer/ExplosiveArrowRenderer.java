/*
 * Draws each explosive arrow on the client with the inherited arrow model, using one fixed
 * texture.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 爆裂箭渲染器：原版箭矢模型 + 爆裂箭贴图。
 */
@OnlyIn(Dist.CLIENT)
public class ExplosiveArrowRenderer extends ArrowRenderer<ExplosiveArrowEntity> {

    /**
     * Created once for all explosive arrows; the image must sit at this path under the
     * zombies_everywhere assets.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere",
                    "textures/entity/explosive_arrow.png");

    public ExplosiveArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(ExplosiveArrowEntity entity) {
        // Returns the same location whatever the entity, so every explosive arrow looks alike.
        return TEXTURE;
    }
}
