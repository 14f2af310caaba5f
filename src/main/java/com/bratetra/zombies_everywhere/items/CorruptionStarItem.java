/*
 * Held-use healing item that spends stored corruption energy. use starts continuous use in the
 * main hand only when healing is enabled, the stack holds at least one cost of energy, and either
 * the player is hurt or a hurt maid is in sight. While held, onUseTick on the server heals 1
 * health per cost at the configured interval, preferring a maid in sight over the player, and
 * stops the use once the config, energy or targets allow no more. The tooltip shows the energy, a
 * ten-cell bar and three hint lines.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 污染之星：存储污染能量，可消耗能量治愈自身或视线内的女仆。
 */
public class CorruptionStarItem extends Item {
    /**
     * Long enough that use continues until the player releases it or onUseTick stops it.
     */
    private static final int USE_DURATION = 72000;
    /** 女仆治疗的视线距离（格）。 */
    private static final double HEAL_REACH = 4.5;

    public CorruptionStarItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(stack);
        }
        if (!Config.VANILLA_ENHANCE_HEAL_ENABLED.get()) {
            return InteractionResultHolder.pass(stack);
        }
        int cost = Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.get();
        // A cost of zero or less turns healing off, as does energy below one cost.
        if (cost <= 0 || CorruptionStarHelper.getEnergy(stack) < cost) {
            return InteractionResultHolder.pass(stack);
        }
        boolean healSelf = player.getHealth() < player.getMaxHealth();
        // The maid search runs only when the player is at full health, so self-healing wins at
        // this step.
        boolean healMaid = !healSelf && findMaidInSight(player) != null;
        if (!healSelf && !healMaid) {
            return InteractionResultHolder.pass(stack);
        }
        // Consuming keeps the stack in use so onUseTick runs on each tick.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // Client-side and non-player users are ignored, so energy is spent only on the server.
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        if (!Config.VANILLA_ENHANCE_HEAL_ENABLED.get()) {
            player.stopUsingItem();
            return;
        }
        int interval = Config.VANILLA_ENHANCE_HEAL_INTERVAL_TICKS.get();
        // With interval 10 a heal happens when the remaining duration is a multiple of 10, i.e.
        // every 10 ticks; an interval of 1 or less heals on every tick.
        if (interval > 1 && remainingUseDuration % interval != 0) {
            return;
        }
        int cost = Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.get();
        if (cost <= 0 || CorruptionStarHelper.getEnergy(stack) < cost) {
            player.stopUsingItem();
            return;
        }
        // Unlike use, a hurt maid in sight takes priority here; the player is healed only when no
        // such maid is found and the player is hurt.
        LivingEntity target = findMaidInSight(player);
        if (target == null) {
            if (player.getHealth() >= player.getMaxHealth()) {
                player.stopUsingItem();
                return;
            }
            target = player;
        }
        // Each heal of 1 health costs one configured cost, e.g. 5 energy per point.
        CorruptionStarHelper.setEnergy(stack, CorruptionStarHelper.getEnergy(stack) - cost);
        target.heal(1.0F);
        // Sends the changed stack to the client so the displayed energy stays current.
        player.containerMenu.broadcastChanges();
    }

    /** 获取玩家视线内未满血的女仆，无则 null。 */
    private static LivingEntity findMaidInSight(Player player) {
        if (CorruptionStarHelper.getMaidType() == null) {
            return null;
        }
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eye.add(look.scale(HEAL_REACH));
        // Box swept along the look vector and grown by one block, holding candidates for the ray
        // from the eye to 4.5 blocks ahead; the last argument below is the squared reach.
        AABB aabb = player.getBoundingBox().expandTowards(look.scale(HEAL_REACH)).inflate(1.0);
        // Only living maids below max health match, so a fully healed maid leaves the player as
        // the target.
        Predicate<Entity> filter = e -> CorruptionStarHelper.isMaidEntity(e)
                && e.isAlive()
                && e instanceof LivingEntity living
                && living.getHealth() < living.getMaxHealth();
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end, aabb, filter, HEAL_REACH * HEAL_REACH);
        return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        int energy = CorruptionStarHelper.getEnergy(stack);
        int max = CorruptionStarHelper.getMaxEnergy();
        tooltip.add(Component.translatable("tooltip.zombies_everywhere.corruption_star.energy", energy, max)
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(progressBar(energy, max));
        tooltip.add(Component.translatable("tooltip.zombies_everywhere.corruption_star.hint1").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.zombies_everywhere.corruption_star.hint2").withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.zombies_everywhere.corruption_star.hint3").withStyle(ChatFormatting.GRAY));
    }

    private static Component progressBar(int energy, int max) {
        // Example: energy 35 of 100 rounds 3.5 up to 4 filled cells; energy above max caps at 10,
        // and a max of 0 or less shows a full bar.
        int filled = max <= 0 ? 10 : Math.min(10, (int) Math.round(10.0 * energy / max));
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < 10; i++) {
            sb.append(i < filled ? '█' : '░');
        }
        sb.append(']');
        return Component.literal(sb.toString()).withStyle(ChatFormatting.GRAY);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always rendered with the enchantment glint.
        return true;
    }
}
