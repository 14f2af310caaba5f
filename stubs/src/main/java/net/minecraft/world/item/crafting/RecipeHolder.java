// Stand-in for Minecraft's RecipeHolder: only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** A loaded recipe with the id it was loaded under. */
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
}
