/*
 * Renders zombie entities through GeckoLib with a DynamicZombieGeoModel per entity key and adds
 * armour and held-item layers. Each constructed renderer registers itself in a static map by key.
 * activeRenderers lets callers reach every registered renderer and call refreshTexture, which
 * makes its model drop its cached texture. render drops the shadow for distant horde zombies when
 * the low-FPS horde setting is on.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

@OnlyIn(Dist.CLIENT)
public class GeoZombieRenderer extends GeoEntityRenderer<BaseZombie> {

    /**
     * Keyed by entityKey; a later renderer with the same key replaces the earlier entry, and
     * nothing here removes entries.
     */
    private static final Map<String, GeoZombieRenderer> ACTIVE_RENDERERS = new ConcurrentHashMap<>();

    private final String entityKey;

    public GeoZombieRenderer(EntityRendererProvider.Context renderManager, String entityKey) {
        super(renderManager, new DynamicZombieGeoModel(entityKey));
        this.entityKey = entityKey;
        this.addRenderLayer(new ZombieArmorGeoLayer(this));
        this.addRenderLayer(new ZombieItemInHandLayer<>(this));
        // Registration happens last, after both layers are added.
        ACTIVE_RENDERERS.put(entityKey, this);
    }

    /**
     * Returns the map's live values view rather than a copy.
     */
    public static Collection<GeoZombieRenderer> activeRenderers() {
        return ACTIVE_RENDERERS.values();
    }

    /**
     * The cast relies on the constructor having passed a DynamicZombieGeoModel to super.
     */
    public void refreshTexture() {
        ((DynamicZombieGeoModel) this.model).invalidateTexture();
        ZombiesEverywhere.LOGGER.info("[GeoRenderer] {} texture cache refreshed", this.entityKey);
    }

    @Override
    public ResourceLocation getTextureLocation(BaseZombie animatable) {
        return this.model.getTextureResource(animatable);
    }

    @Override
    public float getMotionAnimThreshold(BaseZombie animatable) {
        // A small threshold, so slight movement already counts as moving for animation.
        return 0.01f;
    }

    @Override
    public void render(BaseZombie entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        boolean staticHorde = false;
        // Squared distances are compared to avoid a square root. With RENDER_LOW_RANGE 32 the
        // cutoff is 1024, so a horde zombie 33 blocks away (1089) counts as far.
        if (Config.RENDER_HORDE_LOW_FPS.get() && entity.getCategory() == ZombieCategory.HORDE) {
            double distSq = net.minecraft.client.Minecraft.getInstance().gameRenderer.getMainCamera()
                    .getPosition().distanceToSqr(entity.position());
            double lowSq = (double) Config.RENDER_LOW_RANGE.get() * Config.RENDER_LOW_RANGE.get();
            staticHorde = distSq > lowSq;
        }

        if (staticHorde) {
            // The shadow is zeroed only around this one call and then restored, because one
            // renderer instance and its shadowRadius serve every zombie of this key.
            float savedShadow = this.shadowRadius;
            this.shadowRadius = 0.0f;
            super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            this.shadowRadius = savedShadow;
        } else {
            super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        }
    }

    public String getEntityKey() {
        return entityKey;
    }
}
