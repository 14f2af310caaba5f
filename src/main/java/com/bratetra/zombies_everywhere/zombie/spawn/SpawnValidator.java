package com.bratetra.zombies_everywhere.zombie.spawn;

import com.bratetra.zombies_everywhere.Config;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Validates spawn positions according to mod rules.
 */
public class SpawnValidator {
    /**
     * Shared by all position searches on this validator, so calls from several threads share one
     * generator.
     */
    private final Random random = new Random();

    /**
     * Check if the biome at the chunk position is valid for spawning.
     * 
     * @param level The server level
     * @param chunkPos The chunk position to check
     * @return true if biome is valid, false otherwise
     */
    public boolean isValidBiome(ServerLevel level, ChunkPos chunkPos) {
        // Check if chunk exists
        // This is a basic check - we assume any existing chunk is valid for spawning
        return level.getChunk(chunkPos.x, chunkPos.z) != null;
    }

    /**
     * Check if a chunk has capacity for more spawns.
     * 
     * @param level The server level
     * @param chunkPos The chunk position to check
     * @return true if chunk can accept more spawns, false otherwise
     */
    public boolean hasCapacity(ServerLevel level, ChunkPos chunkPos) {
        int maxSpawns = Config.MAX_SPAWNS_PER_CHUNK.get();
        
        // Count zombies in this chunk
        int zombieCount = 0;
        // This scans every entity in the level, not just this chunk, so the cost grows with the
        // total entity count on each call.
        for (net.minecraft.world.entity.Entity entity : level.getEntities().getAll()) {
            if (entity instanceof Zombie && entity.isAlive()) {
                ChunkPos entityChunkPos = new ChunkPos(entity.blockPosition());
                if (entityChunkPos.equals(chunkPos)) {
                    zombieCount++;
                    // Stops early once the cap is reached, since counting any further cannot
                    // change the answer.
                    if (zombieCount >= maxSpawns) {
                        return false;
                    }
                }
            }
        }
        
        // Reached only when fewer than maxSpawns zombies were found; a cap of zero or less makes
        // every chunk full.
        return zombieCount < maxSpawns;
    }

    /**
     * Find a valid spawn position within the chunk.
     * Uses Heightmap to find ground level efficiently.
     * 
     * @param level The server level
     * @param chunkPos The chunk position
     * @return BlockPos for spawning, or null if no valid position found
     */
    public BlockPos findValidSpawnPosition(ServerLevel level, ChunkPos chunkPos) {
        // Use Heightmap to find ground level quickly
        int centerX = chunkPos.getMinBlockX() + 8;
        // The chunk centre column (offset 8 of 16) gives the ground height; other columns in the
        // chunk may be higher or lower.
        int centerZ = chunkPos.getMinBlockZ() + 8;
        int groundY = level.getHeight(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            centerX,
            centerZ
        );
        
        return findValidSpawnPosition(level, chunkPos, groundY);
    }

    /**
     * Find a valid spawn position within the chunk near a specific height.
     * 
     * @param level The server level
     * @param chunkPos The chunk position
     * @param targetY The Y-level to target (usually players' height)
     * @return BlockPos for spawning, or null if no valid position found
     */
    public BlockPos findValidSpawnPosition(ServerLevel level, ChunkPos chunkPos, int targetY) {
        // Y runs from one above the build floor up to the surface height at the chunk centre, so
        // caves below the surface can be chosen.
        int maxAttempts = 10;
        int minY = level.getMinBuildHeight() + 1;
        int maxY = level.getHeight(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            chunkPos.getMinBlockX() + 8,
            chunkPos.getMinBlockZ() + 8
        );
        int range = maxY - minY;
        
        // nextInt needs a positive bound; an empty or inverted column means no position can be
        // found.
        if (range <= 0) return null;

        // Try multiple positions, starting from a random X/Z and preferring the target Y
        int x = chunkPos.getMinBlockX() + random.nextInt(16);
        int z = chunkPos.getMinBlockZ() + random.nextInt(16);
        
        // The preferred band is targetY ±32, clipped to the column. For example, with minY -63,
        // maxY 70 and targetY 60, the band is 28 to 70.
        int targetMinY = Math.max(minY, targetY - 32);
        int targetMaxY = Math.min(maxY, targetY + 32);
        int targetRangeY = targetMaxY - targetMinY;

        for (int i = 0; i < maxAttempts; i++) {
            int y;
            
            // 70% chance to pick a Y near the target, otherwise anywhere in the column range
            if (targetRangeY > 0 && random.nextDouble() < 0.7) {
                // nextInt excludes its bound, so the + 1 lets targetMaxY itself be chosen from the band.
                y = targetMinY + random.nextInt(targetRangeY + 1);
            } else {
                // This fallback covers the whole column, so spawns can still happen far from the
                // target height.
                y = minY + random.nextInt(range + 1);
            }
            
            BlockPos pos = new BlockPos(x, y, z);
            if (isValidPosition(level, pos)) {
                return pos;
            }
            
            // Change X/Z for next attempt to cover more area
            x = chunkPos.getMinBlockX() + random.nextInt(16);
            z = chunkPos.getMinBlockZ() + random.nextInt(16);
        }

        // Null after all attempts fail; callers must handle it.
        return null;
    }

    /**
     * Defaults to the overworld rules: the light check applies.
     */
    public BlockPos findValidSpawnPosition(ServerLevel level, ChunkPos chunkPos, int targetY, boolean requireExtremeDarkness) {
        return findValidSpawnPosition(level, chunkPos, targetY, requireExtremeDarkness, false);
    }

    public BlockPos findValidSpawnPosition(ServerLevel level, ChunkPos chunkPos, int targetY, boolean requireExtremeDarkness, boolean inNether) {
        // The darkness and Nether checks reject more positions, so this allows 15 attempts instead
        // of 10.
        int maxAttempts = 15;
        int minY = level.getMinBuildHeight() + 1;
        int maxY = level.getHeight(
            net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            chunkPos.getMinBlockX() + 8,
            chunkPos.getMinBlockZ() + 8
        );
        int range = maxY - minY;
        
        if (range <= 0) return null;

        // Try multiple positions, starting from a random X/Z and preferring the target Y
        int x = chunkPos.getMinBlockX() + random.nextInt(16);
        int z = chunkPos.getMinBlockZ() + random.nextInt(16);
        
        // Preferred band around the target Y (narrower in the Nether)
        int targetRange = inNether ? 16 : 32;
        int targetMinY = Math.max(minY, targetY - targetRange);
        int targetMaxY = Math.min(maxY, targetY + targetRange);
        int targetRangeY = targetMaxY - targetMinY;

        for (int i = 0; i < maxAttempts; i++) {
            int y;
            
            // 70% chance to pick a Y within the preferred band, otherwise anywhere in the column range
            if (targetRangeY > 0 && random.nextDouble() < 0.7) {
                y = targetMinY + random.nextInt(targetRangeY + 1);
            } else {
                y = minY + random.nextInt(range + 1);
            }
            
            BlockPos pos = new BlockPos(x, y, z);
            if (isValidPosition(level, pos, requireExtremeDarkness, inNether)) {
                return pos;
            }
            
            // Change X/Z for next attempt to cover more area
            x = chunkPos.getMinBlockX() + random.nextInt(16);
            z = chunkPos.getMinBlockZ() + random.nextInt(16);
        }

        return null;
    }

    /**
     * Check if the dimension is the Nether.
     * 
     * @param level The server level
     * @return true if in Nether
     */
    public boolean isInNether(ServerLevel level) {
        net.minecraft.resources.ResourceLocation dimension = level.dimension().location();
        // Compares only the dimension id, so any dimension that uses the Nether key counts as the
        // Nether.
        return dimension.equals(net.minecraft.world.level.Level.NETHER.location());
    }

    /**
     * Check if a position is valid for spawning.
     */
    private boolean isValidPosition(ServerLevel level, BlockPos pos) {
        return isValidPosition(level, pos, false, false);
    }

    /**
     * Check if a position is valid for spawning with optional darkness requirement.
     * 
     * @param level The server level
     * @param pos The block position to check
     * @param requireExtremeDarkness If true, requires extreme darkness during the day
     * @return true if position is valid
     */
    private boolean isValidPosition(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness) {
        return isValidPosition(level, pos, requireExtremeDarkness, false);
    }

    private boolean isValidPosition(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness, boolean inNether) {
        // Check if chunk is loaded
        if (!level.hasChunkAt(pos)) {
            return false;
        }

        // Check light level
        if (!isValidLightLevel(level, pos, requireExtremeDarkness, inNether)) {
            return false;
        }

        // Check blocks: ground solid, position air
        if (!isValidBlock(level, pos)) {
            return false;
        }

        // Check if position is not occupied
        if (isPositionOccupied(level, pos)) {
            return false;
        }

        return true;
    }

    /**
     * Check if light level is valid for spawning.
     * At night, block light must be below 9. During the day, positions are accepted unless
     * day spawning is disabled and extreme darkness is required.
     * 
     * @param level The server level
     * @param pos The position to check
     * @param requireExtremeDarkness If true, requires extreme darkness during the day (max of block and sky light <= 5)
     * @return true if light level is valid
     */
    private boolean isValidLightLevel(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness) {
        return isValidLightLevel(level, pos, requireExtremeDarkness, false);
    }

    private boolean isValidLightLevel(ServerLevel level, BlockPos pos, boolean requireExtremeDarkness, boolean inNether) {
        // In the Nether all positions are valid in terms of light level
        if (inNether) {
            return true;
        }
        
        // Check if it's daytime
        if (isDayTime(level)) {
            // With day spawning enabled, daytime accepts any light level, even full sunlight.
            if (Config.SPAWN_DURING_DAY.get()) {
                return true;
            }
            // If spawning during day is disabled, optionally check strict darkness (all light sources <= 5)
            if (requireExtremeDarkness) {
                int blockLightDay = level.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, pos);
                int skyLight = level.getBrightness(net.minecraft.world.level.LightLayer.SKY, pos);
                // Requires both block light and sky light to be 5 or less. For example, block 3
                // and sky 7 gives a maximum of 7, which is rejected.
                int maxLightDay = Math.max(blockLightDay, skyLight);
                // Extreme darkness required (all light sources <= 5)
                return maxLightDay <= 5;
            }
            // Daytime with spawning disabled still accepts any position unless extreme darkness is
            // required.
            return true;
        } else {
            // Night time logic: Check Block Light
            int blockLight = level.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, pos);
            
            // At night only block light counts; sky light is ignored, so open ground qualifies if
            // block light is at most 8.
            return blockLight < 9;
        }
    }

    /**
     * Check if it's daytime.
     * In Minecraft, daytime is roughly 0-12000 ticks (0 = sunrise, 6000 = noon, 12000 = sunset).
     * 
     * @param level The server level
     * @return true if it's daytime
     */
    private boolean isDayTime(ServerLevel level) {
        // A negative day time would give a negative remainder; the >= 0 test then treats it as
        // night.
        long dayTime = level.getDayTime() % 24000;
        // Daytime is from 0 (sunrise) to 12000 (sunset)
        return dayTime >= 0 && dayTime < 12000;
    }

    /**
     * Check if blocks are valid for spawning.
     * Ground must be solid, position and above must be air.
     */
    private boolean isValidBlock(ServerLevel level, BlockPos pos) {
        // The spawn needs solid ground below and air in both blocks of a two-block-tall body.
        BlockState groundState = level.getBlockState(pos.below());
        BlockState posState = level.getBlockState(pos);
        BlockState aboveState = level.getBlockState(pos.above());

        // isAir rejects water and plants, so such positions never pass.
        return groundState.isSolid() &&
               posState.isAir() &&
               aboveState.isAir();
    }

    /**
     * Check if position is occupied by other entities.
     */
    private boolean isPositionOccupied(ServerLevel level, BlockPos pos) {
        // The one-block box grown by 0.5 on each side catches entities standing in neighbouring
        // blocks too.
        AABB box = new AABB(pos).inflate(0.5);
        return !level.getEntities(null, box).isEmpty();
    }
}
