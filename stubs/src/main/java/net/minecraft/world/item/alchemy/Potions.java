// Stand-in for Minecraft's Potions: only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

/** The vanilla potions the mod names. */
public final class Potions {
    /**
     * A direct, unregistered holder, unlike Minecraft's registered potions.
     */
    public static final Holder<Potion> HEALING = Holder.direct(new Potion("healing"));
}
