/*
 * Empty marker record whose codec and stream codec are unit codecs: they write no data and decode
 * to a new empty instance.
 */
package com.bratetra.zombies_everywhere.items.components;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * 初始腐化剑标记组件。
 */
public record StarterSwordComponent() {
    public static final Codec<StarterSwordComponent> CODEC =
            Codec.unit(new StarterSwordComponent());

    public static final StreamCodec<ByteBuf, StarterSwordComponent> STREAM_CODEC =
            StreamCodec.unit(new StarterSwordComponent());
}
