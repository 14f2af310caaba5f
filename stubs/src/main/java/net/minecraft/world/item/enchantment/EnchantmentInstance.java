// Stand-in for Minecraft's EnchantmentInstance: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

/** An enchantment at a level (e.g. for a book). */
public class EnchantmentInstance {
    public final Holder<Enchantment> enchantment;
    public final int level;

    public EnchantmentInstance(Holder<Enchantment> enchantment, int level) {
        this.enchantment = enchantment;
        this.level = level;
    }
}
