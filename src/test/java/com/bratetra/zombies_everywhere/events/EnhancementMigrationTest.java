/*
 * Checks that enhancement data kept in an item's old custom NBT moves into data components when a
 * player carrying it logs in. Each test builds stacks with the old keys and hands them to logIn.
 * logIn puts them in inventory slot 5 and ender chest slot 0 of a fresh player, lets the server
 * place that player, and reads the same slots back. The player is kept in a field so the
 * after-each hook can take it off the player list before the next test.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.EnhancementHelper.EighthLevelAttribute;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.mojang.authlib.GameProfile;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnhancementMigrationTest {
    /**
     * Set by logIn; leave removes it from the player list after each test.
     */
    private ServerPlayer returning;

    @AfterEach
    void leave() {
        TestServer.get().getPlayerList().remove(returning);
    }

    /** A stack of the mod's item carrying the given old custom NBT. */
    private static ItemStack old(String item, CompoundTag nbt) {
        ItemStack stack = new ItemStack(TestServer.item(item));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        return stack;
    }

    /**
     * Old layout: level 5 under EnhancementLevel, a damage history of 0.1 and 0.11 whose sum 0.21
     * is the damage bonus the test expects after migration, an ATTACK_DAMAGE bonus of 0.2, and an
     * unrelated Other key that migration must leave in place.
     */
    private static CompoundTag oldSwordNbt() {
        CompoundTag nbt = new CompoundTag();
        CompoundTag level = new CompoundTag();
        level.putInt("level", 5);
        nbt.put("EnhancementLevel", level);
        ListTag damage = new ListTag();
        damage.add(DoubleTag.valueOf(0.1));
        damage.add(DoubleTag.valueOf(0.11));
        nbt.put("EnhancementDamageHistory", damage);
        CompoundTag attribute = new CompoundTag();
        attribute.putDouble("ATTACK_DAMAGE", 0.2);
        nbt.put("EnhancementAttributeBonus", attribute);
        nbt.putInt("Other", 7);
        return nbt;
    }

    /** A player whose saved inventory holds the stacks logs in; gives the stacks as they are then. */
    private ItemStack[] logIn(ItemStack inInventory, ItemStack inEnderChest) {
        // A random UUID gives each call its own profile, so no earlier player shares its identity
        // and the stacks set below are the ones the server sees on placement.
        returning = new ServerPlayer(TestServer.get(), TestServer.level(), new GameProfile(UUID.randomUUID(), "Returning"));
        returning.moveTo(-30.5, 64, -30.5);
        returning.getInventory().setItem(5, inInventory);
        returning.getEnderChestInventory().setItem(0, inEnderChest);
        // Placing the player is the login step under test; the stacks are read back from the same
        // slots afterwards, because the stacks passed in need not be the ones left in place.
        TestServer.get().getPlayerList().placeNewPlayer(returning, TestServer.level());
        return new ItemStack[] {returning.getInventory().getItem(5), returning.getEnderChestInventory().getItem(0)};
    }

    @Test
    void oldNbtOnLoginMovesIntoComponentsAndOtherKeysStay() {
        ItemStack sword = old("corrupted_sword", oldSwordNbt());
        // An empty attribute-modifier component stands in for stale modifiers; the test expects
        // the whole component to be removed, not just emptied.
        sword.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().build());
        CompoundTag energy = new CompoundTag();
        energy.putInt("CorruptionEnergy", 42);
        ItemStack[] after = logIn(sword, old("corruption_star", energy));

        assertEquals(5, EnhancementHelper.getEnhancementLevel(after[0]));
        assertEquals(0.21, EnhancementHelper.getDamageBonusValue(after[0]), 1e-9);
        assertEquals(0.2, EnhancementHelper.getAttributeBonusValue(after[0], EighthLevelAttribute.ATTACK_DAMAGE), 1e-9);
        CompoundTag left = after[0].get(DataComponents.CUSTOM_DATA).copyTag();
        // Only Other survives, because the three enhancement keys are stripped from the custom
        // data once they are copied.
        assertEquals(Set.of("Other"), left.getAllKeys());
        assertFalse(after[0].has(DataComponents.ATTRIBUTE_MODIFIERS), "stale modifiers dropped");
        assertEquals(42, CorruptionStarHelper.getEnergy(after[1]));
        // CorruptionEnergy was the star's only key, so once it moves out the custom data is empty
        // and the component is expected to be gone rather than kept as an empty tag.
        assertNull(after[1].get(DataComponents.CUSTOM_DATA), "an emptied tag is removed");
    }

    @Test
    void componentsAlreadyThereWinOverTheOldNbt() {
        ItemStack sword = old("corrupted_sword", oldSwordNbt());
        // Components set before login (level 7, damage bonus 0.5) must not be overwritten by the
        // old 5 and 0.21, yet the old keys are still stripped, leaving only Other.
        EnhancementLevelComponent.set(sword, new EnhancementLevelComponent(7));
        EnhancementHelper.addDamageBonusValue(sword, 0.5);
        ItemStack after = logIn(sword, ItemStack.EMPTY)[0];
        assertEquals(7, EnhancementHelper.getEnhancementLevel(after));
        assertEquals(0.5, EnhancementHelper.getDamageBonusValue(after), 1e-9);
        assertEquals(Set.of("Other"), after.get(DataComponents.CUSTOM_DATA).copyTag().getAllKeys());
    }
}
