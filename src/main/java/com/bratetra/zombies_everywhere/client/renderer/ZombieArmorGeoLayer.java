/*
 * Renders vanilla humanoid armor on a GeckoLib zombie model by mapping eight fixed bone names to
 * equipment slots and to parts of the vanilla HumanoidModel. getArmorItemForBone acts as the gate:
 * a bone gets armor only if its name maps to a slot and its first cube has the expected size, and
 * then the item is the zombie's item in that slot. Boot bones reuse the leg parts, and rotations
 * on the vanilla part are cleared after the parent prepares it.
 */
package com.bratetra.zombies_everywhere.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.ItemArmorGeoLayer;

/**
 * GeckoLib 盔甲渲染层 — 将原版 HumanoidModel 的盔甲纹理映射到模型骨骼上。
 *
 * <p>仅当骨骼名与首个立方体尺寸符合原版人形部位时才渲染对应槽位的盔甲。
 */
@OnlyIn(Dist.CLIENT)
public class ZombieArmorGeoLayer extends ItemArmorGeoLayer<BaseZombie> {

    /**
     * Expected x, y, z sizes of a bone's first cube, compared by exact float equality; a Head bone
     * whose first cube is 8×8×9 gets no helmet.
     */
    private static final Map<String, float[]> EXPECTED_CUBE_SIZES = Map.of(
            "Head",     new float[]{8,  8,  8},
            "Body",     new float[]{8,  12, 4},
            "RightArm", new float[]{4,  12, 4},
            "LeftArm",  new float[]{4,  12, 4},
            "RightLeg", new float[]{4,  12, 4},
            "LeftLeg",  new float[]{4,  12, 4},
            "RightBoot",new float[]{4,  12, 4},
            "LeftBoot", new float[]{4,  12, 4}
    );

    public ZombieArmorGeoLayer(GeoRenderer<BaseZombie> renderer) {
        super(renderer);
    }

    @Override
    protected ItemStack getArmorItemForBone(GeoBone bone, BaseZombie animatable) {
        EquipmentSlot slot = mapBoneToSlot(bone.getName());
        // A null result means no armor is drawn for this bone.
        if (slot == null) return null;
        if (!validateBoneDimensions(bone)) return null;
        return animatable.getItemBySlot(slot);
    }

    @Override
    protected EquipmentSlot getEquipmentSlotForBone(GeoBone bone, ItemStack stack,
                                                     BaseZombie animatable) {
        // Uses only the name mapping; the size check happens in getArmorItemForBone.
        return mapBoneToSlot(bone.getName());
    }

    @Override
    protected ModelPart getModelPartForBone(GeoBone bone, EquipmentSlot slot, ItemStack stack,
                                            BaseZombie animatable, HumanoidModel<?> baseModel) {
        return switch (bone.getName()) {
            case "Head"      -> baseModel.head;
            case "Body"      -> baseModel.body;
            case "RightArm"  -> baseModel.rightArm;
            case "LeftArm"   -> baseModel.leftArm;
            case "RightLeg"  -> baseModel.rightLeg;
            case "LeftLeg"   -> baseModel.leftLeg;
            // Boot bones take leg parts, so feet armor is drawn with the leg part's shape.
            case "RightBoot" -> baseModel.rightLeg;
            case "LeftBoot"  -> baseModel.leftLeg;
            default          -> null;
        };
    }

    @Override
    protected void prepModelPartForRender(PoseStack poseStack, GeoBone bone,
                                           ModelPart modelPart) {
        super.prepModelPartForRender(poseStack, bone, modelPart);
        // Rotation angles on the vanilla part are zeroed after the parent prep, so angles left on
        // the shared base model part are not applied when it is drawn.
        modelPart.xRot = 0.0f;
        modelPart.yRot = 0.0f;
        modelPart.zRot = 0.0f;
    }

    private static EquipmentSlot mapBoneToSlot(String boneName) {
        // A null name yields no slot instead of failing in the switch.
        if (boneName == null) return null;
        return switch (boneName) {
            case "Head"      -> EquipmentSlot.HEAD;
            case "Body"      -> EquipmentSlot.CHEST;
            case "RightArm"  -> EquipmentSlot.CHEST;
            case "LeftArm"   -> EquipmentSlot.CHEST;
            case "RightLeg"  -> EquipmentSlot.LEGS;
            case "LeftLeg"   -> EquipmentSlot.LEGS;
            case "RightBoot" -> EquipmentSlot.FEET;
            case "LeftBoot"  -> EquipmentSlot.FEET;
            default          -> null;
        };
    }

    private static boolean validateBoneDimensions(GeoBone bone) {
        float[] expected = EXPECTED_CUBE_SIZES.get(bone.getName());
        // Names outside the table never pass, even if they map to a slot.
        if (expected == null) return false;
        List<GeoCube> cubes = bone.getCubes();
        // Bones with a null or empty cube list never get armor.
        if (cubes == null || cubes.isEmpty()) return false;
        // Only the first cube is checked; a Body bone whose first cube is 8×12×4 passes whatever
        // its other cubes measure.
        GeoCube cube = cubes.get(0);
        return cube.size().x == expected[0]
                && cube.size().y == expected[1]
                && cube.size().z == expected[2];
    }
}
