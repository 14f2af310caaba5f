/*
 * Lays out JEI crafting entries for recipes that take any stack passing isEnhanceableInput, using
 * the same focus-then-displayed-slot flow as the mod's other enhancement extension. Applicability
 * depends only on a configurable level cap, and the barrier tooltip is a single line. A corrupted
 * vanilla item is previewed as a copy with its level component upgraded. Any other enhanceable
 * item becomes its corrupted counterpart at level 1. Either preview then gets a sword damage or
 * armor health bonus at the helper's midpoint value.
 */
package com.bratetra.zombies_everywhere.compat.jei;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.VanillaEnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.bratetra.zombies_everywhere.recipe.VanillaEnhancementRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public class VanillaEnhancementRecipeJeiExtension implements ICraftingCategoryExtension<VanillaEnhancementRecipe> {

    @Override
    public void setRecipe(RecipeHolder<VanillaEnhancementRecipe> recipeHolder, IRecipeLayoutBuilder builder,
                          ICraftingGridHelper craftingGridHelper, IFocusGroup focuses) {
        // Empty when no focused input passes isEnhanceableInput; in that case isApplicable returns
        // true and the output is the recipe's static result.
        ItemStack focused = findFocusedEquipment(focuses);
        if (isApplicable(recipeHolder.value(), focused)) {
            craftingGridHelper.createAndSetOutputs(builder, List.of(computePreviewResult(recipeHolder, focused)));
        } else {
            addInapplicableOutput(builder, craftingGridHelper);
        }
        // Runs after either output branch, so the inputs appear under a barrier as well.
        setInputs(recipeHolder.value(), builder, craftingGridHelper, focused);
    }

    @Override
    public void onDisplayedIngredientsUpdate(RecipeHolder<VanillaEnhancementRecipe> holder,
                                             List<IRecipeSlotDrawable> slots, IFocusGroup focuses) {
        // The stack an input slot is currently cycling takes precedence over the focus.
        ItemStack shown = findShownEquipment(slots);
        ItemStack active = !shown.isEmpty() ? shown : findFocusedEquipment(focuses);
        if (!isApplicable(holder.value(), active)) {
            // Skipping the override keeps setRecipe's output, so a capped item keeps its barrier.
            return;
        }
        // This can be ItemStack.EMPTY when the item has no corrupted counterpart (see
        // computePreviewResult).
        ItemStack result = computePreviewResult(holder, active);
        for (IRecipeSlotDrawable slot : slots) {
            if (slot.getRole() == RecipeIngredientRole.OUTPUT) {
                slot.createDisplayOverrides().addItemStack(result);
            }
        }
    }

    @Override
    public int getWidth(RecipeHolder<VanillaEnhancementRecipe> recipeHolder) {
        return recipeHolder.value().getWidth();
    }

    @Override
    public int getHeight(RecipeHolder<VanillaEnhancementRecipe> recipeHolder) {
        return recipeHolder.value().getHeight();
    }

    private static void setInputs(VanillaEnhancementRecipe recipe, IRecipeLayoutBuilder builder,
                                  ICraftingGridHelper gridHelper, ItemStack focusedEquipment) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        List<List<ItemStack>> inputs = new ArrayList<>(ingredients.size());
        for (Ingredient ing : ingredients) {
            // Every ingredient that accepts the focused stack is pinned to it; the others list all
            // of their items.
            if (!focusedEquipment.isEmpty() && ing.test(focusedEquipment)) {
                inputs.add(List.of(focusedEquipment));
            } else {
                inputs.add(List.of(ing.getItems()));
            }
        }
        // The ingredient order plus the recipe's width and height decide which grid cell each list
        // fills.
        gridHelper.createAndSetInputs(builder, inputs, recipe.getWidth(), recipe.getHeight());
    }

    private static ItemStack findFocusedEquipment(IFocusGroup focuses) {
        // The cast assumes getItemStackFocuses yields item-stack focuses.
        return focuses.getItemStackFocuses(RecipeIngredientRole.INPUT)
                .map(f -> (ItemStack) f.getTypedValue().getIngredient())
                .filter(VanillaEnhancementHelper::isEnhanceableInput)
                .findFirst()
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Returns the first input slot, in list order, whose displayed stack is enhanceable.
     */
    private static ItemStack findShownEquipment(List<IRecipeSlotDrawable> slots) {
        for (IRecipeSlotDrawable slot : slots) {
            if (slot.getRole() == RecipeIngredientRole.INPUT) {
                Optional<ItemStack> shown = slot.getDisplayedItemStack();
                if (shown.isPresent() && VanillaEnhancementHelper.isEnhanceableInput(shown.get())) {
                    return shown.get();
                }
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean isApplicable(VanillaEnhancementRecipe recipe, ItemStack focused) {
        if (focused.isEmpty()) {
            return true;
        }
        // A non-positive max level means there is no cap
        int maxLevel = Config.VANILLA_ENHANCE_MAX_LEVEL.get();
        // For example, with a cap of 5, level 4 passes and level 5 gets the barrier.
        return maxLevel <= 0 || EnhancementHelper.getEnhancementLevel(focused) < maxLevel;
    }

    /**
     * Unlike the level-specific tooltip for the mod's own recipes, this tooltip is one red line
     * with no level details.
     */
    private static void addInapplicableOutput(IRecipeLayoutBuilder builder, ICraftingGridHelper gridHelper) {
        IRecipeSlotBuilder outputSlot = gridHelper.createAndSetOutputs(
                builder, List.of(new ItemStack(Items.BARRIER)));
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("zombies_everywhere.jei.vanilla_enhancement_max_level")
                .withStyle(ChatFormatting.RED));
        // Clearing first drops the barrier item's own tooltip.
        outputSlot.addRichTooltipCallback((view, tooltip) -> {
            tooltip.clear();
            lines.forEach(tooltip::add);
        });
    }

    private static ItemStack computePreviewResult(RecipeHolder<VanillaEnhancementRecipe> holder,
                                                  ItemStack equipment) {
        if (equipment.isEmpty()) {
            return holder.value().getResultItem(registryAccess());
        }
        if (VanillaEnhancementHelper.isCorruptedVanilla(equipment)) {
            // Working on a copy leaves the stack shown in the input grid unchanged.
            ItemStack result = equipment.copy();
            // Reads the current level component and writes back the value returned by upgrade().
            EnhancementLevelComponent.set(result, EnhancementLevelComponent.get(result).upgrade());
            addPreviewBonus(result);
            return result;
        }
        Item corrupted = VanillaEnhancementHelper.correspondingCorruptedItem(equipment);
        // AIR means there is no corrupted counterpart, so the preview is empty.
        if (corrupted == Items.AIR) {
            return ItemStack.EMPTY;
        }
        ItemStack result = new ItemStack(corrupted);
        // A freshly converted item starts at enhancement level 1.
        EnhancementLevelComponent.set(result, new EnhancementLevelComponent(1));
        addPreviewBonus(result);
        return result;
    }

    /**
     * Swords are checked before armor; an item matching neither gets no bonus.
     */
    private static void addPreviewBonus(ItemStack result) {
        if (VanillaEnhancementHelper.isCorruptedVanillaSword(result)) {
            EnhancementHelper.addDamageBonusValue(result, VanillaEnhancementHelper.swordBonusMidpoint());
        } else if (VanillaEnhancementHelper.isCorruptedVanillaArmor(result)) {
            EnhancementHelper.addHealthBonusValue(result, VanillaEnhancementHelper.armorBonusMidpoint());
        }
    }

    private static HolderLookup.Provider registryAccess() {
        Minecraft mc = Minecraft.getInstance();
        // When no world is loaded, the empty registry access is used.
        return mc.level != null ? mc.level.registryAccess() : RegistryAccess.EMPTY;
    }
}
