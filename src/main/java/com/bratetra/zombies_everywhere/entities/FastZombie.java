/*
 * Defines a fast, fragile zombie whose melee hit can gain a backstab bonus, with electric sparks
 * around it. The bonus is a damage modifier that exists only for the span of one doHurtTarget
 * call.
 */
package com.bratetra.zombies_everywhere.entities;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class FastZombie extends BaseZombie {

    public FastZombie(EntityType<? extends Zombie> entityType, Level level) {
        super(entityType, level);
        this.baseHealth = 12;
        this.baseAttackDamage = 1.5f;
        this.baseSpeed = 0.6f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return ZombieAttributes.create(12, 1.5, 0.6);
    }

    /**
     * A fixed ID lets the bonus modifier be found and removed after the hit.
     */
    private static final ResourceLocation BACKSTAB_DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "backstab_damage");

    @Override
    public boolean doHurtTarget(Entity entity) {
        // The AI state decides whether this attack counts as a blitz backstab; the ServerLevel
        // cast is guarded by the side check.
        if (!this.level().isClientSide()
                && ((ServerLevel) this.level()).getData(ModAttachments.AI_STATE)
                .isBlitzBackstab(this)) {
            AttributeInstance dmgAttr = this.getAttribute(Attributes.ATTACK_DAMAGE);
            if (dmgAttr != null) {
                float baseDmg = (float) dmgAttr.getValue();
                // The bonus is added to the current value so the total becomes value times
                // multiplier: 1.5 damage with a multiplier of 2.0 gives a bonus of 1.5 and a hit
                // of 3.0.
                float bonus = baseDmg * ((float) (double) Config.BLITZ_BACKSTAB_MULTIPLIER.get() - 1.0f);
                // Clearing any leftover modifier first avoids adding a second one under the same
                // ID.
                dmgAttr.removeModifier(BACKSTAB_DAMAGE_ID);
                dmgAttr.addTransientModifier(new AttributeModifier(BACKSTAB_DAMAGE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
        boolean result = super.doHurtTarget(entity);
        // Removal runs whether or not the hit landed, so the bonus never outlasts this attack.
        AttributeInstance dmgAttr = this.getAttribute(Attributes.ATTACK_DAMAGE);
        if (dmgAttr != null) {
            dmgAttr.removeModifier(BACKSTAB_DAMAGE_ID);
        }
        return result;
    }

    @Override
    protected void spawnCustomParticles() {
        for (int i = 0; i < 3; i++) {
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    this.getX() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    this.getY() + this.random.nextDouble() * this.getBbHeight(),
                    this.getZ() + (this.random.nextDouble() - 0.5) * this.getBbWidth(),
                    (this.random.nextDouble() - 0.5) * 0.3, this.random.nextDouble() * 0.2, (this.random.nextDouble() - 0.5) * 0.3);
        }
    }

}
