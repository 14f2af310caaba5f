/*
 * Builds one zombie of the requested type, centers it on the block, tries a one-time reflective
 * attribute setup, and for BaseZombie instances applies day scaling and difficulty-based equipment
 * before adding it to the level. Only after a successful add is the dimension's AI state told
 * about the spawn. Any failure, including an exception, yields null.
 */
package com.bratetra.zombies_everywhere.spawning.spawn;

import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Zombie;

public class EntitySpawner {
    /**
     * Static, so the looked-up method and the flag below are shared by every spawner instance.
     */
    private static Method initAttributesMethod;
    private static boolean initAttributesLookedUp;
    
    public BaseZombie spawnEntity(EntityType<? extends Zombie> type, ServerLevel level, BlockPos pos) {
        try {
            Zombie zombie = type.create(level);
            if (zombie == null) return null;
            
            // Adding 0.5 puts the entity in the middle of the block horizontally, e.g. pos (10,
            // 64, -3) becomes (10.5, 64, -2.5), with yaw and pitch zero.
            zombie.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
            
            initializeZombieAttributes(zombie);
            
            BaseZombie baseZombie = zombie instanceof BaseZombie bz ? bz : null;
            if (baseZombie != null) {
                baseZombie.applyDayScaling();
                baseZombie.applyDefaultEquipment(level.getRandom(), level.getCurrentDifficultyAt(pos));
            }
            
            // When the level refuses the entity, the AI state below is not notified.
            boolean added = level.addFreshEntity(zombie);
            if (!added) return null;
            
            DimensionAIState aiState = level.getData(ModAttachments.AI_STATE);
            aiState.onZombieSpawned(level);
            
            // A plain Zombie that spawned successfully also returns null here, so null alone does
            // not mean the spawn failed.
            return baseZombie;
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.error("[ZombiesEverywhere] Exception spawning zombie at {}: {}", pos, e.getMessage(), e);
            return null;
        }
    }
    
    private void initializeZombieAttributes(Zombie zombie) {
        // The reflective lookup is attempted only once; a missing method disables this step.
        if (!initAttributesLookedUp) {
            initAttributesLookedUp = true;
            try {
                initAttributesMethod = Mob.class.getDeclaredMethod("initAttributes");
                initAttributesMethod.setAccessible(true);
            } catch (NoSuchMethodException ignored) {}
        }
        
        if (initAttributesMethod == null) return;
        
        try {
            // A failed invoke only logs a warning; the spawn carries on.
            initAttributesMethod.invoke(zombie);
        } catch (Exception e) {
            ZombiesEverywhere.LOGGER.warn("[ZombiesEverywhere] Failed to initialize attributes via reflection: {}", e.getMessage());
        }
    }
}
