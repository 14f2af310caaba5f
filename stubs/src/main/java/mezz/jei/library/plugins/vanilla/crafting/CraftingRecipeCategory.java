// Stand-in for JEI's CraftingRecipeCategory: the crafting grid category; plugins' extensions lay out their recipe classes, other recipes show their ingredients and result.
package mezz.jei.library.plugins.vanilla.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;
import mezz.jei.library.gui.recipes.RecipeLayout;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;

public class CraftingRecipeCategory implements IExtendableCraftingRecipeCategory {
    private final Map<Class<?>, ICraftingCategoryExtension<?>> extensions = new LinkedHashMap<>();
    private final CraftingGridHelper gridHelper = new CraftingGridHelper();

    @Override
    public <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension) {
        if (extensions.putIfAbsent(recipeClass, extension) != null) {
            throw new IllegalArgumentException("An extension is already registered for " + recipeClass);
        }
    }

    /** The extension for the recipe's class, or for the nearest superclass that has one; else null. */
    private ICraftingCategoryExtension<?> getExtension(CraftingRecipe recipe) {
        for (Class<?> c = recipe.getClass(); c != null; c = c.getSuperclass()) {
            ICraftingCategoryExtension<?> extension = extensions.get(c);
            if (extension != null) return extension;
        }
        return null;
    }

    /** Lays the recipe out for the focuses, then tells the extension what the slots show first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecipeLayout createLayout(RecipeHolder<CraftingRecipe> holder, IFocusGroup focuses) {
        RecipeLayout layout = new RecipeLayout(holder);
        ICraftingCategoryExtension extension = getExtension(holder.value());
        if (extension == null) {
            List<List<ItemStack>> inputs = new ArrayList<>();
            for (Ingredient ingredient : holder.value().getIngredients()) inputs.add(List.of(ingredient.getItems()));
            gridHelper.createAndSetInputs(layout, inputs, 0, 0);
            gridHelper.createAndSetOutputs(layout, List.of(holder.value().getResultItem(RegistryAccess.EMPTY)));
            return layout;
        }
        extension.setRecipe(holder, layout, gridHelper, focuses);
        extension.onDisplayedIngredientsUpdate(holder, layout.getSlots(), focuses);
        return layout;
    }
}
