// Stand-in for Minecraft's LevelRenderer: only the members this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/** Renders the level; here only its light packing is used. */
public class LevelRenderer {
    /** Sky light in bits 20..23 and block light in bits 4..7, read from the level at pos. */
    public static int getLightColor(Level level, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = level.getBrightness(LightLayer.BLOCK, pos);
        // No full-bright emissive case, unlike Minecraft's.
        return sky << 20 | block << 4;
    }
}
