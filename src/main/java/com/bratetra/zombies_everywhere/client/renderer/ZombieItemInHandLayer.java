package com.bratetra.zombies_everywhere.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

/**
 * GeckoLib 手持物品渲染层 — 将主手/副手物品绘制在手臂骨骼末端。
 *
 * <p>使用与盔甲层相同的原版人形骨骼名（RightArm / LeftArm）；左撇子僵尸主手物品画在左臂。
 */
@OnlyIn(Dist.CLIENT)
public class ZombieItemInHandLayer<T extends BaseZombie> extends BlockAndItemGeoLayer<T> {

    /**
     * These must match the model's bone names exactly; a bone with any other name gets no item.
     */
    private static final String RIGHT_ARM = "RightArm";
    private static final String LEFT_ARM = "LeftArm";

    /**
     * From the shoulder pivot down to the hand, in model pixels: a vanilla humanoid arm is 12
     * pixels long and holds items 2 pixels above its end.
     */
    private static final float HAND_DROP = 10.0f;
    /**
     * Converts model pixels to blocks: the 10-pixel hand drop becomes 0.625 blocks.
     */
    private static final float PIXEL = 1.0f / 16.0f;
    private static final float DEG_TO_RAD = (float) Math.PI / 180f;

    public ZombieItemInHandLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /**
     * Null for bones other than the two arms, and for an empty hand, so nothing is drawn there.
     */
    @Override
    protected ItemStack getStackForBone(GeoBone bone, T animatable) {
        boolean leftHanded = animatable.isLeftHanded();
        // Only the bone names decide the hand, so renaming the arm bones silently hides both
        // items.
        ItemStack stack = switch (bone.getName()) {
            case RIGHT_ARM -> leftHanded ? animatable.getOffhandItem() : animatable.getMainHandItem();
            case LEFT_ARM  -> leftHanded ? animatable.getMainHandItem() : animatable.getOffhandItem();
            default        -> ItemStack.EMPTY;
        };
        return stack.isEmpty() ? null : stack;
    }

    @Override
    protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, T animatable) {
        // The context follows the arm, not the hand slot, so a left-handed main-hand item uses
        // the left-hand item transforms.
        return LEFT_ARM.equals(bone.getName())
                ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    @Override
    protected void renderStackForBone(PoseStack poseStack, GeoBone bone, ItemStack stack, T animatable,
                                      MultiBufferSource bufferSource, float partialTick,
                                      int packedLight, int packedOverlay) {
        // Pushed and popped around the whole shift, so the next bone and layer start from the
        // unchanged pose.
        poseStack.pushPose();
        // Moves to the hand at the end of the arm, then turns the item from pointing down the arm
        // to pointing forward, as a held item does on a vanilla humanoid.
        poseStack.translate(bone.getPivotX() * PIXEL, (bone.getPivotY() - HAND_DROP) * PIXEL,
                bone.getPivotZ() * PIXEL);
        // Applied after the translate, so the item turns about the hand rather than the shoulder.
        poseStack.mulPose(new Quaternionf().rotationX(-90.0f * DEG_TO_RAD));
        super.renderStackForBone(poseStack, bone, stack, animatable, bufferSource, partialTick,
                packedLight, packedOverlay);
        poseStack.popPose();
    }
}
