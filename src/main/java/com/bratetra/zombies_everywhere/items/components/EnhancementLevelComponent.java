/*
 * Immutable enhancement level for items, read from and written to a stack through the
 * ENHANCEMENT_LEVEL component, where a missing component counts as level 0. upgrade, downgrade and
 * downgradeBy return new instances, so a changed level takes effect only after set is called with
 * it. It also has an NBT form under the key "level" next to its codecs.
 */
package com.bratetra.zombies_everywhere.items.components;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * 腐化装备等级组件（统一给腐化剑和所有腐化装备）。
 */
public record EnhancementLevelComponent(int level) {
    public static final EnhancementLevelComponent EMPTY = new EnhancementLevelComponent(0);

    public static final Codec<EnhancementLevelComponent> CODEC =
            Codec.INT.xmap(EnhancementLevelComponent::new, EnhancementLevelComponent::level);

    public static final StreamCodec<ByteBuf, EnhancementLevelComponent> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(EnhancementLevelComponent::new, EnhancementLevelComponent::level);

    /**
     * No upper bound is applied here; callers check canUpgrade first.
     */
    public EnhancementLevelComponent upgrade() {
        return new EnhancementLevelComponent(level + 1);
    }

    /** 降级一级（保底 0）。 */
    public EnhancementLevelComponent downgrade() {
        return new EnhancementLevelComponent(Math.max(0, level - 1));
    }

    /** 降级 amount 级（保底 0）。 */
    public EnhancementLevelComponent downgradeBy(int amount) {
        // For example, level 3 with amount 5 gives 0; a negative amount raises the level.
        return new EnhancementLevelComponent(Math.max(0, level - amount));
    }

    /**
     * maxLevel itself cannot be passed: with maxLevel 10, level 9 returns true and level 10
     * returns false.
     */
    public boolean canUpgrade(int maxLevel) {
        return level < maxLevel;
    }

    /** 是否为 4 的倍数级。 */
    public boolean isFourthLevel() {
        // Level 0 is excluded even though 0 % 4 is 0; level 8 passes both this and isEighthLevel.
        return level > 0 && level % 4 == 0;
    }

    /** 是否为 8 的倍数级。 */
    public boolean isEighthLevel() {
        return level > 0 && level % 8 == 0;
    }

    /** 伤害倍率：固定返回 1.0。 */
    public double getDamageMultiplier() {
        return 1.0;
    }

    /** 特殊属性加成：固定返回 1.0。 */
    public double getSpecialAttributeBonus() {
        return 1.0;
    }

    /** 等级大于 0 时返回带等级的强化名称，否则返回原名称。 */
    public Component getDisplayName(Component baseName) {
        if (level > 0) {
            // The translation receives the base name and the level number as its two arguments.
            return Component.translatable("item.zombies_everywhere.corrupted_sword.enhanced", baseName, level);
        }
        return baseName;
    }

    /** 序列化到 NBT。 */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("level", level);
        return tag;
    }

    /** 从 NBT 反序列化，未知时返回 EMPTY。 */
    public static EnhancementLevelComponent fromTag(CompoundTag tag) {
        // A null tag or one without the "level" key gives EMPTY instead of an exception.
        if (tag != null && tag.contains("level")) {
            return new EnhancementLevelComponent(tag.getInt("level"));
        }
        return EMPTY;
    }

    public static EnhancementLevelComponent get(ItemStack stack) {
        return stack.getOrDefault(ModComponents.ENHANCEMENT_LEVEL, EMPTY);
    }

    public static void set(ItemStack stack, EnhancementLevelComponent component) {
        stack.set(ModComponents.ENHANCEMENT_LEVEL, component);
    }
}
