// Stand-in for GeckoLib's GeoEntityRenderer: only the members this mod calls.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Renders an animated entity: each frame it bakes (or fetches) the model, runs the entity's
 * animation controllers, then lets each layer draw, once for the frame and once per bone. The
 * model's geometry itself draws nothing here.
 */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) {
        renderLayers.add(layer);
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** Horizontal speed (blocks per tick) above which the entity counts as moving. */
    public float getMotionAnimThreshold(T animatable) {
        return 0.015F;
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        // The entity's body yaw is never applied to the pose here, whereas GeckoLib turns the
        // model to face it.
        poseStack.pushPose();
        BakedGeoModel bakedModel = model.getBakedModel(model.getModelResource(entity));
        Vec3 motion = entity.getDeltaMovement();
        float speed = (float) Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        AnimationState<T> state = new AnimationState<>(entity, speed, partialTick,
                speed > getMotionAnimThreshold(entity));
        model.handleAnimations(entity, entity.getId(), state);

        RenderType renderType = RenderType.entityCutoutNoCull(getTextureLocation(entity));
        VertexConsumer buffer = bufferSource.getBuffer(renderType);
        int overlay = OverlayTexture.NO_OVERLAY;
        for (GeoBone bone : bakedModel.topLevelBones()) {
            renderBone(poseStack, entity, bone, renderType, bufferSource, buffer, partialTick, packedLight, overlay);
        }
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.render(poseStack, entity, bakedModel, renderType, bufferSource, buffer, partialTick,
                    packedLight, overlay);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderBone(PoseStack poseStack, T entity, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int overlay) {
        // Unlike GeckoLib, which moves, rotates and scales the pose to each bone before that
        // bone's layers and children draw, this stub only pushes and pops an unchanged pose, so
        // layers draw at the entity's origin rather than at the bone.
        poseStack.pushPose();
        for (GeoRenderLayer<T> layer : renderLayers) {
            layer.renderForBone(poseStack, entity, bone, renderType, bufferSource, buffer, partialTick,
                    packedLight, overlay);
        }
        for (GeoBone child : bone.getChildBones()) {
            renderBone(poseStack, entity, child, renderType, bufferSource, buffer, partialTick, packedLight, overlay);
        }
        poseStack.popPose();
    }
}
