// Stand-in for Minecraft's ShapedRecipe: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A crafting recipe with a fixed shape; it matches as drawn or mirrored, anywhere in the grid. */
public class ShapedRecipe implements CraftingRecipe {
    public final ShapedRecipePattern pattern;
    private final ItemStack result;
    private final String group;
    private final CraftingBookCategory category;
    private final boolean showNotification;

    public ShapedRecipe(String group, CraftingBookCategory category, ShapedRecipePattern pattern, ItemStack result,
                        boolean showNotification) {
        this.group = group;
        this.category = category;
        this.pattern = pattern;
        this.result = result;
        this.showNotification = showNotification;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    public boolean showNotification() {
        return showNotification;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return pattern.ingredients();
    }

    public int getWidth() {
        return pattern.width();
    }

    public int getHeight() {
        return pattern.height();
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return pattern.matches(input);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    /**
     * JSON: "group" (optional), "category" (optional, misc), "key" and "pattern", "result"
     * ({"id": ..., "count": ...}), "show_notification" (optional, true).
     */
    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        /**
         * The result reads only "id" and "count" here, while vanilla's result codec also reads
         * "components" and rejects unknown or air ids.
         */
        private static final Codec<ItemStack> RESULT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
                ResourceLocation.CODEC.fieldOf("id").forGetter(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())),
                Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
        ).apply(instance, (id, count) -> new ItemStack(BuiltInRegistries.ITEM.get(id), count)));

        public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::getGroup),
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
                ShapedRecipePattern.MAP_CODEC.forGetter(recipe -> recipe.pattern),
                RESULT_CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                Codec.BOOL.optionalFieldOf("show_notification", true).forGetter(ShapedRecipe::showNotification)
        ).apply(instance, ShapedRecipe::new));

        /**
         * Group, category, width and height, each slot's accepted items, the result, the
         * notification flag. Tag ingredients go over as the items the tag holds when sent.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC = new StreamCodec<>() {
            @Override
            public ShapedRecipe decode(RegistryFriendlyByteBuf buf) {
                String group = ByteBufCodecs.STRING_UTF8.decode(buf);
                CraftingBookCategory category = CraftingBookCategory.values()[ByteBufCodecs.VAR_INT.decode(buf)];
                int width = ByteBufCodecs.VAR_INT.decode(buf);
                int height = ByteBufCodecs.VAR_INT.decode(buf);
                Map<String, Ingredient> key = new HashMap<>();
                List<String> rows = new ArrayList<>();
                for (int y = 0; y < height; y++) {
                    StringBuilder row = new StringBuilder();
                    for (int x = 0; x < width; x++) {
                        int n = ByteBufCodecs.VAR_INT.decode(buf);
                        if (n == 0) {
                            row.append(' ');
                            continue;
                        }
                        ItemStack[] items = new ItemStack[n];
                        for (int i = 0; i < n; i++) {
                            items[i] = ItemStack.STREAM_CODEC.decode(buf);
                        }
                        // Each non-empty slot gets its own letter from 'A' upward in row order,
                        // even when slots share an item, so a 2x1 row of two iron ingots decodes
                        // as rows ["AB"] with A and B both iron; vanilla instead rebuilds the
                        // pattern from width, height and the slot list alone, keeping no key or
                        // rows.
                        String symbol = String.valueOf((char) ('A' + key.size()));
                        key.put(symbol, Ingredient.of(Arrays.stream(items).map(ItemStack::getItem).toArray(ItemLike[]::new)));
                        row.append(symbol);
                    }
                    rows.add(row.toString());
                }
                ItemStack result = ItemStack.STREAM_CODEC.decode(buf);
                boolean showNotification = ByteBufCodecs.BOOL.decode(buf);
                return new ShapedRecipe(group, category, ShapedRecipePattern.of(key, rows), result, showNotification);
            }

            @Override
            public void encode(RegistryFriendlyByteBuf buf, ShapedRecipe recipe) {
                ByteBufCodecs.STRING_UTF8.encode(buf, recipe.group);
                ByteBufCodecs.VAR_INT.encode(buf, recipe.category.ordinal());
                ByteBufCodecs.VAR_INT.encode(buf, recipe.getWidth());
                ByteBufCodecs.VAR_INT.encode(buf, recipe.getHeight());
                for (Ingredient ingredient : recipe.getIngredients()) {
                    ItemStack[] items = ingredient.getItems();
                    ByteBufCodecs.VAR_INT.encode(buf, items.length);
                    for (ItemStack item : items) {
                        ItemStack.STREAM_CODEC.encode(buf, item);
                    }
                }
                ItemStack.STREAM_CODEC.encode(buf, recipe.result);
                ByteBufCodecs.BOOL.encode(buf, recipe.showNotification);
            }
        };

        @Override
        public MapCodec<ShapedRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
