package com.bratetra.zombies_everywhere.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CorruptedBowItemTest {
    private final ServerPlayer player = TestServer.player();

    private ItemStack holdBow() {
        ItemStack bow = new ItemStack(ModItems.CORRUPTED_BOW.get());
        CompoundTag other = new CompoundTag();
        other.putInt("Other", 7);
        bow.set(DataComponents.CUSTOM_DATA, CustomData.of(other));
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        return player.getMainHandItem();
    }

    @AfterEach
    void restore() {
        Config.EXPLOSIVE_ARROW_ENABLED.set(Config.EXPLOSIVE_ARROW_ENABLED.getDefault());
    }

    @Test
    void cyclingGoesRoundTheTypesAndTheChoiceStaysOnTheBow() {
        Config.EXPLOSIVE_ARROW_ENABLED.set(true);
        ItemStack bow = holdBow();
        assertEquals(ArrowType.EXPLOSIVE, CorruptedBowItem.cycleArrowType(player));
        assertEquals(ArrowType.EXPLOSIVE, CorruptedBowItem.getSelectedArrowType(bow));
        assertEquals(7, bow.get(DataComponents.CUSTOM_DATA).copyTag().getInt("Other"), "other keys are kept");
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.cycleArrowType(player));
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.getSelectedArrowType(bow));
    }

    @Test
    void explosiveArrowsOffAreSkippedAndABowSetToThemReadsNormal() {
        Config.EXPLOSIVE_ARROW_ENABLED.set(true);
        ItemStack bow = holdBow();
        CorruptedBowItem.cycleArrowType(player);
        Config.EXPLOSIVE_ARROW_ENABLED.set(false);
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.getSelectedArrowType(bow));
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.cycleArrowType(player));
        Config.EXPLOSIVE_ARROW_ENABLED.set(true);
        assertEquals(ArrowType.NORMAL, CorruptedBowItem.getSelectedArrowType(bow), "the skip stored NORMAL");
    }
}
