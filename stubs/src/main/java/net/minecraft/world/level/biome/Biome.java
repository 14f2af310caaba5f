// Stand-in for Minecraft's Biome: only the members this mod calls.
package net.minecraft.world.level.biome;

/** A biome; the flat world is all one biome (plains), known by its key. */
public class Biome {
}
