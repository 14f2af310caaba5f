// Stand-in for Minecraft's CraftingRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

/** A recipe made in a crafting grid. */
public interface CraftingRecipe extends Recipe<CraftingInput> {
    CraftingBookCategory category();

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
