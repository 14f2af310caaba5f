/*
 * Describes one entry of a zombie drop pool: the item, its independent drop chance, an inclusive
 * count range, a zombies-only flag and a dimension key. CODEC reads entries from data, where only
 * zombies_only is optional and defaults to true.
 */
package com.bratetra.zombies_everywhere.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * 僵尸掉落条目
 * @param item 物品
 * @param dropChance 掉落概率 (0.0-1.0)
 * @param minCount 最小数量
 * @param maxCount 最大数量
 * @param zombiesOnly 是否仅限僵尸（默认 true）
 * @param dimension 维度 (minecraft:overworld, minecraft:the_nether, minecraft:the_end, any)
 */
public record ZombieLootEntry(
        Item item,
        float dropChance,
        int minCount,
        int maxCount,
        boolean zombiesOnly,
        String dimension  // 维度过滤
) {
    /**
     * The item is resolved by its registry name. The count fields are read as given, with no range
     * check here.
     */
    public static final Codec<ZombieLootEntry> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(ZombieLootEntry::item),
                    Codec.FLOAT.fieldOf("drop_chance").forGetter(ZombieLootEntry::dropChance),
                    Codec.INT.fieldOf("min_count").forGetter(ZombieLootEntry::minCount),
                    Codec.INT.fieldOf("max_count").forGetter(ZombieLootEntry::maxCount),
                    Codec.BOOL.optionalFieldOf("zombies_only", true).forGetter(ZombieLootEntry::zombiesOnly),
                    Codec.STRING.fieldOf("dimension").forGetter(ZombieLootEntry::dimension)
            ).apply(instance, ZombieLootEntry::new)
    );

    // 验证构造函数
    public ZombieLootEntry {
        // The codec always requires a dimension, so a null reaches this point only through direct
        // construction. It then becomes the "any" filter.
        if (dimension == null) {
            dimension = "any";
        }
    }

    // 便捷构造函数（默认 zombiesOnly = true）
    public ZombieLootEntry(Item item, float dropChance, int minCount, int maxCount, String dimension) {
        // Uses the same true default for zombiesOnly that the codec applies when the field is
        // absent.
        this(item, dropChance, minCount, maxCount, true, dimension);
    }
}
