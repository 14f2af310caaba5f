// Stand-in for Minecraft's LootContext: only the members this mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

/** What a loot roll knows: which table is rolled, its random source and its parameters. */
public class LootContext {
    private final ResourceLocation queriedLootTableId;
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params;

    public LootContext(ResourceLocation queriedLootTableId, RandomSource random, Map<LootContextParam<?>, Object> params) {
        this.queriedLootTableId = queriedLootTableId;
        this.random = random;
        this.params = Map.copyOf(params);
    }

    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getParamOrNull(LootContextParam<T> param) {
        return (T) params.get(param);
    }
}
