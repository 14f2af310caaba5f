// Stand-in for Minecraft's RecipeType: only the members this mod calls.
package net.minecraft.world.item.crafting;

/** Which station a recipe belongs to. */
public interface RecipeType<T extends Recipe<?>> {
    /**
     * Unlike Minecraft, which registers its crafting type in the recipe type registry, this stub
     * registers it nowhere.
     */
    RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>() {
        @Override
        public String toString() {
            return "minecraft:crafting";
        }
    };
}
