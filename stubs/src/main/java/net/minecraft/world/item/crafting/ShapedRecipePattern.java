// Stand-in for Minecraft's ShapedRecipePattern: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;

/**
 * The shape of a shaped recipe: rows of key characters (space = empty slot) and what each key
 * accepts. In JSON: "pattern": ["ABA", ...], "key": {"A": ingredient, ...}.
 */
public final class ShapedRecipePattern {
    public static final MapCodec<ShapedRecipePattern> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(p -> p.key),
            Codec.list(Codec.STRING).fieldOf("pattern").forGetter(p -> p.rows)
    ).apply(instance, ShapedRecipePattern::of));

    private final Map<String, Ingredient> key;
    private final List<String> rows;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;

    private ShapedRecipePattern(Map<String, Ingredient> key, List<String> rows, int width, int height,
                                NonNullList<Ingredient> ingredients) {
        this.key = key;
        this.rows = rows;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    /** Builds the slot grid; every non-space character must have an entry in the key. */
    public static ShapedRecipePattern of(Map<String, Ingredient> key, List<String> rows) {
        // Rows are used as given: vanilla first trims blank outer rows and columns and caps
        // patterns at 3x3, so [" A", " A"] stays 2 wide here and never matches the 1x2 grid
        // vanilla accepts; key entries the rows never use are also not rejected, unlike vanilla.
        int height = rows.size();
        int width = rows.isEmpty() ? 0 : rows.get(0).length();
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int y = 0; y < height; y++) {
            String row = rows.get(y);
            if (row.length() != width) {
                throw new IllegalArgumentException("Pattern rows must all be " + width + " wide: " + rows);
            }
            for (int x = 0; x < width; x++) {
                String symbol = String.valueOf(row.charAt(x));
                if (symbol.equals(" ")) {
                    continue;
                }
                Ingredient ingredient = key.get(symbol);
                if (ingredient == null) {
                    throw new IllegalArgumentException("Pattern key '" + symbol + "' is not defined");
                }
                ingredients.set(x + y * width, ingredient);
            }
        }
        return new ShapedRecipePattern(Map.copyOf(key), List.copyOf(rows), width, height, ingredients);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public NonNullList<Ingredient> ingredients() {
        return ingredients;
    }

    /** True when the trimmed grid has this size and every slot fits, as drawn or mirrored. */
    public boolean matches(CraftingInput input) {
        if (input.width() != width || input.height() != height) {
            return false;
        }
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Ingredient ingredient = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                if (!ingredient.test(input.getItem(x, y))) {
                    return false;
                }
            }
        }
        return true;
    }
}
