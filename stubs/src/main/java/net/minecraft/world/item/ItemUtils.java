// Stand-in for Minecraft's ItemUtils: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

/** Helpers for items that turn into another item when used (bucket, bottle). */
public final class ItemUtils {
    /**
     * Uses one of the held stack (none in creative mode) and hands out the result: when the held
     * stack is used up the result takes its place; otherwise the result goes to the inventory, or
     * is dropped if it does not fit, and the held stack stays. In creative mode with
     * limitCreativeStackSize the held stack is kept and the result only added.
     */
    public static ItemStack createFilledResult(ItemStack held, Player player, ItemStack result, boolean limitCreativeStackSize) {
        boolean creative = player.getAbilities().instabuild;
        if (!creative || !limitCreativeStackSize) {
            if (!creative) {
                held.shrink(1);
            }
            if (held.isEmpty()) {
                return result.isEmpty() ? ItemStack.EMPTY : result;
            }
        }
        // Creative with the flag adds duplicates here; Minecraft skips a result already in the
        // inventory.
        if (!result.isEmpty() && !player.getInventory().add(result)) {
            player.drop(result, false);
        }
        return held;
    }
}
