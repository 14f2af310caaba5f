// Stand-in for Minecraft's LootItemCondition: only the members this mod calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import net.minecraft.world.level.storage.loot.LootContext;

/** A condition a loot roll (or loot modifier) must meet. */
public interface LootItemCondition extends Predicate<LootContext> {
}
