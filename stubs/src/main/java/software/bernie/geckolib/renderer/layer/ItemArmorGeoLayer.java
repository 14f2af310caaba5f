// Stand-in for GeckoLib's ItemArmorGeoLayer: only the members this mod calls.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoRenderer;

/**
 * Draws worn armour on the bones of a GeckoLib model. For each bone the subclass names the armour
 * stack, its slot and the vanilla humanoid part to draw; that part is then posed on the bone.
 * Leg armour uses the inner armour model, everything else the outer one.
 */
public class ItemArmorGeoLayer<T extends LivingEntity & GeoAnimatable> extends GeoRenderLayer<T> {
    private HumanoidModel<?> innerArmorModel;
    private HumanoidModel<?> outerArmorModel;

    public ItemArmorGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /** The armour stack to draw on this bone, or null for none. */
    protected ItemStack getArmorItemForBone(GeoBone bone, T animatable) {
        return null;
    }

    /** The slot whose armour texture is drawn on the bone. */
    protected EquipmentSlot getEquipmentSlotForBone(GeoBone bone, ItemStack stack, T animatable) {
        return EquipmentSlot.CHEST;
    }

    /** The part of the humanoid armour model drawn on the bone, or null to draw nothing. */
    protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot, ItemStack stack, T animatable,
            HumanoidModel<?> baseModel) {
        return baseModel.body;
    }

    /** Puts the part at the bone's pivot (pixels) with the bone's rotation. */
    protected void prepModelPartForRender(PoseStack poseStack, GeoBone bone, ModelPart modelPart) {
        modelPart.x = bone.getPivotX();
        modelPart.y = bone.getPivotY();
        modelPart.z = bone.getPivotZ();
        modelPart.xRot = bone.getRotX();
        modelPart.yRot = bone.getRotY();
        modelPart.zRot = bone.getRotZ();
    }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
            MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
            int packedOverlay) {
        ItemStack stack = getArmorItemForBone(bone, animatable);
        if (stack == null || stack.isEmpty()) {
            return;
        }
        EquipmentSlot slot = getEquipmentSlotForBone(bone, stack, animatable);
        ModelPart part = getModelPartForBone(bone, slot, stack, animatable, armorModel(slot));
        if (part == null) {
            return;
        }
        poseStack.pushPose();
        prepModelPartForRender(poseStack, bone, part);
        // This stub only poses the part and draws nothing, unlike GeckoLib, which renders the
        // armour piece with its texture here.
        poseStack.popPose();
    }

    private HumanoidModel<?> armorModel(EquipmentSlot slot) {
        if (slot == EquipmentSlot.LEGS) {
            if (innerArmorModel == null) {
                innerArmorModel = new HumanoidModel<>(
                        Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER_INNER_ARMOR));
            }
            return innerArmorModel;
        }
        if (outerArmorModel == null) {
            outerArmorModel = new HumanoidModel<>(
                    Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR));
        }
        return outerArmorModel;
    }
}
