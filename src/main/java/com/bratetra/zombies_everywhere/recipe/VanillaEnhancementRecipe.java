/*
 * Upgrades ordinary enhanceable equipment with energy from a corruption star placed in a shaped
 * grid. Both matches and assemble locate the first enhanceable item and the first star. They
 * require a positive energy cost that the star can pay, and respect the configured level cap,
 * where 0 means no cap. assemble turns a plain item into its corrupted counterpart, keeping damage
 * and enchantments, or copies an already corrupted one. It then raises the enhancement level, adds
 * a midpoint stat preview and marks the result pending. getRemainingItems hands the star back with
 * the cost subtracted, so the star stays in the grid rather than being consumed.
 */
package com.bratetra.zombies_everywhere.recipe;

import com.mojang.serialization.MapCodec;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.events.VanillaEnhancementCraftingHandler;
import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.VanillaEnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;

/**
 * 原版装备强化配方 — 识别原版可强化装备 + 堕落之星进行强化。
 * <p>
 * 继承 ShapedRecipe（custom serializer），以形状锚定模式为基础。
 */
public class VanillaEnhancementRecipe extends ShapedRecipe {

    /**
     * No extra fields: only the shaped base is copied.
     */
    public VanillaEnhancementRecipe(ShapedRecipe base) {
        super(base.getGroup(), base.category(), base.pattern,
                base.getResultItem(RegistryAccess.EMPTY), base.showNotification());
    }

    /**
     * 获取底层的 ShapedRecipe（用于序列化）。
     */
    public ShapedRecipe getBase() {
        return this;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // The shaped pattern must match before the equipment and star are looked up.
        if (!super.matches(input, level))
            return false;

        ItemStack equipment = findEquipment(input);
        ItemStack star = findStar(input);

        if (equipment.isEmpty() || star.isEmpty())
            return false;

        int cost = VanillaEnhancementHelper.getEnergyCost(equipment);
        // A cost of zero or below rejects the item outright.
        if (cost <= 0)
            return false;

        // Example: a star holding 30 energy cannot pay a cost of 40, so the grid does not match.
        if (CorruptionStarHelper.getEnergy(star) < cost)
            return false;

        // 最大强化等级限制（0=无限制）
        int maxLevel = Config.VANILLA_ENHANCE_MAX_LEVEL.get();
        // Example: with a cap of 5 an item at level 5 is rejected, while a cap of 0 skips this
        // check entirely.
        if (maxLevel > 0 && EnhancementHelper.getEnhancementLevel(equipment) >= maxLevel) {
            return false;
        }

        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Re-checks every condition from matches, so a grid that fails any of them yields EMPTY in
        // place of a result.
        ItemStack equipment = findEquipment(input);
        ItemStack star = findStar(input);

        if (equipment.isEmpty() || star.isEmpty())
            return ItemStack.EMPTY;

        int cost = VanillaEnhancementHelper.getEnergyCost(equipment);
        if (cost <= 0 || CorruptionStarHelper.getEnergy(star) < cost)
            return ItemStack.EMPTY;

        // 最大强化等级限制（0=无限制）
        int maxLevel = Config.VANILLA_ENHANCE_MAX_LEVEL.get();
        int currentLevel = EnhancementHelper.getEnhancementLevel(equipment);
        if (maxLevel > 0 && currentLevel >= maxLevel) {
            return ItemStack.EMPTY;
        }

        // 计算结果：已堕化的重复强化直接用当前物品的副本，
        // 非堕化的则替换为对应的堕化物品
        ItemStack result;
        // Already-corrupted vanilla items are enhanced again in place; anything else is swapped
        // for its corrupted counterpart.
        if (VanillaEnhancementHelper.isCorruptedVanilla(equipment)) {
            // 堕化物品再强化：保持原物品不变，仅通过强化组件递增等级
            result = equipment.copy();
        } else {
            // 原版物品首次强化：替换为对应的堕化类型
            Item corresponding = VanillaEnhancementHelper.correspondingCorruptedItem(equipment);
            // AIR means no counterpart is mapped for this item, so no result is produced.
            if (corresponding == Items.AIR)
                return ItemStack.EMPTY;

            // A fresh stack of the counterpart: only damage and enchantments are carried over
            // below, and no other component of the input is.
            result = new ItemStack(corresponding);
            result.setCount(1);

            // 复制耐久(DAMAGE组件)
            Integer damage = equipment.get(DataComponents.DAMAGE);
            if (damage != null) {
                result.set(DataComponents.DAMAGE, damage);
            }

            // 复制附魔
            ItemEnchantments enchants = equipment.get(DataComponents.ENCHANTMENTS);
            if (enchants != null) {
                result.set(DataComponents.ENCHANTMENTS, enchants);
            }
        }

        // 设置强化等级并执行第一次预览加成应用
        EnhancementLevelComponent current = EnhancementLevelComponent.get(result);
        // Upgrades from the counterpart's default component on first enhancement, or from the
        // item's current level on later ones.
        EnhancementLevelComponent upgraded = current.upgrade();
        EnhancementLevelComponent.set(result, upgraded);

        // 强化属性应用（使用加成区间中值作为预览值）
        if (VanillaEnhancementHelper.isCorruptedVanillaSword(result)) {
            // Only swords and armor get a preview bonus here; other corrupted vanilla items gain
            // just the level.
            EnhancementHelper.addDamageBonusValue(result, VanillaEnhancementHelper.swordBonusMidpoint());
        } else if (VanillaEnhancementHelper.isCorruptedVanillaArmor(result)) {
            EnhancementHelper.addHealthBonusValue(result, VanillaEnhancementHelper.armorBonusMidpoint());
        }

        // 标记 pending
        VanillaEnhancementCraftingHandler.markPending(result);

        return result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // Starts from the default leftovers and then overwrites the star's slot.
        NonNullList<ItemStack> remaining = super.getRemainingItems(input);

        ItemStack equipment = findEquipment(input);
        ItemStack star = findStar(input);

        if (equipment.isEmpty() || star.isEmpty())
            return remaining;

        // 返还扣除能量后的星
        int cost = VanillaEnhancementHelper.getEnergyCost(equipment);
        // Only the first star slot is replaced. Example: a star with 100 energy and a cost of 40
        // comes back in the same slot holding 60.
        for (int i = 0; i < input.size(); i++) {
            if (CorruptionStarHelper.isCorruptionStar(input.getItem(i))) {
                ItemStack returned = input.getItem(i).copy();
                CorruptionStarHelper.setEnergy(returned,
                        CorruptionStarHelper.getEnergy(star) - cost);
                remaining.set(i, returned);
                break;
            }
        }
        return remaining;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // The recipe-book preview always shows level 1, whatever level the real input has.
        ItemStack result = super.getResultItem(registries).copy();

        // 设置强化等级=1
        EnhancementLevelComponent.set(result, new EnhancementLevelComponent(1));

        // 应用预览属性加成
        if (VanillaEnhancementHelper.isCorruptedVanillaSword(result)) {
            EnhancementHelper.addDamageBonusValue(result, VanillaEnhancementHelper.swordBonusMidpoint());
        } else if (VanillaEnhancementHelper.isCorruptedVanillaArmor(result)) {
            EnhancementHelper.addHealthBonusValue(result, VanillaEnhancementHelper.armorBonusMidpoint());
        }

        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.VANILLA_ENHANCEMENT.get();
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    /**
     * Returns the first enhanceable stack in slot order, or EMPTY if there is none.
     */
    private static ItemStack findEquipment(CraftingInput input) {
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && VanillaEnhancementHelper.isEnhanceableInput(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Returns the first corruption star in slot order, or EMPTY if there is none.
     */
    private static ItemStack findStar(CraftingInput input) {
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (!stack.isEmpty() && CorruptionStarHelper.isCorruptionStar(stack)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    public static class Serializer implements RecipeSerializer<VanillaEnhancementRecipe> {
        /**
         * Same JSON format as a plain shaped recipe; xmap only wraps the decoded recipe and hands
         * it back as itself when encoding.
         */
        public static final MapCodec<VanillaEnhancementRecipe> CODEC = ShapedRecipe.Serializer.CODEC.xmap(
                VanillaEnhancementRecipe::new,
                VanillaEnhancementRecipe::getBase);

        /**
         * Sends only the shaped recipe and rebuilds the wrapper when it is received.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, VanillaEnhancementRecipe> STREAM_CODEC = StreamCodec
                .composite(
                        ShapedRecipe.Serializer.STREAM_CODEC,
                        VanillaEnhancementRecipe::getBase,
                        VanillaEnhancementRecipe::new);

        @Override
        public MapCodec<VanillaEnhancementRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, VanillaEnhancementRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
