// Stand-in for Minecraft's Utf8String: only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/** Strings on the wire: VarInt byte length, then UTF-8 bytes; at most {@code maxLength} chars. */
public final class Utf8String {
    public static void write(ByteBuf buf, String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String read(ByteBuf buf, int maxLength) {
        int byteLength = VarInt.read(buf);
        // Failures throw IllegalArgumentException here; Minecraft throws netty's DecoderException,
        // and EncoderException when writing.
        if (byteLength < 0 || byteLength > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + byteLength);
        }
        if (byteLength > buf.readableBytes()) {
            throw new IllegalArgumentException("Not enough bytes in buffer, expected " + byteLength + ", but got " + buf.readableBytes());
        }
        byte[] bytes = new byte[byteLength];
        buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }
}
