// Stand-in for Minecraft's LightningBolt: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

/**
 * A lightning strike: lives a few ticks; unless visual only, it sets nearby living entities on
 * fire and hurts them once.
 */
public class LightningBolt extends Entity {
    private static final int LIFE_TICKS = 8;

    private boolean visualOnly;
    private boolean struck;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    public void setVisualOnly(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            return;
        }
        // Minecraft also lights blocks, strikes non-living entities and posts
        // EntityStruckByLightningEvent.
        if (!struck && !visualOnly) {
            struck = true;
            for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(3.0, 6.0, 3.0), LivingEntity::isAlive)) {
                entity.igniteForSeconds(8.0F);
                entity.hurt(damageSources().lightningBolt(), 5.0F);
            }
        }
        if (tickCount >= LIFE_TICKS) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
