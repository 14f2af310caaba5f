/*
 * Checks that a corrupted diamond sword with a 0.05 damage bonus raises the holder's attack damage
 * from the vanilla 6 to 6 × 1.05 = 6.3 while keeping a sword's attack speed of 4 − 2.4 = 1.6. The
 * values are read from the shared test player after one tick. The hand is emptied and ticked again
 * at the end, so the shared player carries no sword modifiers into later tests.
 */
package com.bratetra.zombies_everywhere.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.TestServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class CorruptedVanillaSwordItemTest {

    @Test
    void heldSwordScalesTheVanillaDamageByItsBonusAndSwingsLikeASword() {
        ServerPlayer player = TestServer.player();
        ItemStack sword = new ItemStack(TestServer.item("corrupted_diamond_sword"));
        EnhancementHelper.addDamageBonusValue(sword, 0.05);
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        player.tick(); // a player's equipment modifiers follow its hands each tick
        // Player base 1 + diamond sword 6 * 1.05; attack speed base 4 - 2.4.
        assertEquals(1 + 6.3, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
        assertEquals(1.6, player.getAttributeValue(Attributes.ATTACK_SPEED), 1e-6);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.tick();
    }
}
