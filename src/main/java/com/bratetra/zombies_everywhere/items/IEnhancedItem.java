package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface IEnhancedItem {
    
    /**
     * 获取强化等级
     * @param stack 物品堆
     * @return 强化等级
     */
    int getEnhancementLevel(ItemStack stack);

    /**
     * 检查物品是否可以继续强化
     * @param stack 物品堆
     * @return 如果未达到最大强化等级则返回true
     */
    default boolean canEnhance(ItemStack stack) {
        // Reads the configured cap on every call, so changing the config takes effect without
        // touching items.
        return EnhancementLevelComponent.get(stack).canUpgrade(Config.MAX_ENHANCEMENT_LEVEL.get());
    }

    /**
     * 获取强化后的显示名称
     * @param stack 物品堆
     * @param baseName 基础名称
     * @return 格式化的显示名称，包含强化等级
     */
    default Component getEnhancedName(ItemStack stack, Component baseName) {
        int level = getEnhancementLevel(stack);
        // Level 0 keeps the plain name. Higher levels pass the base name and the level as
        // arguments to the translation key.
        if (level > 0) {
            return Component.translatable("item.zombies_everywhere.enhanced", baseName, level);
        }
        return baseName;
    }
}
