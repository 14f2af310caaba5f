// Stand-in for JEI's IFocusGroup: only the members this mod calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

/** The focuses a recipe view was opened with. */
public interface IFocusGroup {
    /** The item stack focuses with the given role. */
    Stream<IFocus<ItemStack>> getItemStackFocuses(RecipeIngredientRole role);
}
