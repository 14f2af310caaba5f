// Stand-in for Minecraft's StreamEncoder: only the members this mod calls.
package net.minecraft.network.codec;

/** Writes a value to a buffer. */
@FunctionalInterface
public interface StreamEncoder<B, V> {
    void encode(B buf, V value);
}
