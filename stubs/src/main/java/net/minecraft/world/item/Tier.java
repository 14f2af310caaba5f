// Stand-in for Minecraft's Tier: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

/** A tool material: durability and the damage it adds. */
public interface Tier {
    int getUses();

    float getAttackDamageBonus();

    /** What repairs gear of this tier in an anvil. */
    Ingredient getRepairIngredient();
}
