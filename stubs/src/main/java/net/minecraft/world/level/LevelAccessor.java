// Stand-in for Minecraft's LevelAccessor: only the members this mod calls.
package net.minecraft.world.level;

/** What events hand out as "the level": every Level is one. */
public interface LevelAccessor {
    boolean isClientSide();
}
