package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.ModConfigSpec.DoubleValue;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class VanillaEnhancementCraftingHandlerTest {
    private static final DoubleValue MIN = Config.VANILLA_ENHANCE_SWORD_BONUS_MIN;
    private static final DoubleValue MAX = Config.VANILLA_ENHANCE_SWORD_BONUS_MAX;

    /** A corrupted sword with an earlier level's bonus (0.1) and the recipe's preview bonus. */
    private static ItemStack sword(double preview) {
        ItemStack sword = new ItemStack(TestServer.item("corrupted_diamond_sword"));
        EnhancementHelper.addDamageBonusValue(sword, 0.1);
        EnhancementHelper.addDamageBonusValue(sword, preview);
        return sword;
    }

    /** Posts the craft with the roll pinned to {@code roll}; gives the sword's bonus afterwards. */
    private static double craft(ItemStack stack, double roll) {
        MIN.set(roll);
        MAX.set(roll);
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(TestServer.player(), stack,
                new TransientCraftingContainer(3, 3)));
        return EnhancementHelper.getDamageBonusValue(stack);
    }

    @AfterEach
    void restore() {
        MIN.set(MIN.getDefault());
        MAX.set(MAX.getDefault());
    }

    @Test
    void pendingSwordHasItsPreviewSwappedForOneRoll() {
        ItemStack sword = sword(0.02);
        VanillaEnhancementCraftingHandler.markPending(sword);
        assertEquals(0.1 + 0.3, craft(sword, 0.3), 1e-9);
        assertEquals(0.1 + 0.3, craft(sword, 0.45), 1e-9, "a second craft event rolls nothing");
    }

    @Test
    void unmarkedSwordIsLeftAlone() {
        assertEquals(0.1 + 0.02, craft(sword(0.02), 0.3), 1e-9);
    }
}
