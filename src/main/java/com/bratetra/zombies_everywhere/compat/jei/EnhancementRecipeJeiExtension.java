/*
 * Shows enhancement recipes in JEI's crafting view and adapts the grid to any corrupted equipment
 * the viewer has focused or is cycling through. setRecipe builds the layout once. It takes the
 * first focused input that passes isCorruptedEquipment and checks whether this recipe can apply to
 * it. It then places either a previewed upgrade or a barrier with an explanatory tooltip, and
 * fills the inputs with the focused stack pinned wherever it fits. onDisplayedIngredientsUpdate
 * repeats the same check on each redraw against the stack an input slot is currently showing, and
 * overrides the output so the preview follows the cycling inputs.
 */
package com.bratetra.zombies_everywhere.compat.jei;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.recipe.EnhancementRecipe;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public class EnhancementRecipeJeiExtension implements ICraftingCategoryExtension<EnhancementRecipe> {

    @Override
    public void setRecipe(RecipeHolder<EnhancementRecipe> recipeHolder, IRecipeLayoutBuilder builder,
                          ICraftingGridHelper craftingGridHelper, IFocusGroup focuses) {
        // Empty when no focused input is corrupted equipment; isApplicable treats empty as
        // applicable, so the recipe's generic result is shown.
        ItemStack focused = findFocusedEquipment(focuses);
        if (isApplicable(recipeHolder.value(), focused)) {
            craftingGridHelper.createAndSetOutputs(builder, List.of(computePreviewResult(recipeHolder, focused)));
        } else {
            addInapplicableOutput(builder, craftingGridHelper, focused);
        }
        // Runs after either output branch, so the ingredient grid is still drawn underneath a
        // barrier.
        setInputs(recipeHolder.value(), builder, craftingGridHelper, focused);
    }

    @Override
    public void onDisplayedIngredientsUpdate(RecipeHolder<EnhancementRecipe> holder,
                                             List<IRecipeSlotDrawable> slots, IFocusGroup focuses) {
        // The stack a slot is currently cycling takes precedence over the focus, so the preview
        // matches what the grid is drawing at that moment.
        ItemStack shown = findShownEquipment(slots);
        ItemStack active = !shown.isEmpty() ? shown : findFocusedEquipment(focuses);
        if (!isApplicable(holder.value(), active)) {
            // Leaving the slots untouched keeps whatever output setRecipe placed, including the
            // barrier.
            return;
        }
        ItemStack result = computePreviewResult(holder, active);
        // Only output slots get overrides; input slots keep cycling on their own.
        for (IRecipeSlotDrawable slot : slots) {
            if (slot.getRole() == RecipeIngredientRole.OUTPUT) {
                slot.createDisplayOverrides().addItemStack(result);
            }
        }
    }

    @Override
    public int getWidth(RecipeHolder<EnhancementRecipe> recipeHolder) {
        // The grid shape comes from the recipe, so setInputs lays out the ingredient list on the
        // same width and height.
        return recipeHolder.value().getWidth();
    }

    @Override
    public int getHeight(RecipeHolder<EnhancementRecipe> recipeHolder) {
        return recipeHolder.value().getHeight();
    }

    private static void setInputs(EnhancementRecipe recipe, IRecipeLayoutBuilder builder,
                                  ICraftingGridHelper gridHelper, ItemStack focusedEquipment) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        // Holds one entry per ingredient, in recipe order, so each index maps to a grid cell
        // through the width and height.
        List<List<ItemStack>> inputs = new ArrayList<>(ingredients.size());
        for (Ingredient ing : ingredients) {
            // Every ingredient that accepts the focused stack shows only that stack, not just the
            // first match; the other ingredients show all of their items.
            if (!focusedEquipment.isEmpty() && ing.test(focusedEquipment)) {
                inputs.add(List.of(focusedEquipment));
            } else {
                inputs.add(List.of(ing.getItems()));
            }
        }
        gridHelper.createAndSetInputs(builder, inputs, recipe.getWidth(), recipe.getHeight());
    }

    private static ItemStack findFocusedEquipment(IFocusGroup focuses) {
        // The cast relies on getItemStackFocuses yielding only item-stack focuses.
        return focuses.getItemStackFocuses(RecipeIngredientRole.INPUT)
                .map(f -> (ItemStack) f.getTypedValue().getIngredient())
                .filter(EnhancementHelper::isCorruptedEquipment)
                .findFirst()
                .orElse(ItemStack.EMPTY);
    }

    /**
     * Scans the slots in list order and returns the first input whose displayed stack is corrupted
     * equipment.
     */
    private static ItemStack findShownEquipment(List<IRecipeSlotDrawable> slots) {
        for (IRecipeSlotDrawable slot : slots) {
            if (slot.getRole() == RecipeIngredientRole.INPUT) {
                Optional<ItemStack> shown = slot.getDisplayedItemStack();
                if (shown.isPresent() && EnhancementHelper.isCorruptedEquipment(shown.get())) {
                    return shown.get();
                }
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean isApplicable(EnhancementRecipe recipe, ItemStack focused) {
        if (focused.isEmpty()) {
            return true;
        }
        int level = EnhancementHelper.getEnhancementLevel(focused);
        // At or above the configured cap, no recipe applies.
        if (level >= Config.MAX_ENHANCEMENT_LEVEL.get()) {
            return false;
        }
        // Every fourth level requires the special recipe variant
        boolean needsSpecial = (level + 1) % 4 == 0;
        // For example, level 3 gives (3+1)%4 == 0, so only a special-only recipe matches; level 4
        // gives 5%4 == 1, so only the normal recipes match.
        return recipe.isSpecialOnly() == needsSpecial;
    }

    private static void addInapplicableOutput(IRecipeLayoutBuilder builder,
                                              ICraftingGridHelper gridHelper, ItemStack focused) {
        IRecipeSlotBuilder outputSlot = gridHelper.createAndSetOutputs(
                builder, List.of(new ItemStack(Items.BARRIER)));
        // This method is only reached when isApplicable returned false, so focused is non-empty
        // here.
        int level = EnhancementHelper.getEnhancementLevel(focused);
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("zombies_everywhere.jei.enhancement_inapplicable")
                .withStyle(ChatFormatting.RED));
        // At the cap, only the red headline is shown. Below it, a detail line uses the same
        // fourth-level rule; for example, level 7 picks the special key with arguments 7 and 8.
        if (level < Config.MAX_ENHANCEMENT_LEVEL.get()) {
            boolean needsSpecial = (level + 1) % 4 == 0;
            String detailKey = needsSpecial
                    ? "zombies_everywhere.jei.enhancement_inapplicable_special"
                    : "zombies_everywhere.jei.enhancement_inapplicable_normal";
            lines.add(Component.translatable(detailKey, level, level + 1));
        }
        // Clearing first replaces the barrier's default tooltip, leaving only the lines built
        // above.
        outputSlot.addRichTooltipCallback((view, tooltip) -> {
            tooltip.clear();
            lines.forEach(tooltip::add);
        });
    }

    private static ItemStack computePreviewResult(RecipeHolder<EnhancementRecipe> holder,
                                                  ItemStack equipment) {
        // With equipment present, the preview upgrades that exact stack; otherwise it shows the
        // recipe's static result.
        if (!equipment.isEmpty()) {
            return EnhancementRecipe.upgradeForPreview(equipment);
        }
        return holder.value().getResultItem(registryAccess());
    }

    private static HolderLookup.Provider registryAccess() {
        Minecraft mc = Minecraft.getInstance();
        // When no world is loaded, the empty registry access is used for resolving the result.
        return mc.level != null ? mc.level.registryAccess() : RegistryAccess.EMPTY;
    }
}
