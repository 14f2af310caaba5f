// Stand-in for Minecraft's StreamDecoder: only the members this mod calls.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<B, V> {
    V decode(B buf);
}
