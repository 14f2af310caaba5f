// Stand-in for NeoForge's IGlobalLootModifier: only the members this mod calls.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** Changes the drops of every loot roll (mob deaths, chests); loaded from data through its codec. */
public interface IGlobalLootModifier {
    /** The "conditions" list of a modifier's JSON. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.list(LootTableIdCondition.CONDITION_CODEC).xmap(
            list -> list.toArray(new LootItemCondition[0]),
            array -> List.copyOf(Arrays.asList(array)));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    MapCodec<? extends IGlobalLootModifier> codec();
}
