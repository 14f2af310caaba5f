// Stand-in for Minecraft's RecipeCategory: only the members this mod calls.
package net.minecraft.data.recipes;

/** The recipe-book section a generated recipe is listed under. */
public enum RecipeCategory {
    COMBAT,
    MISC
}
