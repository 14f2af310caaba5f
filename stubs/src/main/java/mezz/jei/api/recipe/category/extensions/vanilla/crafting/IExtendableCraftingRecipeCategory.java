// Stand-in for JEI's IExtendableCraftingRecipeCategory: only the members this mod calls.
package mezz.jei.api.recipe.category.extensions.vanilla.crafting;

import net.minecraft.world.item.crafting.CraftingRecipe;

/** The crafting category; an extension decides how recipes of its class are laid out. */
public interface IExtendableCraftingRecipeCategory {
    <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension);
}
