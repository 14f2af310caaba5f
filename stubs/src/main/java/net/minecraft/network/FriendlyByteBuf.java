// Stand-in for Minecraft's FriendlyByteBuf: only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/** A view of a netty buffer (same bytes, own indices) with Minecraft's helpers for VarInts and strings. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        // This view keeps its own reader and writer indices, unlike Minecraft's FriendlyByteBuf,
        // which shares the source's.
        super(source);
    }

    public FriendlyByteBuf writeUtf(String value, int maxLength) {
        Utf8String.write(this, value, maxLength);
        return this;
    }

    public String readUtf(int maxLength) {
        return Utf8String.read(this, maxLength);
    }
}
