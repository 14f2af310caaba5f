// Stand-in for JEI's ITypedIngredient: only the members this mod calls.
package mezz.jei.api.ingredients;

/** An ingredient value together with its type. */
public interface ITypedIngredient<T> {
    T getIngredient();
}
