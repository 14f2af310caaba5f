/*
 * Checks whether light and time of day allow a regular zombie spawn at a position. The
 * four-argument overload skips every check in the Nether. Otherwise isDayTime chooses between a
 * daytime rule and a nighttime rule.
 */
package com.bratetra.zombies_everywhere.spawning.spawn;

import com.bratetra.zombies_everywhere.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LightLayer;

/**
 * Validates if spawn conditions are met for regular zombie spawning.
 * Checks light levels and time of day.
 */
public class SpawnValidator {
    
    public boolean isValidLightLevel(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness) {
        return isValidLightLevel(level, pos, requireExtremeDarkness, false);
    }

    public boolean isValidLightLevel(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness, boolean inNether) {
        if (inNether) {
            return true;
        }
        
        boolean isDayTime = isDayTime(level);
        
        if (isDayTime) {
            if (Config.SPAWN_DURING_DAY.get()) {
                return true;
            } else if (requireExtremeDarkness) {
                int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
                int skyLight = level.getBrightness(LightLayer.SKY, pos);
                int totalLight = Math.max(blockLight, skyLight);
                // At daytime with extreme darkness required, the brighter of block and sky light
                // must be at most 5. For example, block 3 and sky 7 gives 7, so it fails.
                return totalLight <= 5;
            }
            return true;
        } else {
            int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
            // At night only block light counts and sky light is ignored. Block light 8 passes and
            // 9 fails.
            return blockLight < 9;
        }
    }
    
    public boolean isDayTime(ServerLevel level) {
        // Java's % keeps the sign, so a negative day time gives a negative remainder and counts as
        // night. Ticks 0 to 11999 of each 24000-tick day count as day.
        long dayTime = level.getDayTime() % 24000;
        return dayTime >= 0 && dayTime < 12000;
    }
}
