// Stand-in for Minecraft's AbstractContainerMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * An open screen's slots over a container. The server keeps a copy of what the client was last
 * sent; broadcastChanges sends (copies) only changed slots, sendAllDataToRemote all of them.
 */
public abstract class AbstractContainerMenu {
    private final Container container;
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    protected AbstractContainerMenu(Container container) {
        this.container = container;
        for (int i = 0; i < container.getContainerSize(); i++) {
            remoteSlots.add(ItemStack.EMPTY);
        }
    }

    /**
     * Records copies only; Minecraft also sends changed slots to the client.
     */
    public void broadcastChanges() {
        for (int i = 0; i < remoteSlots.size(); i++) {
            ItemStack current = container.getItem(i);
            if (!ItemStack.matches(remoteSlots.get(i), current)) {
                remoteSlots.set(i, current.copy());
            }
        }
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < remoteSlots.size(); i++) {
            remoteSlots.set(i, container.getItem(i).copy());
        }
    }
}
