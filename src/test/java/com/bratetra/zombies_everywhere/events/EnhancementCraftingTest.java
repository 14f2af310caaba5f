/*
 * Crafts corrupted swords with corrupted blood in a server crafting grid, with failure rolls
 * switched off or on. It checks the result's level, damage bonus, milestone enchantments and
 * attributes. A normal recipe puts the sword then blood in the top row; a special one puts blood
 * on both sides of the sword. The level being crafted decides which recipe applies. The failure
 * and level-cap settings are restored after each test.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.EnhancementHelper.EighthLevelAttribute;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnhancementCraftingTest {

    @AfterEach
    void restore() {
        Config.ENHANCEMENT_FAILURE_ENABLED.set(Config.ENHANCEMENT_FAILURE_ENABLED.getDefault());
        Config.MAX_ENHANCEMENT_LEVEL.set(Config.MAX_ENHANCEMENT_LEVEL.getDefault());
    }

    /** A corrupted sword at the level, with one 0.1 damage bonus per level. */
    private static ItemStack sword(int level) {
        ItemStack sword = new ItemStack(TestServer.item("corrupted_sword"));
        EnhancementLevelComponent.set(sword, new EnhancementLevelComponent(level));
        // Each level adds 0.1, so a level-3 sword carries 0.3 in total bonus.
        for (int i = 0; i < level; i++) EnhancementHelper.addDamageBonusValue(sword, 0.1);
        return sword;
    }

    /** Crafts the sword with corrupted blood: "sword blood" (normal) or "blood sword blood" (special). */
    private static ItemStack craft(ItemStack sword, boolean special) {
        CraftingMenu menu = new CraftingMenu(TestServer.player());
        // Slots 0 to 2 are the top row of the 3x3 grid; the sword is copied so the caller's stack
        // stays untouched.
        ItemStack[] row = special
                ? new ItemStack[] {new ItemStack(ModItems.CORRUPTED_BLOOD.get()), sword.copy(), new ItemStack(ModItems.CORRUPTED_BLOOD.get())}
                : new ItemStack[] {sword.copy(), new ItemStack(ModItems.CORRUPTED_BLOOD.get())};
        for (int i = 0; i < row.length; i++) menu.getCraftSlots().setItem(i, row[i]);
        ItemStack result = menu.takeResult();
        // On success every grid slot must be empty, so the sword and all the blood are consumed.
        if (!result.isEmpty()) {
            for (int i = 0; i < 9; i++) assertTrue(menu.getCraftSlots().getItem(i).isEmpty(), "inputs used up");
        }
        return result;
    }

    private static int level(ItemStack stack) {
        return EnhancementHelper.getEnhancementLevel(stack);
    }

    @Test
    void corruptedSwordCraftedWithBloodGoesUpOneLevelWithARolledBonus() {
        Config.ENHANCEMENT_FAILURE_ENABLED.set(false);
        ItemStack result = craft(sword(0), false);
        assertEquals(1, level(result));
        double bonus = EnhancementHelper.getDamageBonusValue(result);
        assertTrue(bonus >= 0.075 && bonus < 0.125, "rolled, not the 0.1 preview: " + bonus);
        // The result must carry custom data, or get returns null and this line throws; the pending
        // key must be gone from it.
        assertFalse(result.get(DataComponents.CUSTOM_DATA).copyTag().contains("EnhancementPending"));
    }

    @Test
    void everyFourthLevelTakesTheSpecialRecipeAndTheCapStopsBoth() {
        Config.ENHANCEMENT_FAILURE_ENABLED.set(false);
        // The steps 3 to 4 and 7 to 8 are milestones that only the special recipe crafts; every
        // other step needs the normal one.
        assertTrue(craft(sword(3), false).isEmpty(), "3 -> 4 is special");
        assertEquals(4, level(craft(sword(3), true)));
        assertTrue(craft(sword(4), true).isEmpty(), "4 -> 5 is normal");
        assertEquals(5, level(craft(sword(4), false)));
        // With the cap at 4, crafting up to level 4 still works, but nothing goes past it.
        Config.MAX_ENHANCEMENT_LEVEL.set(4);
        assertEquals(4, level(craft(sword(3), true)), "up to the cap");
        assertTrue(craft(sword(4), false).isEmpty(), "at the cap");
    }

    /**
     * Adds the three sword attribute bonuses, so a single rolled attribute shows as the whole sum.
     */
    private static double swordAttributes(ItemStack sword) {
        return EnhancementHelper.getAttributeBonusValue(sword, EighthLevelAttribute.ATTACK_DAMAGE)
                + EnhancementHelper.getAttributeBonusValue(sword, EighthLevelAttribute.ATTACK_SPEED)
                + EnhancementHelper.getAttributeBonusValue(sword, EighthLevelAttribute.ATTACK_RANGE);
    }

    @Test
    void milestonesAddAnEnchantmentEveryFourthLevelAndAnAttributeEveryEighth() {
        Config.ENHANCEMENT_FAILURE_ENABLED.set(false);
        ItemStack fourth = craft(sword(3), true);
        assertEquals(1, fourth.getEnchantments().keySet().size());
        assertEquals(0.0, swordAttributes(fourth));
        assertTrue(craft(sword(4), false).getEnchantments().isEmpty(), "a normal level adds none");
        // The step to level 8 adds both an enchantment and an attribute.
        ItemStack eighth = craft(sword(7), true);
        assertEquals(1, eighth.getEnchantments().keySet().size());
        double attribute = swordAttributes(eighth);
        assertTrue(attribute >= 0.075 && attribute < 0.125, "one sword attribute rolled: " + attribute);
    }

    /** Crafts many times; gives the outcomes seen as "level/bonus sum". */
    private static Set<String> outcomes(int from, boolean special, int times) {
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < times; i++) {
            ItemStack result = craft(sword(from), special);
            double bonus = EnhancementHelper.getDamageBonusValue(result);
            // A bonus counts as rolled when ten times it is not a whole number: thirty steps of
            // 0.1 give 30, while adding a roll of 0.0983 gives 30.983.
            boolean rolled = Math.abs(bonus * 10 - Math.round(bonus * 10)) > 1e-9;
            // Outcomes read like "30/30" (level 30, bonuses kept) or "31/rolled".
            seen.add(level(result) + (rolled ? "/rolled" : "/" + Math.round(bonus * 10)));
        }
        return seen;
    }

    @Test
    void failuresKeepTheLevelOrOnAMilestoneDropOne() {
        // Both outcomes must appear. With 100 crafts at 10% success, the chance of missing every
        // success is 0.9^100, about 2.7e-5; 40 crafts at 50% make a missing outcome rarer still.
        Config.ENHANCEMENT_FAILURE_ENABLED.set(true);
        // Level 30: 10% success; a failure keeps level and bonuses, the preview is taken back.
        assertEquals(Set.of("30/30", "31/rolled"), outcomes(30, false, 100));
        // Milestone 3 -> 4: 50%; a failure drops to 2 and loses a bonus.
        assertEquals(Set.of("2/2", "4/rolled"), outcomes(3, true, 40));
    }
}
