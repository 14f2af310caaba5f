// Stand-in for JEI's IRecipeSlotDrawable: only the members this mod calls.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.IIngredientAcceptor;

/** A slot on screen; its shown ingredients can be overridden. */
public interface IRecipeSlotDrawable extends IRecipeSlotView {
    /** Clears the slot's display overrides and returns an acceptor for new ones. */
    IIngredientAcceptor createDisplayOverrides();
}
