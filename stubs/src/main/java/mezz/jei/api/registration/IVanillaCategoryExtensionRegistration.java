// Stand-in for JEI's IVanillaCategoryExtensionRegistration: only the members this mod calls.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;

/** Lets plugins extend JEI's built-in categories. */
public interface IVanillaCategoryExtensionRegistration {
    IExtendableCraftingRecipeCategory getCraftingCategory();
}
