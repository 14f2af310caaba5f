package com.bratetra.zombies_everywhere.entities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

/**
 * 尸群信仰与复兴 - 精英僵尸
 * 小队队长：统领光环与战术切换由 AI 系统（ZombieAISystem / AuraBehaviorSystem）按 instanceof 判定。
 */
public class EliteZombie extends BaseZombie {

    public EliteZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        // These figures repeat createAttributes; change both together or the day scaling works
        // from base values the spawned zombie does not have.
        this.baseHealth = 40;
        this.baseAttackDamage = 4.0f;
        this.baseSpeed = 0.25f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Health 40, damage 4.0, speed 0.25; these must stay equal to the base fields set in the
        // constructor.
        return ZombieAttributes.create(40, 4.0, 0.25);
    }

    @Override
    protected void spawnCustomParticles() {
        // About one call in two adds a single particle, so the leader is marked without clutter.
        if (this.random.nextInt(2) == 0) {
            // Spread across the box width around the centre and over its full height, drifting
            // slowly upward.
            this.level().addParticle(ParticleTypes.END_ROD,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.random.nextDouble() * this.getBbHeight(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    0, 0.03, 0);
        }
    }
}
