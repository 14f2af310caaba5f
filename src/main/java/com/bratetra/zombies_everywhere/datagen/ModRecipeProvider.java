/*
 * Generates the mod's crafting recipes as data files. The data generator calls buildRecipes, which
 * passes one RecipeOutput to three private helpers; each helper builds shaped 3x3 recipes and
 * saves them into it. Corrupted blood and nether stars make the corruption star, and they upgrade
 * a netherite sword, each netherite armor piece, a bow and a trident into corrupted versions.
 * Explosive arrows use only vanilla items. Each mod item is read with get() while the recipes are
 * built, so the item registry must already be filled.
 */
package com.bratetra.zombies_everywhere.datagen;

import com.bratetra.zombies_everywhere.items.ModItems;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.ShapedRecipeBuilder;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class ModRecipeProvider extends RecipeProvider {
    public ModRecipeProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
        super(output, registries);
    }

    /**
     * Entry point used by the generator; every recipe the mod ships must be saved into
     * recipeOutput from here, directly or through one of the helpers.
     */
    @Override
    protected void buildRecipes(RecipeOutput recipeOutput) {
        buildCorruptedEquipmentRecipes(recipeOutput);
        buildExplosiveArrowRecipe(recipeOutput);
        buildCorruptionStarRecipe(recipeOutput);
    }

    private void buildCorruptionStarRecipe(RecipeOutput recipeOutput) {
        // Eight corrupted blood surround one nether star. Because no id is passed to save, the
        // recipe is named after its result item, so a second recipe for the same result would need
        // an explicit id.
        ShapedRecipeBuilder.shaped(RecipeCategory.MISC, (ItemLike) ModItems.CORRUPTION_STAR.get())
                .pattern("BBB")
                .pattern("BNB")
                .pattern("BBB")
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('N', Items.NETHER_STAR)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);
    }

    private void buildExplosiveArrowRecipe(RecipeOutput recipeOutput) {
        // Yields 4 arrows per craft: six gunpowder fill both side columns, and the center column
        // is flint, stick and feather from top to bottom, so each arrow costs 1.5 gunpowder. The
        // recipe unlocks in the recipe book once the player holds gunpowder.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.EXPLOSIVE_ARROW.get(), 4)
                .pattern("ABA")
                .pattern("ADA")
                .pattern("ACA")
                .define('A', Items.GUNPOWDER)
                .define('B', Items.FLINT)
                .define('C', Items.FEATHER)
                .define('D', Items.STICK)
                .unlockedBy("has_gunpowder", has(Items.GUNPOWDER))
                .save(recipeOutput);
    }

    private void buildCorruptedEquipmentRecipes(RecipeOutput recipeOutput) {
        // Every upgrade recipe shares one shape: a nether star above and below the vanilla item,
        // with corrupted blood on its left and right, and spaces as empty slots. That costs two
        // stars and two blood per upgrade. Each pattern character must have a define and each
        // defined key must appear in a pattern, or the builder fails when saving.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_SWORD.get())
                .pattern(" N ")
                .pattern("BSB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('S', Items.NETHERITE_SWORD)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_HELMET.get())
                .pattern(" N ")
                .pattern("BHB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('H', Items.NETHERITE_HELMET)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_CHESTPLATE.get())
                .pattern(" N ")
                .pattern("BCB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('C', Items.NETHERITE_CHESTPLATE)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_LEGGINGS.get())
                .pattern(" N ")
                .pattern("BLB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('L', Items.NETHERITE_LEGGINGS)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        // The lowercase 'o' is only the key for the boots slot; keys are case-sensitive, so it
        // must match the define below exactly.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_BOOTS.get())
                .pattern(" N ")
                .pattern("BoB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('o', Items.NETHERITE_BOOTS)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_BOW.get())
                .pattern(" N ")
                .pattern("BWB")
                .pattern(" N ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('W', Items.BOW)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);

        // A diagonal with one star, one trident and one blood, running from the top right to the
        // bottom left. Vanilla shaped recipes also match the left-right mirror of a pattern, so
        // the opposite diagonal crafts the trident too.
        ShapedRecipeBuilder.shaped(RecipeCategory.COMBAT, (ItemLike) ModItems.CORRUPTED_TRIDENT.get())
                .pattern("  N")
                .pattern(" T ")
                .pattern("B  ")
                .define('N', Items.NETHER_STAR)
                .define('B', (ItemLike) ModItems.CORRUPTED_BLOOD.get())
                .define('T', Items.TRIDENT)
                .unlockedBy("has_corrupted_blood", has((ItemLike) ModItems.CORRUPTED_BLOOD.get()))
                .save(recipeOutput);
    }
}
