package com.bratetra.zombies_everywhere.zombie.spawn;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Spawns zombie entities at validated positions.
 */
public class EntitySpawner {

    /**
     * Spawn a zombie entity at the specified position.
     * 
     * @param entityType The entity type to spawn
     * @param level The server level
     * @param pos The position to spawn at
     * @return true if spawn was successful, false otherwise
     */
    public boolean spawnEntity(EntityType<? extends Zombie> entityType, ServerLevel level, BlockPos pos) {
        // Any exception from creating, placing or adding the zombie is logged and turned into
        // false, so one failed spawn never reaches the caller.
        try {
            // Create the entity
            Zombie zombie = entityType.create(level);
            // EntityType.create can return null, for example when the type is disabled in this
            // level; that counts as a failed spawn.
            if (zombie == null) {
                return false;
            }

            // Set position
            zombie.moveTo(
                pos.getX() + 0.5,
                pos.getY(),
                pos.getZ() + 0.5,
                0.0F,
                0.0F
            );

            // Initialize zombie attributes using reflection
            initializeZombieAttributes(zombie);

            // Apply day-based scaling if it's a BaseZombie
            if (zombie instanceof com.bratetra.zombies_everywhere.entities.BaseZombie) {
                ((com.bratetra.zombies_everywhere.entities.BaseZombie) zombie).applyDayScaling();
            }

            // Spawn the entity
            boolean added = level.addFreshEntity(zombie);

            // False means the level refused the entity, and the zombie is then not in the world.
            return added;

        } catch (Exception e) {
            // Log error but don't crash
            com.bratetra.zombies_everywhere.ZombiesEverywhere.LOGGER.error("[ZombiesEverywhere] Exception spawning zombie at {}: {}", pos, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Initialize zombie attributes by invoking Mob's initAttributes method via reflection.
     */
    private void initializeZombieAttributes(Zombie zombie) {
        // Failure here is only logged, so spawning continues with whatever attributes the entity
        // already has.
        try {
            // Try to find and invoke the initAttributes method
            java.lang.reflect.Method initAttributesMethod = net.minecraft.world.entity.Mob.class.getDeclaredMethod("initAttributes");
            // initAttributes is looked up as a declared method of Mob, so it must be made
            // accessible before it can be invoked from outside that class.
            initAttributesMethod.setAccessible(true);
            initAttributesMethod.invoke(zombie);
        } catch (Exception e) {
            // If reflection fails, log but continue
            com.bratetra.zombies_everywhere.ZombiesEverywhere.LOGGER.warn("[ZombiesEverywhere] Failed to initialize attributes via reflection: {}", e.getMessage());
        }
    }
}
