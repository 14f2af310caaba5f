/*
 * Tests the corrupted bow's drawing, arrow choice and splitting, the packet that switches its
 * arrow type, and the attack speed the corrupted trident sets. The selected hotbar slot and
 * main-hand item are captured when the test instance is built. After each test they are put back,
 * arrow stacks are taken out of the inventory, and arrows near the player are discarded. shoot
 * drives a whole draw: it uses the held bow, ticks the server for the hold time, releases, ticks
 * once more and collects the arrows within eight blocks. It discards them, so each shot starts
 * with none in range.
 */
package com.bratetra.zombies_everywhere.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.network.SwitchArrowTypePacket;
import com.bratetra.zombies_everywhere.projectiles.CorruptedArrowEntity;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CorruptedGearTest {
    private final ServerLevel level = TestServer.level();
    private final ServerPlayer player = TestServer.player();
    /**
     * Captured per test instance before any test changes them, so restore can undo the slot and
     * main-hand changes.
     */
    private final int selected = player.getInventory().selected;
    private final ItemStack held = player.getMainHandItem();

    @AfterEach
    void restore() {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            // Only plain and explosive arrows are removed, the ammo these tests add.
            if (s.is(Items.ARROW) || s.is(ModItems.EXPLOSIVE_ARROW.get())) player.getInventory().setItem(i, ItemStack.EMPTY);
        }
        player.getInventory().selected = selected;
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        arrows().forEach(Entity::discard);
    }

    private List<AbstractArrow> arrows() {
        return level.getEntitiesOfClass(AbstractArrow.class, player.getBoundingBox().inflate(8));
    }

    /** Right-click with the held bow, hold it for the ticks, let go; the arrows in flight one tick later. */
    private List<AbstractArrow> shoot(int ticks) {
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < ticks; i++) TestServer.get().tickServer(() -> true);
        player.releaseUsingItem();
        TestServer.get().tickServer(() -> true);
        List<AbstractArrow> shot = arrows();
        shot.forEach(Entity::discard);
        return shot;
    }

    private int count(ItemStack ammo) {
        return player.getInventory().items.stream().filter(s -> s.is(ammo.getItem())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void drawnBowShootsTheArrowTypeChosenByPacketWithItsBonusAndSplitting() {
        ItemStack bow = new ItemStack(ModItems.CORRUPTED_BOW.get());
        // The test expects this bonus to scale the arrow's base damage by 1.1: 2.0 × 1.1 = 2.2.
        EnhancementHelper.addPreviewBowDamageBonus(bow);
        bow.enchant(level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "splitting")).orElseThrow(), 1);
        player.getInventory().selected = 8;
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        ItemStack arrows = new ItemStack(Items.ARROW, 5);
        ItemStack explosive = new ItemStack(ModItems.EXPLOSIVE_ARROW.get(), 3);
        player.getInventory().add(arrows.copy());
        player.getInventory().add(explosive.copy());

        // A one-tick hold is too short a draw and fires nothing, leaving the ammo untouched.
        assertEquals(List.of(), shoot(1), "a tap shoots nothing");
        List<AbstractArrow> shot = shoot(20);
        // Splitting level 1 turns the one fired arrow into six in flight, yet only one is taken
        // from the five plain arrows, leaving 4.
        assertEquals(6, shot.size(), "one arrow split into 5 more");
        CorruptedArrowEntity arrow = assertInstanceOf(CorruptedArrowEntity.class, shot.get(0));
        assertEquals(2.0 * 1.1, arrow.getBaseDamage(), 1e-9);
        // The 20-tick hold is a full draw, so the arrow is critical.
        assertTrue(arrow.isCritArrow());
        assertEquals(4, count(arrows));

        // The packet switches the selection to explosive arrows; the next shot uses one of the
        // three explosive arrows and leaves the plain arrows at 4.
        PacketDistributor.sendToServer(new SwitchArrowTypePacket());
        shot = shoot(20);
        assertInstanceOf(ExplosiveArrowEntity.class, shot.get(0));
        assertEquals(2, count(explosive));
        assertEquals(4, count(arrows));
    }

    @Test
    void whileExplosiveArrowsAreOffThePacketSkipsThem() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_BOW.get()));
        // Disabled only while the packet is handled and turned back on at once; the type is read
        // afterwards, so it shows what the packet stored.
        Config.EXPLOSIVE_ARROW_ENABLED.set(false);
        PacketDistributor.sendToServer(new SwitchArrowTypePacket());
        Config.EXPLOSIVE_ARROW_ENABLED.set(true);
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.getSelectedArrowType(player.getMainHandItem()), "NORMAL was stored");
    }

    @Test
    void theTridentInTheMainHandSetsTheAttackSpeedOfAHeavyWeapon() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_TRIDENT.get()));
        // One server tick lets the held trident's attribute modifiers apply before the attack
        // speed is read.
        TestServer.get().tickServer(() -> true);
        assertEquals(1.2, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-9);
    }
}
