/*
 * Item data component holding one int of energy, with EMPTY at zero, a codec that saves it as a
 * bare integer and a stream codec that sends it as a var-int.
 */
package com.bratetra.zombies_everywhere.items.components;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * 腐化能量组件。
 */
public record CorruptionEnergyComponent(int energy) {
    public static final CorruptionEnergyComponent EMPTY = new CorruptionEnergyComponent(0);

    public static final Codec<CorruptionEnergyComponent> CODEC =
            Codec.INT.xmap(CorruptionEnergyComponent::new, CorruptionEnergyComponent::energy);

    public static final StreamCodec<ByteBuf, CorruptionEnergyComponent> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(CorruptionEnergyComponent::new, CorruptionEnergyComponent::energy);
}
