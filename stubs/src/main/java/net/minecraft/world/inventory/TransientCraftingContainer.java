// Stand-in for Minecraft's TransientCraftingContainer: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

/** The slots of a crafting grid, row by row. */
public class TransientCraftingContainer implements Container {
    private final int width;
    private final int height;
    private final NonNullList<ItemStack> items;

    public TransientCraftingContainer(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = NonNullList.withSize(width * height, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Unlike vanilla, no menu is told of the change here.
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    /** The grid as recipe input (trimmed to its filled rectangle). */
    public CraftingInput asCraftInput() {
        return CraftingInput.of(width, height, items);
    }
}
