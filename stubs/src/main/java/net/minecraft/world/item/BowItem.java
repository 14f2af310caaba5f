// Stand-in for Minecraft's BowItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

/** A bow: drawn while held in use; the mod's own bow does the drawing and shooting. */
public class BowItem extends Item {
    private static final int USE_DURATION = 72000;

    /**
     * Releasing shoots nothing here, unlike vanilla.
     */
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }
}
