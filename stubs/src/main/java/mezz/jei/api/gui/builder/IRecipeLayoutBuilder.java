// Stand-in for JEI's IRecipeLayoutBuilder: only the members this mod calls.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Builds a recipe's layout: its slots. */
public interface IRecipeLayoutBuilder {
    /** Adds a slot with the role at x, y (pixels in the recipe area). */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
