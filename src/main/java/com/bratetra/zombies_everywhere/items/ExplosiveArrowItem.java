package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Explosive arrow item that creates explosive projectiles
 */
public class ExplosiveArrowItem extends ArrowItem {
    
    public ExplosiveArrowItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon) {
        // Calculate base damage from config, with bow enhancement multiplier if applicable
        double baseDamage = Config.EXPLOSIVE_ARROW_BASE_DAMAGE.get();

        // If fired from a corrupted bow, apply the bow's enhancement damage multiplier
        if (weapon != null && weapon.getItem() instanceof CorruptedBowItem) {
            // The multiplier is applied only when a corrupted bow fires; a null weapon, such as a
            // dispenser shot, keeps the config base damage.
            baseDamage *= CorruptedBowItem.getEnhancedDamageMultiplier(weapon);
        }

        // A single-count copy keeps the arrow's pickup stack from carrying the whole ammo stack.
        return new ExplosiveArrowEntity(level, shooter, ammo.copyWithCount(1), weapon, (float) baseDamage, 4.0f);
    }
    
    /**
     * Overrides the default so an Infinity bow still uses up these arrows.
     */
    @Override
    public boolean isInfinite(ItemStack ammo, ItemStack bow, LivingEntity livingEntity) {
        // Never treated as infinite ammo
        return false;
    }
}
