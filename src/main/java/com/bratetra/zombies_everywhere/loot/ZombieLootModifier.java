/*
 * A global loot modifier that replaces the loot of this mod's zombies with drops rolled from two
 * pools held by ZombieLootManager. The first is a common pool keyed by dimension, and the second
 * is a pool keyed by zombie type and dimension. Each pool goes through pickFromPool with its own
 * configured minimum and maximum pick counts. Both pools share the loot context's random source.
 */
package com.bratetra.zombies_everywhere.loot;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.neoforged.neoforge.common.loot.LootModifier;

/**
 * GLM: 为所有僵尸提供通用掉落
 */
public class ZombieLootModifier extends LootModifier {

    /**
     * Only the inherited loot conditions are serialized.
     */
    public static final MapCodec<ZombieLootModifier> CODEC = RecordCodecBuilder.mapCodec(inst ->
            LootModifier.codecStart(inst).apply(inst, ZombieLootModifier::new)
    );

    public ZombieLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // THIS_ENTITY may be absent. A null then fails the instanceof check, and the loot is
        // returned unchanged.
        Entity entity = context.getParamOrNull(LootContextParams.THIS_ENTITY);

        if (!(entity instanceof BaseZombie)) {
            return generatedLoot;
        }

        EntityType<?> entityType = entity.getType();
        // For example, "entity.zombies_everywhere.runner" becomes "zombies_everywhere.runner".
        String entityName = entityType.getDescriptionId().replace("entity.", "");

        if (!entityName.startsWith("zombies_everywhere.")) {
            return generatedLoot;
        }

        // Skips the namespace and its dot, so "zombies_everywhere.runner" gives "runner".
        String zombieType = entityName.substring("zombies_everywhere".length() + 1);
        String dimension = getEntityDimension(entity);
        RandomSource random = context.getRandom();
        // Drops start empty, so generatedLoot is discarded for matching zombies.
        ObjectArrayList<ItemStack> newDrops = new ObjectArrayList<>();

        // 使用公共池（绑定到维度）
        List<ZombieLootEntry> common = ZombieLootManager.getCommonEntries(dimension);
        pickFromPool(newDrops, common, random,
            Config.COMMON_POOL_MIN_PICK.get(), Config.COMMON_POOL_MAX_PICK.get());

        // 使用专属池（绑定到类型和维度）
        List<ZombieLootEntry> specific = ZombieLootManager.getSpecificEntries(zombieType, dimension);
        pickFromPool(newDrops, specific, random,
            Config.SPECIFIC_POOL_MIN_PICK.get(), Config.SPECIFIC_POOL_MAX_PICK.get());

        return newDrops;
    }

    private static String getEntityDimension(Entity entity) {
        if (entity != null && entity.level() != null) {
            return entity.level().dimension().location().toString();
        }
        return "minecraft:overworld";
    }

    private static void pickFromPool(ObjectArrayList<ItemStack> drops, List<ZombieLootEntry> entries,
                                      RandomSource random, int minPick, int maxPick) {
        // An empty pool adds nothing, even when minPick is above zero.
        if (entries.isEmpty()) return;

        List<ZombieLootEntry> candidates = new ArrayList<>();

        // Each entry is rolled on its own, and nextFloat is in [0,1). A chance of 0.25 passes a
        // quarter of the time, 1.0 always passes and 0 never does.
        for (ZombieLootEntry entry : entries) {
            if (random.nextFloat() < entry.dropChance()) {
                candidates.add(entry);
            }
        }

        // 强制保底
        if (candidates.isEmpty() && minPick > 0) {
            // This is the guaranteed drop. It adds only the single highest-chance entry, and ties
            // keep the earlier entry. minPick acts only as a flag greater than zero.
            ZombieLootEntry best = entries.get(0);
            for (ZombieLootEntry e : entries) {
                if (e.dropChance() > best.dropChance()) {
                    best = e;
                }
            }
            candidates.add(best);
        }

        if (candidates.isEmpty()) return;

        // For example, 5 candidates with maxPick 2 are shuffled and the first 2 are taken. A
        // maxPick of 0 or less adds nothing.
        int pickCount = Math.min(candidates.size(), maxPick);
        if (pickCount < candidates.size()) {
            // The seed is drawn from the loot random, so the order follows the context's
            // randomness. The shuffle is skipped when every candidate is kept.
            Collections.shuffle(candidates, new Random(random.nextLong()));
        }

        for (int i = 0; i < pickCount; i++) {
            ZombieLootEntry entry = candidates.get(i);
            // The count is uniform over the inclusive range, so min 1 and max 3 gives 1 +
            // nextInt(3), which is 1 to 3. This needs maxCount >= minCount.
            int count = entry.minCount() + random.nextInt(entry.maxCount() - entry.minCount() + 1);
            drops.add(new ItemStack(entry.item(), count));
        }
    }

    @Override
    public MapCodec<? extends LootModifier> codec() {
        // Returns the conditions-only codec declared above.
        return CODEC;
    }
}
