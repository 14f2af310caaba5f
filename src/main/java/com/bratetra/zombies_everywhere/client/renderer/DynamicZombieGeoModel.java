/*
 * A GeckoLib model for BaseZombie whose model and animation keys are both derived from one entity
 * key as zombies_everywhere:{entityKey}. Baked models and animations are looked up first in
 * GeckoLibResourceLoader by that key, falling back to the GeoModel defaults, and a newly seen
 * baked model is handed to the animation processor. The texture is resolved lazily, once, under
 * the instance lock, and stays cached until invalidateTexture clears it. Texture sources are tried
 * in order: the external file, then the configured texture, then the jar path.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.filemanager.EntityTypeConfig;
import com.bratetra.zombies_everywhere.filemanager.ExternalTextureManager;
import com.bratetra.zombies_everywhere.filemanager.GeckoLibResourceLoader;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.object.BakedAnimations;
import software.bernie.geckolib.model.GeoModel;

/**
 * GeckoLib 动态 GeoModel — entityKey 驱动资产加载。
 *
 * <p>构造仅需 entityKey，模型/动画资产从 zombies_everywhere:{entityKey} 加载，
 * 贴图按 textureExternal 标志来自外部文件或命名空间资源，均失败时回退到 jar 内贴图。
 */
public class DynamicZombieGeoModel extends GeoModel<BaseZombie> {
    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    private final String entityKey;
    private final ResourceLocation modelKey;
    private final ResourceLocation animationKey;

    /**
     * Holds the resolved texture; textureResolved records that resolution was attempted, whatever
     * its outcome.
     */
    private ResourceLocation cachedTexture;
    private boolean textureResolved;

    /**
     * The last baked model passed to the animation processor, compared by identity to avoid
     * re-setting the same instance.
     */
    private BakedGeoModel lastActiveBakedModel;

    public DynamicZombieGeoModel(String entityKey) {
        this.entityKey = entityKey;
        this.modelKey = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", entityKey);
        // Same location as modelKey; used only when the loader has found no separate animation
        // file for this key.
        this.animationKey = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", entityKey);
    }

    @Override
    public ResourceLocation getModelResource(BaseZombie animatable) {
        return modelKey;
    }

    @Override
    public ResourceLocation getTextureResource(BaseZombie animatable) {
        resolveTexture();
        // The null branch returns the same jar path that resolveTexture uses as its last resort.
        if (cachedTexture != null) return cachedTexture;
        return ResourceLocation.fromNamespaceAndPath("zombies_everywhere",
                "textures/entity/" + entityKey + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(BaseZombie animatable) {
        // 优先用 GeckoLibResourceLoader 已发现的动画文件路径
        if (GeckoLibResourceLoader.getAnimationLocation(entityKey) == null) {
            return animationKey;
        }

        return GeckoLibResourceLoader.getAnimationLocation(entityKey);
    }

    /**
     * Resolve the active BakedGeoModel for this renderer and update GeckoLib's animation processor.
     */
    @Override
    public BakedGeoModel getBakedModel(ResourceLocation modelLocation) {
        // The modelLocation argument is ignored whenever the loader has a model for this key.
        BakedGeoModel model = GeckoLibResourceLoader.getBakedModel(entityKey);
        if (model != null) {
            // setActiveModel runs only when the loader returns a different instance, for example
            // after a reload replaces the cached model.
            if (model != lastActiveBakedModel) {
                getAnimationProcessor().setActiveModel(model);
                lastActiveBakedModel = model;
            }
            return model;
        }
        // On this path lastActiveBakedModel is left unchanged.
        return super.getBakedModel(modelLocation);
    }

    /**
     * 优先使用 GeckoLibResourceLoader 已加载的独立动画，找不到时回退到默认实现。
     */
    @Override
    public Animation getAnimation(BaseZombie animatable, String name) {
        BakedAnimations bakedAnimations = GeckoLibResourceLoader.getBakedAnimations(entityKey);
        if (bakedAnimations != null) {
            // Even when loaded animations exist, a name missing from them still falls through to
            // the default lookup.
            Animation anim = bakedAnimations.getAnimation(name);
            if (anim != null) {
                return anim;
            }
        }
        return super.getAnimation(animatable, name);
    }

    // ── 贴图解析 ─────────────────────────────────────

    private synchronized void resolveTexture() {
        if (textureResolved) return;
        // The flag is set before any work, so a failure or fallback is not retried on every frame
        // until invalidateTexture runs.
        textureResolved = true;

        try {
            EntityTypeConfig config = ZombiesFileManager.getConfigManager().load(entityKey);

            // The external texture is used only if the flag is set, the path resolves and the
            // manager returns a location; otherwise control falls through to the configured
            // texture.
            if (config.isTextureExternal()) {
                Path texturePath = ZombiesFileManager.resolveTexturePath(config);
                if (texturePath != null) {
                    ResourceLocation extTex = ExternalTextureManager.getOrLoadTexture(entityKey, texturePath);
                    if (extTex != null) {
                        cachedTexture = extTex;
                        LOGGER.info("[GeoModel] {} using external texture: {}", entityKey, texturePath);
                        return;
                    }
                }
            }
            ResourceLocation nsTex = ExternalTextureManager.getVanillaTexture(config.getTexture());
            if (nsTex != null) {
                cachedTexture = nsTex;
                LOGGER.debug("[GeoModel] {} using namespace texture: {}", entityKey, config.getTexture());
                return;
            }
        } catch (Exception e) {
            // Any exception during config loading or texture lookup ends at the jar fallback
            // below.
            LOGGER.error("[GeoModel] Failed to resolve texture for {}: {}", entityKey, e.getMessage(), e);
        }

        // The fallback is cached too, so this warning is logged once per resolution.
        cachedTexture = ResourceLocation.fromNamespaceAndPath("zombies_everywhere",
                "textures/entity/" + entityKey + ".png");
        LOGGER.warn("[GeoModel] {} all texture sources failed, using jar fallback: textures/entity/{}.png", entityKey, entityKey);
    }

    public void invalidateTexture() {
        // Takes the same lock as resolveTexture, so a reset cannot interleave with a resolution in
        // progress; the next getTextureResource call resolves again.
        synchronized (this) {
            textureResolved = false;
            cachedTexture = null;
            ExternalTextureManager.invalidate(entityKey);
        }
    }
}
