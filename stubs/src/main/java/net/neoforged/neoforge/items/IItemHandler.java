// Stand-in for NeoForge's IItemHandler: only the members this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Slot access to something that holds items (an entity's equipment, a chest). */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Takes up to amount from the slot and returns what was taken; simulate leaves the slot as it is. */
    ItemStack extractItem(int slot, int amount, boolean simulate);
}
