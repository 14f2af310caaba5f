// Stand-in for JEI's IRecipeSlotView: only the members this mod calls.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

/** A slot as shown: its role and the stack it displays right now. */
public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    Optional<ItemStack> getDisplayedItemStack();
}
