// Stand-in for JEI's FocusGroup: the focuses a recipe view was opened with (here one item stack in one role).
package mezz.jei.library.focus;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only one focus, while JEI's FocusGroup is built from a list of focuses.
 */
public class FocusGroup implements IFocusGroup {
    private final IFocus<ItemStack> focus;

    public FocusGroup(RecipeIngredientRole role, ItemStack stack) {
        ITypedIngredient<ItemStack> value = () -> stack;
        this.focus = new IFocus<>() {
            @Override
            public ITypedIngredient<ItemStack> getTypedValue() {
                return value;
            }

            @Override
            public RecipeIngredientRole getRole() {
                return role;
            }
        };
    }

    @Override
    public Stream<IFocus<ItemStack>> getItemStackFocuses(RecipeIngredientRole role) {
        return focus.getRole() == role ? Stream.of(focus) : Stream.empty();
    }
}
