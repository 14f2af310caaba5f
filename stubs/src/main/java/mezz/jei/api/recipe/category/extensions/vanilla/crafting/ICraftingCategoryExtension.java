// Stand-in for JEI's ICraftingCategoryExtension: only the members this mod calls.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.recipe.IFocusGroup;

import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Lays out one crafting recipe class in JEI's crafting grid. */
public interface ICraftingCategoryExtension<R extends CraftingRecipe> {
    /** Places the recipe's inputs and output in the grid, given the current focuses. */
    void setRecipe(RecipeHolder<R> recipeHolder, IRecipeLayoutBuilder builder, ICraftingGridHelper craftingGridHelper,
            IFocusGroup focuses);

    /** Called whenever the cycling slots show new ingredients; nothing by default. */
    default void onDisplayedIngredientsUpdate(RecipeHolder<R> recipeHolder, List<IRecipeSlotDrawable> recipeSlots,
            IFocusGroup focuses) {
    }

    /** Grid width the recipe needs; 0 means shapeless. */
    default int getWidth(RecipeHolder<R> recipeHolder) {
        return 0;
    }

    default int getHeight(RecipeHolder<R> recipeHolder) {
        return 0;
    }
}
