/*
 * Renders the poison trail entity without any drawing code of its own; it only overrides
 * getTextureLocation, so whatever appears comes from the base EntityRenderer.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.bratetra.zombies_everywhere.entities.PoisonTrailEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 毒液轨迹渲染器
 */
@OnlyIn(Dist.CLIENT)
public class PoisonTrailRenderer extends EntityRenderer<PoisonTrailEntity> {

    /**
     * A single location in the zombies_everywhere namespace, returned for every trail entity.
     */
    private static final ResourceLocation TEXTURE = 
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", 
                    "textures/entity/poison_trail.png");

    public PoisonTrailRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(PoisonTrailEntity entity) {
        return TEXTURE;
    }
}
