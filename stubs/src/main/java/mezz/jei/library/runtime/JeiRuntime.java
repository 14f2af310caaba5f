// Stand-in for JEI's JeiRuntime: looks recipes up by a focus and lays them out, as the recipe screen shows them.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.focus.FocusGroup;
import mezz.jei.library.gui.recipes.RecipeLayout;
import mezz.jei.library.plugins.vanilla.crafting.CraftingRecipeCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

public class JeiRuntime {
    private final RecipeManager recipes;
    private final CraftingRecipeCategory crafting;

    public JeiRuntime(RecipeManager recipes, CraftingRecipeCategory crafting) {
        this.recipes = recipes;
        this.crafting = crafting;
    }

    /** "Show uses" of the stack: the crafting recipes with an ingredient it fits, each laid out with the stack as the input focus. */
    public List<RecipeLayout> showUses(ItemStack stack) {
        FocusGroup focuses = new FocusGroup(RecipeIngredientRole.INPUT, stack);
        List<RecipeLayout> layouts = new ArrayList<>();
        // This stub searches only crafting recipes; JEI's uses lookup covers every recipe
        // category.
        for (RecipeHolder<CraftingRecipe> holder : recipes.getAllRecipesFor(RecipeType.CRAFTING)) {
            for (Ingredient ingredient : holder.value().getIngredients()) {
                if (ingredient.test(stack)) {
                    layouts.add(crafting.createLayout(holder, focuses));
                    break;
                }
            }
        }
        return layouts;
    }
}
