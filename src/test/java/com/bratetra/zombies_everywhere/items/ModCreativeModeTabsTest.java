/*
 * Checks the full display order of the mod's creative tab: seventeen named items, then a book at
 * levels 1 to 6 for each of four enchantments. Each displayed stack becomes one string: the item's
 * registry path for ordinary stacks, or the list of stored enchantments with their levels for
 * books. The whole tab is then compared as a single list, so order, extra entries and missing
 * entries all fail the test.
 */
package com.bratetra.zombies_everywhere.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.TestServer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.junit.jupiter.api.Test;

class ModCreativeModeTabsTest {

    @Test
    void tabListsTheModItemsThenSixBooksOfEachOwnEnchantment() {
        TestServer.get();
        List<String> shown = new ArrayList<>();
        for (ItemStack stack : ModCreativeModeTabs.ZOMBIES_EVERYWHERE_TAB.get().getDisplayItems()) {
            ItemEnchantments stored = stack.get(DataComponents.STORED_ENCHANTMENTS);
            // A book prints as, for example, [splitting 3], which is the enchantment's path and
            // level in list form, matching the strings built below.
            shown.add(stored == null ? BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()
                    : stored.keySet().stream().map(e -> e.unwrapKey().orElseThrow().location().getPath() + " " + stored.getLevel(e)).toList().toString());
        }
        List<String> expected = new ArrayList<>(List.of("corrupted_blood", "corruption_star", "corrupted_sword",
                "corrupted_helmet", "corrupted_chestplate", "corrupted_leggings", "corrupted_boots", "corrupted_bow",
                "corrupted_trident", "explosive_arrow", "burning_zombie_spawn_egg", "poison_zombie_spawn_egg",
                "fast_zombie_spawn_egg", "elite_zombie_spawn_egg", "summoner_zombie_spawn_egg",
                "normal_zombie_spawn_egg", "priest_zombie_spawn_egg"));
        for (String enchantment : List.of("splitting", "arrow_collection", "piercing_arrow", "armor_pierce")) {
            // 4 enchantments × 6 levels adds 24 book entries after the 17 items, 41 entries in
            // all.
            for (int level = 1; level <= 6; level++) expected.add("[" + enchantment + " " + level + "]");
        }
        assertEquals(expected, shown, "the corrupted vanilla gear stays hidden by default");
    }
}
