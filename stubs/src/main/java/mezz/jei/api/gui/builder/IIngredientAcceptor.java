// Stand-in for JEI's IIngredientAcceptor: only the members this mod calls.
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

/** Takes ingredients to show in a slot. */
public interface IIngredientAcceptor {
    IIngredientAcceptor addItemStack(ItemStack stack);
}
