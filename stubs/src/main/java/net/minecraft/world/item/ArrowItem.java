// Stand-in for Minecraft's ArrowItem: only the members this mod calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/** Ammunition for bows: makes the arrow entity a bow shoots. */
public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    /** A plain arrow carrying one of the ammo as its pickup item. */
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon) {
        return new Arrow(level, shooter, ammo.copyWithCount(1), weapon);
    }

    /** Plain arrows shot from a bow with Infinity are not used up. */
    public boolean isInfinite(ItemStack ammo, ItemStack bow, LivingEntity livingEntity) {
        if (!ammo.is(Items.ARROW)) {
            return false;
        }
        return livingEntity.level().registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(Enchantments.INFINITY.location())
                .map(infinity -> EnchantmentHelper.getItemEnchantmentLevel(infinity, bow) > 0)
                .orElse(false);
    }
}
