// Stand-in for Minecraft's VarInt: only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Variable-length ints: 7 bits per byte, high bit set while more bytes follow (at most 5 bytes). */
public final class VarInt {
    public static ByteBuf write(ByteBuf buf, int value) {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return buf;
    }

    public static int read(ByteBuf buf) {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            if (shift >= 35) {
                throw new IllegalArgumentException("VarInt too big");
            }
            b = buf.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return result;
    }
}
