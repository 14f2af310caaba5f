/*
 * Immutable record of four per-level lists of doubles for sword damage, armor defense, armor
 * health and bow damage, plus a string-keyed map of attribute bonuses. It has a codec for saved
 * data and a stream codec for network sync. Both decode by calling the canonical constructor, so
 * every instance, decoded or built in code, passes through the compact constructor's copying.
 */
package com.bratetra.zombies_everywhere.items.components;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * 增幅历史组件 —— 记录每级强化的历史数据。
 */
public record EnhancementHistoryComponent(
        List<Double> swordDamage,
        List<Double> armorDefense,
        List<Double> armorHealth,
        List<Double> bowDamage,
        Map<String, Double> attrBonus
) {
    /**
     * List.copyOf and Map.copyOf make unmodifiable copies and throw NullPointerException on a null
     * argument or a null element, key or value, so callers must pass empty collections instead of
     * null.
     */
    public EnhancementHistoryComponent {
        swordDamage = List.copyOf(swordDamage);
        armorDefense = List.copyOf(armorDefense);
        armorHealth = List.copyOf(armorHealth);
        bowDamage = List.copyOf(bowDamage);
        attrBonus = Map.copyOf(attrBonus);
    }

    public static final EnhancementHistoryComponent EMPTY = new EnhancementHistoryComponent(
            List.of(), List.of(), List.of(), List.of(), Map.of());

    /**
     * Every field is optional with an empty default, so saved data such as {"sword_damage":[1.5]}
     * decodes to that one list with the other three lists and the map left empty.
     */
    public static final Codec<EnhancementHistoryComponent> CODEC =
            RecordCodecBuilder.create(i -> i.group(
                    Codec.list(Codec.DOUBLE).optionalFieldOf("sword_damage", List.of()).forGetter(EnhancementHistoryComponent::swordDamage),
                    Codec.list(Codec.DOUBLE).optionalFieldOf("armor_defense", List.of()).forGetter(EnhancementHistoryComponent::armorDefense),
                    Codec.list(Codec.DOUBLE).optionalFieldOf("armor_health", List.of()).forGetter(EnhancementHistoryComponent::armorHealth),
                    Codec.list(Codec.DOUBLE).optionalFieldOf("bow_damage", List.of()).forGetter(EnhancementHistoryComponent::bowDamage),
                    Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("attr_bonus", Map.of()).forGetter(EnhancementHistoryComponent::attrBonus)
            ).apply(i, EnhancementHistoryComponent::new));

    /**
     * The codec pairs must keep the constructor's parameter order; the map is first decoded into a
     * HashMap and then copied to an unmodifiable map by the compact constructor.
     */
    public static final StreamCodec<ByteBuf, EnhancementHistoryComponent> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list()), EnhancementHistoryComponent::swordDamage,
                    ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list()), EnhancementHistoryComponent::armorDefense,
                    ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list()), EnhancementHistoryComponent::armorHealth,
                    ByteBufCodecs.DOUBLE.apply(ByteBufCodecs.list()), EnhancementHistoryComponent::bowDamage,
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.DOUBLE), EnhancementHistoryComponent::attrBonus,
                    EnhancementHistoryComponent::new
            );
}
