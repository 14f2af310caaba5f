// Stand-in for Minecraft's LevelLightEngine: only the members this mod calls.
package net.minecraft.world.level.lighting;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Light of a level, by 16-block sections. Light sections reach one section beyond the build
 * height on each side.
 */
public class LevelLightEngine {
    private final Level level;

    public LevelLightEngine(Level level) {
        this.level = level;
    }

    public int getMinLightSection() {
        return (ChunkAccess.MIN_BUILD_HEIGHT >> 4) - 1;
    }

    public int getMaxLightSection() {
        return ((ChunkAccess.MAX_BUILD_HEIGHT - 1) >> 4) + 1;
    }
}
