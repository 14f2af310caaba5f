// Stand-in for JEI's IFocus: only the members this mod calls.
package mezz.jei.api.recipe;

import mezz.jei.api.ingredients.ITypedIngredient;

/** What the player is looking up: an ingredient and the role it is looked up in. */
public interface IFocus<V> {
    ITypedIngredient<V> getTypedValue();

    RecipeIngredientRole getRole();
}
