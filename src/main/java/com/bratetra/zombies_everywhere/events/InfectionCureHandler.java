package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.effects.ModEffects;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Item-based cure paths: finishing the use of a cure item, or right-clicking an
 * infected entity with one.
 */
@EventBusSubscriber(modid = "zombies_everywhere")
public class InfectionCureHandler {

    /**
     * Finishing the use of a cure item (eating or drinking it) cures the user; consumption of the
     * item is left to the normal use-finish handling.
     */
    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!Config.INFECTION_ENABLED.get()) return;

        LivingEntity entity = event.getEntity();
        // The cure changes effect state, so it runs only on the server; the client sees the result
        // through normal effect sync.
        if (entity.level().isClientSide()) return;
        if (!InfectionEffect.isCureItem(event.getItem())) return;

        InfectionEffect.cure(entity);
    }

    /**
     * Right-click on an infected living entity with a cure item to purge infection.
     * One item is consumed. The event is cancelled on both sides; the cure itself
     * only runs on the server.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (!Config.INFECTION_ENABLED.get()) return;
        // Entity interaction fires once per hand; restricting to the main hand stops the off-hand
        // pass from curing twice and consuming a second item.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Player player = event.getEntity();
        ItemStack stack = player.getMainHandItem();
        if (!InfectionEffect.isCureItem(stack)) return;

        if (!(event.getTarget() instanceof LivingEntity target)) return;
        if (!target.hasEffect(ModEffects.INFECTION)) return;

        // Cancelling on both sides, before the client check, keeps the client from also running
        // the target's own interaction (trading, mounting, etc.).
        event.setCanceled(true);
        if (player.level().isClientSide()) return;

        InfectionEffect.cure(target);
        // Consumption follows the cure, so an item is spent only on a target that really carried
        // the infection.
        consumeOne(player, stack, event.getHand());
    }

    /**
     * Shrinks the stack by one and hands back the crafting remainder, if any.
     */
    private static void consumeOne(Player player, ItemStack stack, InteractionHand hand) {
        Item item = stack.getItem();
        ItemStack remainder = item.hasCraftingRemainingItem()
                ? new ItemStack(item.getCraftingRemainingItem())
                : ItemStack.EMPTY;
        // createFilledResult shrinks the stack by one and returns the remainder; with an empty
        // remainder the shrunk stack is what goes back into the hand.
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, remainder, false));
    }
}
