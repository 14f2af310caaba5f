/*
 * Zombie variant that sets its base health, attack damage and speed fields in its constructor and
 * takes its attribute builder from the shared standard zombie attributes.
 */
package com.bratetra.zombies_everywhere.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class NormalZombie extends BaseZombie {

    public NormalZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        this.baseHealth = 8;
        this.baseAttackDamage = 1.5f;
        this.baseSpeed = 0.23f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // No per-variant changes here; the standard builder is returned as is.
        return ZombieAttributes.standard();
    }
}
