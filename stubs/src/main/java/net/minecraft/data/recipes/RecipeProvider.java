// Stand-in for Minecraft's RecipeProvider: only the members this mod calls.
package net.minecraft.data.recipes;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.ItemLike;

/**
 * A data generator for recipes: subclasses add them in buildRecipes; run() writes each one to
 * &lt;output&gt;/data/&lt;ns&gt;/recipe/&lt;path&gt;.json in the format its serializer reads.
 */
public abstract class RecipeProvider {
    protected final PackOutput output;
    protected final CompletableFuture<HolderLookup.Provider> registries;

    public RecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        this.output = output;
        this.registries = registries;
    }

    protected abstract void buildRecipes(RecipeOutput recipeOutput);

    /** What the data generator calls: builds the recipes and writes their files. */
    public CompletableFuture<?> run() {
        // Unlike Minecraft, no unlock advancement is written, and files go straight to disk rather
        // than through the data generator's cached output.
        return registries.thenRun(() -> buildRecipes((id, recipe) -> {
            JsonObject json = new JsonObject();
            json.addProperty("type", BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer()).toString());
            encode(recipe).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
            Path file = output.getOutputFolder().resolve("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json");
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(json), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }

    @SuppressWarnings("unchecked")
    private static <R extends Recipe<?>> JsonElement encode(R recipe) {
        MapCodec<R> codec = (MapCodec<R>) recipe.getSerializer().codec();
        return codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow();
    }

    /** The unlock condition "the player has this item". */
    protected static Criterion has(ItemLike item) {
        return new Criterion(item.asItem());
    }

    /** An advancement condition that unlocks a recipe: having the item. */
    public record Criterion(Item item) {
    }
}
