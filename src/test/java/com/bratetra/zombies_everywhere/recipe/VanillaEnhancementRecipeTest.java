/*
 * Tests the crafting recipe that takes an iron sword, or an already corrupted iron sword, plus a
 * charged corruption star, and gives the next enhancement level while charging energy from the
 * star. Each check builds a fresh grid with the gear in slot 0 and the star in slot 1. It then
 * reads or takes the result and checks what is left in the slots. The after-each hook restores the
 * level cap that one test lowers.
 */
package com.bratetra.zombies_everywhere.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VanillaEnhancementRecipeTest {

    @AfterEach
    void restore() {
        Config.VANILLA_ENHANCE_MAX_LEVEL.set(Config.VANILLA_ENHANCE_MAX_LEVEL.getDefault());
    }

    /** A crafting grid holding the gear and a star with the energy. */
    private static CraftingMenu grid(ItemStack gear, int energy) {
        // The menu belongs to the shared test player; every call makes a new grid, so no state
        // passes between checks.
        CraftingMenu menu = new CraftingMenu(TestServer.player());
        ItemStack star = new ItemStack(TestServer.item("corruption_star"));
        CorruptionStarHelper.setEnergy(star, energy);
        menu.getCraftSlots().setItem(0, gear);
        menu.getCraftSlots().setItem(1, star);
        return menu;
    }

    /**
     * Gives a corrupted iron sword already at the given level, so cost steps and the cap can be
     * tested without crafting up to them.
     */
    private static ItemStack corruptedIronSword(int level) {
        ItemStack sword = new ItemStack(TestServer.item("corrupted_iron_sword"));
        EnhancementLevelComponent.set(sword, new EnhancementLevelComponent(level));
        return sword;
    }

    @Test
    void ironSwordAndAChargedStarGiveTheCorruptedIronSwordAndTheStarBackLessTheCost() {
        ItemStack iron = new ItemStack(Items.IRON_SWORD);
        // Damage 10 on the input is what the result must still carry afterwards.
        iron.set(DataComponents.DAMAGE, 10);
        CraftingMenu menu = grid(iron, 100);
        ItemStack result = menu.takeResult();
        assertTrue(result.is(TestServer.item("corrupted_iron_sword")), result.toString());
        assertEquals(1, EnhancementHelper.getEnhancementLevel(result));
        assertEquals(10, result.getDamageValue(), "wear carried over");
        double bonus = EnhancementHelper.getDamageBonusValue(result);
        // The bonus is rolled at random, so only its bounds are checked, 0.01 to 0.025.
        assertTrue(bonus >= 0.01 && bonus <= 0.025, "rolled in the sword range: " + bonus);
        assertTrue(menu.getCraftSlots().getItem(0).isEmpty());
        // costs.json: iron sword 320; levels 0-9 pay 20% of it.
        assertEquals(100 - 64, CorruptionStarHelper.getEnergy(menu.getCraftSlots().getItem(1)));
    }

    @Test
    void aStarBelowTheCostIsRefusedTheCostStepsUpAndTheLevelCapHolds() {
        // 20% of 320 is 64, so 63 energy is one short and the grid gives no result.
        assertTrue(grid(new ItemStack(Items.IRON_SWORD), 63).getResult().isEmpty());
        // At level 10 the rate is 40% of 320, which is 128, so 127 is one short.
        assertTrue(grid(corruptedIronSword(10), 127).getResult().isEmpty(), "levels 10-19 pay 40%");
        CraftingMenu menu = grid(corruptedIronSword(10), 128);
        assertEquals(11, EnhancementHelper.getEnhancementLevel(menu.takeResult()));
        // 128 minus a cost of 128 leaves the star at exactly 0, and the star stays in its slot
        // rather than being used up.
        assertEquals(0, CorruptionStarHelper.getEnergy(menu.getCraftSlots().getItem(1)));
        Config.VANILLA_ENHANCE_MAX_LEVEL.set(10);
        // With the cap at 10, a level-10 sword gets nothing even with ample energy, while a
        // level-9 sword below may still reach exactly 10.
        assertTrue(grid(corruptedIronSword(10), 1000).getResult().isEmpty(), "at the cap");
        assertEquals(10, EnhancementHelper.getEnhancementLevel(grid(corruptedIronSword(9), 1000).getResult()));
    }
}
