package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.VanillaEnhancementHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Finishes a vanilla enhancement that VanillaEnhancementRecipe marked pending on its result:
 * the preview bonus (the midpoint of the configured range) is swapped for a rolled one. Vanilla
 * enhancement never fails, so the level set by the recipe stays as it is.
 */
public class VanillaEnhancementCraftingHandler {

    /**
     * Separate from EnhancementCraftingHandler's key, so neither handler settles the other's
     * crafts.
     */
    private static final String TAG_PENDING = "VanillaEnhancementPending";

    /**
     * Called from VanillaEnhancementRecipe.assemble on the result stack.
     */
    public static void markPending(ItemStack stack) {
        // A stack without custom data starts from an empty tag.
        CustomData cd = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Copies the existing custom data so other keys survive; only the pending flag is added.
        CompoundTag tag = cd.copyTag();
        tag.putBoolean(TAG_PENDING, true);
        // The new component replaces the old one whole, which is why the copied keys must be
        // carried over.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        ItemStack crafted = event.getCrafting();
        // A shift-click moves the result into the inventory before this event, which then sees a
        // copy or an emptied stack, so the moved gear is found there by its pending flag.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // The first flagged stack in slot order wins; with none, the event's own result is
            // checked below.
            if (isPending(player.getInventory().getItem(i))) {
                crafted = player.getInventory().getItem(i);
                break;
            }
        }

        // Only stacks flagged as pending are handled, so other crafts of the same gear pass
        // through untouched.
        if (!isPending(crafted)) {
            return;
        }
        // The flag is cleared first, so one craft settles at most one enhancement.
        clearPending(crafted);

        RandomSource random = player.getRandom();
        // The preview bonus is removed before the rolled one is added, so it is replaced, not
        // stacked. Other gear only loses its flag.
        if (VanillaEnhancementHelper.isCorruptedVanillaSword(crafted)) {
            EnhancementHelper.removeLastVanillaDamageBonus(crafted);
            EnhancementHelper.addDamageBonusValue(crafted, VanillaEnhancementHelper.rollSwordBonus(random));
        } else if (VanillaEnhancementHelper.isCorruptedVanillaArmor(crafted)) {
            EnhancementHelper.removeLastVanillaHealthBonus(crafted);
            EnhancementHelper.addHealthBonusValue(crafted, VanillaEnhancementHelper.rollArmorBonus(random));
        }
    }

    private static boolean isPending(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // A missing tag or missing key counts as not pending.
        return customData != null && customData.copyTag().getBoolean(TAG_PENDING);
    }

    private static void clearPending(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            // Edited on a copy and set back, because changes to the copy alone never reach the
            // stack.
            CompoundTag nbt = customData.copyTag();
            nbt.remove(TAG_PENDING);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        }
    }
}
