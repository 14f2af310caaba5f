// Stand-in for JEI's RecipeIngredientRole: only the members this mod calls.
package mezz.jei.api.recipe;

/** What an ingredient slot is for in a recipe. */
public enum RecipeIngredientRole {
    INPUT,
    /**
     * JEI also has CATALYST and RENDER_ONLY roles; this stub has only these two.
     */
    OUTPUT
}
