// Stand-in for Minecraft's EntityDataSerializer: only the members this mod calls.
package net.minecraft.network.syncher;

/** The kind of a synced value; values here are immutable, so copying returns the value itself. */
public interface EntityDataSerializer<T> {
}
