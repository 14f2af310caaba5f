// Stand-in for Minecraft's ThrownTrident: only the members this mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * A thrown trident: an arrow whose weapon is the trident stack itself. It deals a fixed 8 damage
 * on hit and bounces back instead of going away.
 */
public class ThrownTrident extends AbstractArrow {
    private static final float DAMAGE = 8.0F;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        super(EntityType.TRIDENT, owner, level, stack, stack);
    }

    @Override
    public ItemStack getWeaponItem() {
        return getPickupItemStackOrigin();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        Entity owner = getOwner();
        // Nothing stops repeat hits here; Minecraft's trident hurts only once per throw.
        target.hurt(damageSources().trident(this, owner != null ? owner : this), DAMAGE);
        playSound(getDefaultHitGroundSoundEvent(), 1.0F, 1.0F);
        setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(Items.TRIDENT);
    }
}
