// Stand-in for Minecraft's ServerLevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

/** A level on the server side (what finalizeSpawn receives). */
public interface ServerLevelAccessor extends LevelAccessor {
}
