/*
 * Static helpers for the corruption star: energy lives in a stack data component and is clamped to
 * the configured maximum on every write, and the optional maid entity type is looked up once and
 * cached.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.components.CorruptionEnergyComponent;
import com.bratetra.zombies_everywhere.items.components.ModComponents;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * 污染之星工具方法：能量读写与女仆支援。
 */
public final class CorruptionStarHelper {
    private CorruptionStarHelper() {}

    public static boolean isCorruptionStar(ItemStack stack) {
        return stack.is(ModItems.CORRUPTION_STAR.get());
    }

    /**
     * Null both before the first lookup and when the maid mod or its entity is absent.
     */
    private static EntityType<?> maidType;
    private static boolean maidTypeResolved = false;

    /** 女仆实体类型（touhou_little_maid），未安装则为 null。 */
    public static EntityType<?> getMaidType() {
        if (!maidTypeResolved) {
            // The flag is set before the lookup, so a missing type is remembered and never
            // searched for again.
            maidTypeResolved = true;
            if (ModList.get().isLoaded("touhou_little_maid")) {
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath("touhou_little_maid", "maid");
                if (BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                    maidType = BuiltInRegistries.ENTITY_TYPE.get(id);
                }
            }
        }
        return maidType;
    }

    public static boolean isMaidEntity(Entity entity) {
        EntityType<?> type = getMaidType();
        return type != null && entity != null && entity.getType() == type;
    }

    public static int getMaxEnergy() {
        return Config.VANILLA_ENHANCE_MAX_ENERGY.get();
    }

    public static int getEnergy(ItemStack stack) {
        // A stack without the component reads as the empty component's energy.
        return stack.getOrDefault(ModComponents.CORRUPTION_ENERGY, CorruptionEnergyComponent.EMPTY).energy();
    }

    public static void setEnergy(ItemStack stack, int value) {
        int max = getMaxEnergy();
        // With max 100, 130 becomes 100 and -5 becomes 0; a max of 0 or less removes the upper cap
        // but still floors at 0.
        int clamped = max > 0 ? Math.min(max, Math.max(0, value)) : Math.max(0, value);
        stack.set(ModComponents.CORRUPTION_ENERGY, new CorruptionEnergyComponent(clamped));
    }

    public static void addEnergy(ItemStack stack, int value) {
        // Negative values drain energy, and the sum is clamped as in setEnergy.
        setEnergy(stack, getEnergy(stack) + value);
    }
}
