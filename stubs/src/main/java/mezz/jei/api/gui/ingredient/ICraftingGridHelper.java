// Stand-in for JEI's ICraftingGridHelper: only the members this mod calls.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;

import net.minecraft.world.item.ItemStack;

/** Places crafting ingredients into the 3x3 grid and the output slot. */
public interface ICraftingGridHelper {
    /** One input slot per grid cell (row-major); a width/height of 0 means shapeless. */
    List<IRecipeSlotBuilder> createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs,
            int width, int height);

    IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs);
}
