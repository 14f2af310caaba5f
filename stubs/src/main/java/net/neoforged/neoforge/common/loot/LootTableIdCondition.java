// Stand-in for NeoForge's LootTableIdCondition: only the members this mod calls.
package net.neoforged.neoforge.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Met when the roll is for the given loot table. In JSON:
 * {"condition": "neoforge:loot_table_id", "loot_table_id": "minecraft:chests/simple_dungeon"}.
 */
public record LootTableIdCondition(ResourceLocation targetLootTableId) implements LootItemCondition {
    private static final String TYPE = "neoforge:loot_table_id";

    /** The conditions a loot modifier's data may use (this is the one the stand-in knows). */
    static final Codec<LootItemCondition> CONDITION_CODEC = RecordCodecBuilder.<LootTableIdCondition>create(instance -> instance.group(
            Codec.STRING.fieldOf("condition").forGetter(condition -> TYPE),
            ResourceLocation.CODEC.fieldOf("loot_table_id").forGetter(LootTableIdCondition::targetLootTableId)
    ).apply(instance, (type, id) -> {
        // Any other condition type throws here; NeoForge accepts every registered loot condition.
        if (!TYPE.equals(type)) {
            throw new IllegalArgumentException("Unknown loot condition " + type);
        }
        return new LootTableIdCondition(id);
    })).xmap(condition -> condition, condition -> (LootTableIdCondition) condition);

    @Override
    public boolean test(LootContext context) {
        return targetLootTableId.equals(context.getQueriedLootTableId());
    }
}
