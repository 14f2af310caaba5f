// Stand-in for Minecraft's RecipeOutput: only the members this mod calls.
package net.minecraft.data.recipes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

/** Where a recipe provider's recipes go, each with its id. */
public interface RecipeOutput {
    void accept(ResourceLocation id, Recipe<?> recipe);
}
