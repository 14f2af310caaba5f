// Stand-in for Minecraft's ShapedRecipeBuilder: only the members this mod calls.
package net.minecraft.data.recipes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;
import net.minecraft.world.level.ItemLike;

/** Builds one shaped crafting recipe in data generation; saved under the result item's id. */
public class ShapedRecipeBuilder {
    private final RecipeCategory category;
    private final Item result;
    private final int count;
    private final List<String> rows = new ArrayList<>();
    private final Map<String, Ingredient> key = new LinkedHashMap<>();
    private final Map<String, RecipeProvider.Criterion> criteria = new LinkedHashMap<>();

    private ShapedRecipeBuilder(RecipeCategory category, ItemLike result, int count) {
        this.category = category;
        this.result = result.asItem();
        this.count = count;
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result) {
        return shaped(category, result, 1);
    }

    public static ShapedRecipeBuilder shaped(RecipeCategory category, ItemLike result, int count) {
        return new ShapedRecipeBuilder(category, result, count);
    }

    /**
     * Unequal row widths pass here; Minecraft throws IllegalArgumentException.
     */
    public ShapedRecipeBuilder pattern(String row) {
        rows.add(row);
        return this;
    }

    /**
     * Redefining a symbol, or defining a space, just overwrites here; Minecraft throws
     * IllegalArgumentException.
     */
    public ShapedRecipeBuilder define(Character symbol, ItemLike item) {
        key.put(String.valueOf(symbol), Ingredient.of(item));
        return this;
    }

    public ShapedRecipeBuilder unlockedBy(String name, RecipeProvider.Criterion criterion) {
        criteria.put(name, criterion);
        return this;
    }

    /** Builds the recipe and hands it to the output under the result item's id. */
    public void save(RecipeOutput output) {
        if (criteria.isEmpty()) {
            throw new IllegalStateException("No way of obtaining recipe " + BuiltInRegistries.ITEM.getKey(result));
        }
        // Only COMBAT gives EQUIPMENT here; Minecraft also gives EQUIPMENT for TOOLS, BUILDING for
        // BUILDING_BLOCKS and REDSTONE for REDSTONE.
        CraftingBookCategory bookCategory = category == RecipeCategory.COMBAT ? CraftingBookCategory.EQUIPMENT : CraftingBookCategory.MISC;
        ShapedRecipe recipe = new ShapedRecipe("", bookCategory, ShapedRecipePattern.of(key, rows),
                new ItemStack(result, count), true);
        output.accept(BuiltInRegistries.ITEM.getKey(result), recipe);
    }
}
