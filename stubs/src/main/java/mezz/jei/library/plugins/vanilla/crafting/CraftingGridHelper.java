// Stand-in for JEI's CraftingGridHelper: puts the inputs into the 3x3 grid (row by row for a shaped recipe, in order for a shapeless one) and the result into the output slot.
package mezz.jei.library.plugins.vanilla.crafting;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public class CraftingGridHelper implements ICraftingGridHelper {
    @Override
    public List<IRecipeSlotBuilder> createAndSetInputs(IRecipeLayoutBuilder builder, List<List<ItemStack>> inputs,
            int width, int height) {
        List<IRecipeSlotBuilder> slots = new ArrayList<>();
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                slots.add(builder.addSlot(RecipeIngredientRole.INPUT, x * 18 + 1, y * 18 + 1));
            }
        }
        for (int i = 0; i < inputs.size(); i++) {
            // Shapeless inputs fill cells in order here; JEI packs them into the smallest fitting
            // square.
            int cell = width <= 0 ? i : i / width * 3 + i % width;
            inputs.get(i).forEach(slots.get(cell)::addItemStack);
        }
        return slots;
    }

    @Override
    public IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs) {
        IRecipeSlotBuilder output = builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19);
        outputs.forEach(output::addItemStack);
        return output;
    }
}
