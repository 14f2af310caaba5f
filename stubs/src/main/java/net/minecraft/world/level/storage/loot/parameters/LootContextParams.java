// Stand-in for Minecraft's LootContextParams: only the members this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** The loot context values the mod reads. */
public final class LootContextParams {
    /** The entity whose loot is rolled (the one that died). */
    public static final LootContextParam<Entity> THIS_ENTITY =
            new LootContextParam<>(ResourceLocation.withDefaultNamespace("this_entity"));
}
