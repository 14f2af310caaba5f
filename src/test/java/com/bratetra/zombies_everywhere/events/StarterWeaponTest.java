/*
 * Tests the starter sword given to new players and the anvil guard around it. The first test logs
 * a fresh player in, takes out the one stack marked with STARTER_SWORD, logs the player out and in
 * again to show the sword is not given twice, then runs the removed sword through an anvil. The
 * second test checks that the guard acts only when the starter sword is the left input and that
 * enchanted books still apply. The anvil helper copies both inputs, so the menu never changes the
 * caller's stacks.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.ModComponents;
import com.bratetra.zombies_everywhere.items.components.StarterSwordComponent;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StarterWeaponTest {
    private final ServerLevel level = TestServer.level();
    private ServerPlayer newcomer;

    @AfterEach
    void leave() {
        // Guarded because only the first test creates a newcomer; JUnit builds a new test instance
        // per method by default, so the field is null in the second test.
        if (newcomer != null) TestServer.get().getPlayerList().remove(newcomer);
    }

    private List<ItemStack> starterSwords(ServerPlayer player) {
        // Only the main inventory list is scanned, and stacks are matched by the STARTER_SWORD
        // component rather than by item, so a plain wooden sword does not count.
        return player.getInventory().items.stream().filter(s -> s.has(ModComponents.STARTER_SWORD)).toList();
    }

    /** Left and right in an anvil; gives its result. */
    private ItemStack anvil(ItemStack left, ItemStack right) {
        // The menu belongs to the shared test player rather than the newcomer.
        AnvilMenu menu = new AnvilMenu(TestServer.player());
        menu.setItem(0, left.copy());
        menu.setItem(1, right.copy());
        return menu.getResult();
    }

    @Test
    void newPlayerGetsTheStarterSwordOnceAndTheAnvilWillNotMendOrCombineIt() {
        newcomer = new ServerPlayer(TestServer.get(), level, new GameProfile(UUID.randomUUID(), "Newcomer"));
        newcomer.moveTo(-30.5, 64, -30.5);
        TestServer.get().getPlayerList().placeNewPlayer(newcomer, level);
        assertEquals(1, starterSwords(newcomer).size());
        ItemStack sword = starterSwords(newcomer).get(0);
        // Emptying the slot before logout means any starter sword found after the next login would
        // be a second gift.
        newcomer.getInventory().setItem(newcomer.getInventory().items.indexOf(sword), ItemStack.EMPTY);
        TestServer.get().getPlayerList().remove(newcomer);
        TestServer.get().getPlayerList().placeNewPlayer(newcomer, level);
        assertEquals(0, starterSwords(newcomer).size(), "given once, even when it is gone");
        assertTrue(sword.is(Items.WOODEN_SWORD));
        // The gift is a wooden sword preset to enhancement level 120.
        assertEquals(120, EnhancementHelper.getEnhancementLevel(sword));

        // Damage 30 gives the sword something to mend, so an empty result with planks shows the
        // guard blocked the repair rather than there being nothing to repair.
        sword.set(DataComponents.DAMAGE, 30);
        ItemStack planks = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("oak_planks")));
        assertTrue(anvil(sword, planks).isEmpty(), "no repair");
        assertTrue(anvil(sword, new ItemStack(Items.WOODEN_SWORD)).isEmpty(), "no combining");
    }

    @Test
    void onlyTheStarterSwordOnTheLeftIsRefusedAndBooksStillApply() {
        ItemStack plain = new ItemStack(Items.WOODEN_SWORD);
        plain.set(DataComponents.DAMAGE, 30);
        ItemStack starter = plain.copy();
        starter.set(ModComponents.STARTER_SWORD, new StarterSwordComponent());
        // The same damaged plain sword is on the left and the starter copy on the right; a
        // non-empty result shows the guard looks only at the left slot.
        assertFalse(anvil(plain, starter).isEmpty(), "as the right input it is not guarded");
        ItemStack book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(level.registryAccess()
                .registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(Enchantments.SHARPNESS), 1));
        // Sharpness 1 from the book is the result's single enchantment, so books get past the
        // guard.
        assertEquals(1, anvil(starter, book).getEnchantments().keySet().size(), "a book is let through");
    }
}
