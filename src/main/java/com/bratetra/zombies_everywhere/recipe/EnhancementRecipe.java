/*
 * Turns a shaped crafting recipe into an upgrade of a corrupted equipment piece placed in the
 * grid, so it produces no fixed item. matches first defers to the shaped pattern check. It then
 * takes the first corrupted item and passes only if that item is below the configured cap and the
 * special_only flag agrees with whether the next level is a multiple of 4. assemble copies that
 * item, writes the upgraded level component and a preview stat bonus through applyEnhancement, and
 * tags the copy with an EnhancementPending custom-data flag. The nested Serializer reads and
 * writes the shaped format plus the special_only boolean.
 */
package com.bratetra.zombies_everywhere.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.CorruptedTridentItem;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

/**
 * 强化 Recipe — 继承 ShapedRecipe。
 * <p>
 * 识别规则：
 * <ul>
 *   <li>配方中包含 <b>已堕落装备</b>（任何可强化的武器/盔甲），取找到的第一件</li>
 *   <li>放入后升级 +1 装备等级，并写入预览属性加成</li>
 *   <li><b>特殊强化</b>（special_only）：仅在下一级为 4 的倍数时可用</li>
 *   <li><b>普通强化</b>：仅在下一级不是 4 的倍数时可用，正常 +1 升级</li>
 *   <li>等级上限由 Config.MAX_ENHANCEMENT_LEVEL 控制</li>
 * </ul>
 * 未识别到堕落装备时，不匹配。
 */
public class EnhancementRecipe extends ShapedRecipe {

    /**
     * Selects which level steps this recipe serves: true for steps whose next level is a multiple
     * of 4, false for every other step.
     */
    private final boolean specialOnly;

    /**
     * Defaults to a normal, non-special enhancement recipe.
     */
    public EnhancementRecipe(ShapedRecipe base) {
        this(base, false);
    }

    public EnhancementRecipe(ShapedRecipe base, boolean specialOnly) {
        // Copies group, category, pattern, result and notification flag from the decoded shaped
        // recipe; the result is resolved against RegistryAccess.EMPTY.
        super(base.getGroup(), base.category(), base.pattern,
                base.getResultItem(RegistryAccess.EMPTY), base.showNotification());
        this.specialOnly = specialOnly;
    }

    /**
     * 获取底层的 ShapedRecipe（用于序列化）。
     */
    public ShapedRecipe getBase() {
        // The recipe is itself a ShapedRecipe, so the codecs encode this instance directly in the
        // shaped format.
        return this;
    }

    /**
     * 是否仅限特殊强化。
     */
    public boolean isSpecialOnly() {
        return specialOnly;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The shaped pattern must match before any item in the grid is inspected.
        if (!super.matches(input, level))
            return false;

        // 找堕落装备
        ItemStack corrupted = net.minecraft.world.item.ItemStack.EMPTY;
        // Takes the first corrupted piece in slot order; any further corrupted items in the grid
        // are ignored.
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && EnhancementHelper.isCorruptedEquipment(stack)) {
                corrupted = stack;
                break;
            }
        }
        if (corrupted.isEmpty())
            return false;

        int currentLevel = EnhancementHelper.getEnhancementLevel(corrupted);
        // A piece already at or above the configured maximum never matches, whatever the
        // special_only flag.
        if (currentLevel >= Config.MAX_ENHANCEMENT_LEVEL.get())
            return false;

        int nextLevel = currentLevel + 1;
        // Example: current level 3 gives next level 4, so only a special_only recipe matches;
        // current level 4 gives 5, so only a normal recipe matches.
        boolean isSpecialLevel = (nextLevel % 4 == 0);

        if (specialOnly) {
            return isSpecialLevel;
        } else {
            return !isSpecialLevel;
        }
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Repeats the scan from matches, so the same first corrupted slot is the one upgraded.
        ItemStack corrupted = net.minecraft.world.item.ItemStack.EMPTY;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && EnhancementHelper.isCorruptedEquipment(stack)) {
                corrupted = stack;
                break;
            }
        }
        if (corrupted.isEmpty())
            return net.minecraft.world.item.ItemStack.EMPTY;

        // Works on a copy with count 1, so the stack in the grid is not modified here.
        ItemStack result = corrupted.copy();
        result.setCount(1);
        EnhancementLevelComponent current = EnhancementLevelComponent.get(corrupted);

        // This cap check uses the component's own canUpgrade against the same config value that
        // matches compares with.
        if (!current.canUpgrade(Config.MAX_ENHANCEMENT_LEVEL.get())) {
            return corrupted.copy(); // 已满级 — 不变
        }

        EnhancementLevelComponent upgraded = current.upgrade();

        // 更新等级组件与预览属性
        applyEnhancement(result, upgraded);

        // 存 pending 标记到 CustomData
        CustomData cd = result.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // The copied tag keeps any existing custom keys; the pending flag is added and a new
        // CustomData replaces the old one.
        CompoundTag tag = cd.copyTag();
        tag.putBoolean("EnhancementPending", true);
        result.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        return result;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        ItemStack result = super.getResultItem(registries).copy();
        // 应用预览属性加成
        int startLevel = specialOnly ? 3 : 0;
        // Special recipes preview from level 3 and normal ones from 0, so the recipe-book output
        // shows the level after one upgrade step from that start.
        applyEnhancement(result, new EnhancementLevelComponent(startLevel).upgrade());
        return result;
    }

    /**
     * 预览：基于堕落装备模板构造 +1 升级后的结果 ItemStack。
     * <p>不经 matches/assemble 流程（不打 pending 标记）。
     *
     * @param template 堕落装备模板堆（传入时不会被修改）
     * @return +1 等级 + 预览属性的结果堆
     */
    public static ItemStack upgradeForPreview(ItemStack template) {
        ItemStack result = template.copy();
        result.setCount(1);
        // Upgrades from whatever level the template already carries, unlike getResultItem, which
        // uses a fixed start level.
        EnhancementLevelComponent upgraded = EnhancementLevelComponent.get(result).upgrade();
        applyEnhancement(result, upgraded);
        return result;
    }

    /**
     * 将强化升级应用到结果物品：写入等级组件 + 预览属性加成。
     */
    private static void applyEnhancement(ItemStack result, EnhancementLevelComponent upgraded) {
        EnhancementLevelComponent.set(result, upgraded);

        // Only the first matching category gets a preview bonus; a stack that is none of sword,
        // armor, bow or trident keeps just the new level component.
        if (EnhancementHelper.isCorruptedSword(result)) {
            EnhancementHelper.addPreviewDamageBonus(result);
        } else if (EnhancementHelper.isCorruptedArmor(result)) {
            EnhancementHelper.addPreviewArmorBonus(result);
        } else if (EnhancementHelper.isCorruptedBow(result)) {
            EnhancementHelper.addPreviewBowDamageBonus(result);
        } else if (EnhancementHelper.isCorruptedTrident(result)) {
            CorruptedTridentItem.addPreviewDamageBonus(result);
        }
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Resolves the deferred holder, so it can only succeed once the serializer registry has
        // been populated.
        return ModRecipeSerializers.ENHANCEMENT.get();
    }

    @Override
    public RecipeType<?> getType() {
        // Reported as an ordinary crafting recipe, so it takes part in the normal crafting-table
        // lookup.
        return RecipeType.CRAFTING;
    }

    /**
     * 自定义序列化器 — 包装 ShapedRecipe 的格式，外加 special_only 字段。
     */
    public static class Serializer implements RecipeSerializer<EnhancementRecipe> {
        /**
         * special_only is optional in recipe JSON and defaults to false; the shaped recipe's
         * fields are read from the same object next to it.
         */
        public static final MapCodec<EnhancementRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance
                .group(
                        ShapedRecipe.Serializer.CODEC.forGetter(EnhancementRecipe::getBase),
                        Codec.BOOL.optionalFieldOf("special_only", false).forGetter(r -> r.specialOnly))
                .apply(instance, EnhancementRecipe::new));

        /**
         * Network form is the shaped recipe followed by the boolean, decoded in the same order
         * into the two-argument constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, EnhancementRecipe> STREAM_CODEC = StreamCodec
                .composite(
                        ShapedRecipe.Serializer.STREAM_CODEC, EnhancementRecipe::getBase,
                        ByteBufCodecs.BOOL, r -> r.specialOnly,
                        EnhancementRecipe::new);

        @Override
        public MapCodec<EnhancementRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, EnhancementRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
