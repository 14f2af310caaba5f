// Stand-in for Minecraft's PotionContents: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Which potion a bottle, splash potion or tipped arrow holds. */
public record PotionContents(Holder<Potion> potion) {
    /** A stack of the item holding the potion. */
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        // Stores no custom colour or effects, unlike Minecraft.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
