// Stand-in for Minecraft's Tiers: only the members this mod calls.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;

/** The vanilla tool materials the mod's gear is built on. */
public enum Tiers implements Tier {
    WOOD(59, 0.0F, () -> Ingredient.of(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks")))),
    IRON(250, 2.0F, () -> Ingredient.of(Items.IRON_INGOT)),
    GOLD(32, 0.0F, () -> Ingredient.of(Items.GOLD_INGOT)),
    DIAMOND(1561, 3.0F, () -> Ingredient.of(Items.DIAMOND)),
    NETHERITE(2031, 4.0F, () -> Ingredient.of(Items.NETHERITE_INGOT));

    private final int uses;
    private final float attackDamageBonus;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(int uses, float attackDamageBonus, Supplier<Ingredient> repairIngredient) {
        this.uses = uses;
        this.attackDamageBonus = attackDamageBonus;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int getUses() {
        return uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return attackDamageBonus;
    }

    @Override
    public Ingredient getRepairIngredient() {
        // Builds a fresh Ingredient on every call, while vanilla memoizes the supplier and hands
        // back one instance.
        return repairIngredient.get();
    }
}
