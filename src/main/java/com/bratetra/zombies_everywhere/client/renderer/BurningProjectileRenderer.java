/*
 * Draws a projectile as camera-facing crossed quads textured with the vanilla dragon fireball
 * image. render scales the pose by twice the hitbox width and turns it to the camera. It then
 * calls drawCrossQuads twice: once for a smaller cutout core, and once for a larger translucent
 * emissive layer offset by 45 degrees. drawCrossQuads emits two quads 90 degrees apart through
 * drawQuad, which feeds four corners to vertex. Each pushPose has a matching popPose, so the
 * caller's PoseStack is left as it was given.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;

import org.joml.Quaternionf;

/**
 * Renders a burning projectile as a rotating fireball billboard.
 * Uses the camera orientation so it always faces the viewer.
 * Renders two crossed planes plus a second emissive copy at a larger scale for the outer glow.
 */
public class BurningProjectileRenderer<T extends AbstractHurtingProjectile> extends EntityRenderer<T> {

    /**
     * Shared by both render types and returned by getTextureLocation, so the core and the glow
     * sample the same image.
     */
    private static final ResourceLocation TEXTURE_LOCATION =
            ResourceLocation.withDefaultNamespace("textures/entity/enderdragon/dragon_fireball.png");
    private static final RenderType RENDER_CORE = RenderType.entityCutoutNoCull(TEXTURE_LOCATION);
    private static final RenderType RENDER_GLOW = RenderType.entityTranslucentEmissive(TEXTURE_LOCATION);

    private static final float DEG_TO_RAD = (float) Math.PI / 180f;

    public BurningProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Sized from the hitbox, so wider projectiles draw larger; a hitbox 1.0 wide gives a scale
        // of 2.
        float scale = entity.getBbWidth() * 2f;
        poseStack.scale(scale, scale, scale);

        // Turns the local frame to the camera, so the Y-axis spin applied in drawCrossQuads
        // happens inside a camera-facing frame.
        poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());

        // Spin angle that advances with the entity's age.
        float rot = ((float) entity.tickCount + partialTick) * 0.2f;

        // rot is in degrees because drawCrossQuads converts it with DEG_TO_RAD, so the quads turn
        // 0.2 degrees per tick; tickCount 100 with partialTick 0.5 gives 20.1 degrees.
        drawCrossQuads(poseStack, buffer, packedLight, rot, 0.8f, -1, RENDER_CORE);
        // The 45 degree offset puts the glow planes between the core planes, and size 1.35 lets
        // the glow extend past the 0.8 core.
        drawCrossQuads(poseStack, buffer, packedLight, rot + 45f, 1.35f, -2130706433, RENDER_GLOW);

        poseStack.popPose();
        // Called after popPose, so the base renderer works from the unscaled, unrotated pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void drawCrossQuads(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            float baseAngle, float size, int color, RenderType renderType) {
        // Each pass pushes and pops its own rotation. Without this, the second plane would be
        // rotated on top of the first instead of sitting 90 degrees from baseAngle.
        for (int i = 0; i < 2; i++) {
            poseStack.pushPose();
            poseStack.mulPose(new Quaternionf().rotationY((baseAngle + 90.0f * i) * DEG_TO_RAD));
            drawQuad(poseStack, buffer, packedLight, size, color, renderType);
            poseStack.popPose();
        }
    }

    private static void drawQuad(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            float size, int color, RenderType renderType) {
        // Takes the top pose after drawCrossQuads pushed its rotation, so scale, camera turn and
        // spin all apply to each corner.
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = buffer.getBuffer(renderType);
        // The last two int arguments end up as texture U and V, so the four corners cover the full
        // 0..1 image.
        vertex(consumer, pose, packedLight, size, color, 0.0f, 0, 0, 1);
        vertex(consumer, pose, packedLight, size, color, 1.0f, 0, 1, 1);
        vertex(consumer, pose, packedLight, size, color, 1.0f, 1, 1, 0);
        vertex(consumer, pose, packedLight, size, color, 0.0f, 1, 0, 0);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int packedLight,
            float size, int color, float x, int u, int v, int normalZ) {
        // An x of 0 or 1 maps to -size/2 or size/2, and the u argument of 0 or 1 maps height to
        // -0.25*size or 0. With size 0.8 the corners span x -0.4..0.4 and y -0.2..0.
        consumer.addVertex(pose, (x - 0.5f) * size, (u * 0.25f - 0.25f) * size, 0.0f)
                .setColor(color)
                .setUv(v, normalZ)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0.0f, 1.0f, 0.0f);
    }

    @Override
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        // Forces block light 15, so the fireball stays lit in dark places.
        return 15;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return TEXTURE_LOCATION;
    }
}
