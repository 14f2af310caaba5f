/*
 * Global loot modifier that adds one stack of explosive arrows to the generated loot once its
 * conditions pass. CODEC reads the two bounds from the modifier's JSON, the constructor normalises
 * them, and doApply draws a count between them from the loot context's random source.
 */
package com.bratetra.zombies_everywhere.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bratetra.zombies_everywhere.items.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * Explosive Arrow Chest Loot Modifier
 *
 * Adds a random count (min_count..max_count, inclusive) of explosive arrows to the generated loot.
 */
public class ExplosiveArrowChestLootModifier extends LootModifier {

    /**
     * codecStart supplies the conditions from the base modifier. Both counts are required integer
     * fields, passed to the constructor in the same order. Re-encoding writes the clamped
     * maxCount, not the raw input.
     */
    public static final MapCodec<ExplosiveArrowChestLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst -> codecStart(inst)
            .and(Codec.INT.fieldOf("min_count").forGetter(m -> m.minCount))
            .and(Codec.INT.fieldOf("max_count").forGetter(m -> m.maxCount))
            .apply(inst, ExplosiveArrowChestLootModifier::new));

    private final int minCount;
    private final int maxCount;

    public ExplosiveArrowChestLootModifier(LootItemCondition[] conditions, int minCount, int maxCount) {
        super(conditions);
        this.minCount = minCount;
        // Clamping keeps the bound passed to nextInt at 1 or more. With min 4 and max 2, maxCount
        // becomes 4, so every roll gives 4.
        this.maxCount = Math.max(minCount, maxCount);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // With min 2 and max 5, nextInt(4) returns 0..3, so count is 2..5 inclusive.
        int count = this.minCount + context.getRandom().nextInt(this.maxCount - this.minCount + 1);
        generatedLoot.add(new ItemStack((ItemLike) ModItems.EXPLOSIVE_ARROW.get(), count));
        return generatedLoot;
    }

    @Override
    public MapCodec<? extends LootModifier> codec() {
        return CODEC;
    }
}
