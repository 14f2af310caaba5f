/*
 * Checks, in a booted client, the crafting previews that JEI lays out for the mod's enhancement
 * recipes. Each test builds a stack at an enhancement level, asks JEI's runtime for that stack's
 * uses, and picks one recipe's layout by its id path. It then reads the output slot. That slot
 * either shows the same item one level higher or, when the recipe does not apply, carries
 * translation keys as its tooltip. The vanilla test lowers a config cap, and the cap is put back
 * after each test, so test order does not matter.
 */
package com.bratetra.zombies_everywhere.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestClient;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.items.VanillaEnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.gui.recipes.RecipeLayout;
import mezz.jei.library.startup.JeiStarter;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 27: JEI (started by the client start) runs the mod's plugin; its crafting previews. */
class JeiPreviewClientTest {
    { TestClient.get(); } // boots the mod before its items are read

    /**
     * All tests share the booted client and its config, so a cap a test changes must be reset here
     * or it would leak into later tests.
     */
    @AfterEach
    void restore() {
        Config.VANILLA_ENHANCE_MAX_LEVEL.set(Config.VANILLA_ENHANCE_MAX_LEVEL.getDefault());
    }

    /**
     * Builds a fresh single stack and stores the level in its enhancement component; level 0 is
     * written explicitly too.
     */
    private static ItemStack at(Item item, int level) {
        ItemStack stack = new ItemStack(item);
        EnhancementLevelComponent.set(stack, new EnhancementLevelComponent(level));
        return stack;
    }

    /** Looks up the uses of the stack, as JEI's "show uses"; the output slot of the recipe with that id. */
    private static RecipeLayout.Slot output(ItemStack focus, String recipe) {
        // orElseThrow fails the test when no use of the focus matches the recipe id, so a recipe
        // that is missing for this focus surfaces as an exception rather than as a wrong level.
        RecipeLayout layout = JeiStarter.getRuntime().showUses(focus).stream()
                .filter(l -> l.getRecipe().id().getPath().equals(recipe)).findFirst().orElseThrow();
        // assertSame checks identity, not equality: an input slot must display the very focus
        // object, not a copy of it.
        assertSame(focus, layout.getSlots().stream().filter(s -> s.getRole() == RecipeIngredientRole.INPUT)
                .flatMap(s -> s.getDisplayedItemStack().stream()).filter(s -> s.is(focus.getItem())).findFirst()
                .orElseThrow(), "the grid shows the focused stack itself");
        return layout.getOutput();
    }

    /**
     * Fails unless the slot shows a stack of the expected item, and returns that stack's level as
     * the enhancement helper reads it; an empty slot throws.
     */
    private static int level(RecipeLayout.Slot slot, Item item) {
        ItemStack shown = slot.getDisplayedItemStack().orElseThrow();
        assertTrue(shown.is(item), shown.toString());
        return EnhancementHelper.getEnhancementLevel(shown);
    }

    /**
     * Turns each tooltip line into a plain string, which the tests compare against translation
     * keys.
     */
    private static List<String> tooltip(RecipeLayout.Slot slot) {
        return slot.getTooltip().stream().map(Component::getString).toList();
    }

    @Test
    void enhancementPreviewsTheNextLevelOrTheBarrierWithTheRecipeItNeeds() {
        Item sword = ModItems.CORRUPTED_SWORD.get();
        // At level 0 the normal recipe previews level 1, while the special recipe shows the
        // inapplicable tooltip that points to the normal recipe.
        assertEquals(1, level(output(at(sword, 0), "enhancement"), sword));
        assertEquals(List.of("zombies_everywhere.jei.enhancement_inapplicable",
                "zombies_everywhere.jei.enhancement_inapplicable_normal"), tooltip(output(at(sword, 0), "enhancement_special")));
        // At level 3 the roles swap: the special recipe previews level 4, and the normal one
        // points to the special recipe.
        assertEquals(4, level(output(at(sword, 3), "enhancement_special"), sword), "the fourth level needs the special recipe");
        assertEquals(List.of("zombies_everywhere.jei.enhancement_inapplicable",
                "zombies_everywhere.jei.enhancement_inapplicable_special"), tooltip(output(at(sword, 3), "enhancement")));
    }

    @Test
    void vanillaEnhancementPreviewsTheCorruptedItemOrTheBarrierAtTheCap() {
        // A plain iron sword has no enhancement level, and its vanilla enhancement previews the
        // matching corrupted item at level 1.
        ItemStack iron = new ItemStack(Items.IRON_SWORD);
        Item corrupted = VanillaEnhancementHelper.correspondingCorruptedItem(iron);
        assertEquals(1, level(output(iron, "vanilla_enhancement"), corrupted));
        // With the cap lowered to 2, a corrupted item at level 1 still previews level 2, and one
        // already at 2 gets only the max-level tooltip.
        Config.VANILLA_ENHANCE_MAX_LEVEL.set(2);
        assertEquals(2, level(output(at(corrupted, 1), "vanilla_enhancement"), corrupted));
        assertEquals(List.of("zombies_everywhere.jei.vanilla_enhancement_max_level"),
                tooltip(output(at(corrupted, 2), "vanilla_enhancement")));
    }
}
