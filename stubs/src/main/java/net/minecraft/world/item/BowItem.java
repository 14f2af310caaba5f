// Stand-in for Minecraft's BowItem: only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

/**
 * A bow: held use draws it (up to 20 ticks for full power); letting go shoots the first arrow
 * found (off hand, then inventory) through that arrow item's createArrow.
 */
public class BowItem extends Item {
    private static final int USE_DURATION = 72000;

    public BowItem(Properties properties) {
        super(properties);
    }

    /** Draw power 0..1 after the given ticks of drawing. */
    private static float getPowerForTime(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        if (!player.getAbilities().instabuild && findArrow(player).isEmpty()) {
            return InteractionResultHolder.fail(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        boolean creative = player.getAbilities().instabuild;
        ItemStack ammo = findArrow(player);
        if (ammo.isEmpty()) {
            if (!creative) {
                return;
            }
            ammo = new ItemStack(Items.ARROW);
        }
        float power = getPowerForTime(getUseDuration(bow, entity) - timeLeft);
        if (power < 0.1F) {
            return;
        }
        if (!level.isClientSide()) {
            ArrowItem arrowItem = (ArrowItem) ammo.getItem();
            AbstractArrow arrow = arrowItem.createArrow(level, ammo, player, bow);
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
            if (power >= 1.0F) {
                arrow.setCritArrow(true);
            }
            level.addFreshEntity(arrow);
            bow.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));
            if (!creative && !arrowItem.isInfinite(ammo, bow, player)) {
                ammo.shrink(1);
            }
        }
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BOW;
    }

    private static ItemStack findArrow(Player player) {
        if (player.getOffhandItem().getItem() instanceof ArrowItem) {
            return player.getOffhandItem();
        }
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() instanceof ArrowItem) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }
}
