/*
 * Runs the mod's recipe provider into a temporary directory. It then replays each generated shaped
 * recipe in a server-side crafting grid and checks that the grid yields the id and count the JSON
 * names. The server is booted first, so the item registry and the test player exist before any
 * recipe is read.
 */
package com.bratetra.zombies_everywhere.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.TestServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModRecipeProviderTest {

    @Test
    void everyRecipeTheProviderDefinesCraftsOnTheServer(@TempDir Path out) throws Exception {
        TestServer.get();
        new ModRecipeProvider(new PackOutput(out), CompletableFuture.completedFuture(RegistryAccess.server())).run().join();
        List<Path> files;
        // try-with-resources closes the directory walk; sorting makes the order of the per-file
        // checks, and so of failures, stable.
        try (Stream<Path> walk = Files.walk(out.resolve("data/zombies_everywhere/recipe"))) {
            files = walk.filter(Files::isRegularFile).sorted().toList();
        }
        assertEquals(9, files.size(), "gear x7, star, explosive arrow");
        for (Path file : files) {
            JsonObject recipe = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // A new menu for each recipe keeps items from an earlier recipe out of the grid.
            CraftingMenu menu = new CraftingMenu(TestServer.player());
            JsonArray rows = recipe.getAsJsonArray("pattern");
            for (int y = 0; y < rows.size(); y++) {
                String row = rows.get(y).getAsString();
                for (int x = 0; x < row.length(); x++) {
                    // A space in a pattern row is an empty cell; every other character must be a
                    // key whose entry names an item by id.
                    if (row.charAt(x) == ' ') continue;
                    String id = recipe.getAsJsonObject("key").getAsJsonObject(String.valueOf(row.charAt(x))).get("item").getAsString();
                    // The slot index is x + 3 * y in the 3x3 grid, so row 1, column 2 goes to slot
                    // 5; patterns are placed from the top-left corner.
                    menu.getCraftSlots().setItem(x + 3 * y, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))));
                }
            }
            JsonObject result = recipe.getAsJsonObject("result");
            ItemStack crafted = menu.takeResult();
            // A result without a count means one item, so both sides compare as strings such as
            // "id x1".
            assertEquals(result.get("id").getAsString() + " x" + (result.has("count") ? result.get("count").getAsInt() : 1),
                    BuiltInRegistries.ITEM.getKey(crafted.getItem()) + " x" + crafted.getCount(), file.getFileName().toString());
        }
    }
}
