/*
 * Handles the corruption star item across player events. On first login each player receives one
 * star, unless one is already in the main inventory, offhand or ender chest; a per-player
 * attachment flag stops any repeat grant. When a zombie dies and the feature is enabled, the
 * killing player, or the owner of a tamed animal that made the kill, gets energy on the first star
 * that is not full. A main-hand right-click on a damaged maid, with enough stored energy, cancels
 * the normal interaction.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.items.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * 汚染の星関連のイベント：
 *  - 初めてのログイン時に1つだけ付与する
 *  - 標準エンチャント能力：ゾンビ討伐ごとにエネルギー付与
 *  - 右クリック：エネルギーが足りていれば、回復可能なメイドへのインタラクトをキャンセルする
 */
public class CorruptionStarHandler {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        // The grant and the attachment write run only on the server side.
        if (player.level().isClientSide()) return;

        if (player.getData(ModAttachments.CORRUPTION_STAR_GIVEN)) return;

        // A player who already owns a star is only flagged, so no second star is handed out.
        if (hasCorruptionStar(player)) {
            player.setData(ModAttachments.CORRUPTION_STAR_GIVEN, true);
            return;
        }

        ItemStack star = new ItemStack(ModItems.CORRUPTION_STAR.get());
        // Inventory.add can shrink the passed stack to empty, so the name is captured before
        // adding.
        Component starName = star.getDisplayName();
        // If the inventory cannot take the star, it is dropped at the player instead.
        if (!player.getInventory().add(star)) {
            player.drop(star, false);
        }

        // The flag is set only after the star has been added or dropped.
        player.setData(ModAttachments.CORRUPTION_STAR_GIVEN, true);
        player.sendSystemMessage(
                Component.translatable("message.zombies_everywhere.corruption_star", starName));
    }

    // --- 標準エンチャント：ゾンビを倒したらエネルギー付与 ---
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof com.bratetra.zombies_everywhere.entities.BaseZombie zombie)) return;
        if (!com.bratetra.zombies_everywhere.Config.VANILLA_ENHANCE_ENABLED.get()) return;

        // Elite zombies use their own energy setting; every other category uses the normal
        // per-kill value.
        int energyPerKill = com.bratetra.zombies_everywhere.ai.system.ZombieCategory.of(zombie)
                == com.bratetra.zombies_everywhere.ai.system.ZombieCategory.ELITE
                ? com.bratetra.zombies_everywhere.Config.VANILLA_ENHANCE_ELITE_ENERGY_PER_KILL.get()
                : com.bratetra.zombies_everywhere.Config.VANILLA_ENHANCE_ENERGY_PER_KILL.get();
        // A zero or negative setting turns the reward off.
        if (energyPerKill <= 0) return;

        // ダメージソースから討伐者（プレイヤー、または飼い動物の飼い主）を特定する
        ServerPlayer owner = resolveKillOwner(event.getSource());
        if (owner == null) return;

        Inventory inv = owner.getInventory();
        // Main inventory slots are scanned in order, and only the first star that accepts energy
        // is filled. The offhand is tried only if no slot accepted it.
        for (int i = 0; i < inv.items.size(); i++) {
            if (tryGrantEnergy(inv, inv.getItem(i), energyPerKill, owner)) return;  // maxEnergy未満/無制限のみ付与
        }
        tryGrantEnergy(inv, inv.offhand.get(0), energyPerKill, owner);
    }

    /** 星なら確認付きでエネルギーを付与し、付与した場合 true を返す（既にmaxなら付与せずfalse＝他スタックへフォールスルー） */
    private static boolean tryGrantEnergy(Inventory inv, ItemStack stack, int energy, ServerPlayer owner) {
        if (!com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isCorruptionStar(stack)) return false;
        int max = com.bratetra.zombies_everywhere.items.CorruptionStarHelper.getMaxEnergy();
        // A max of zero or less means unlimited, so the full check is skipped. Example: with max
        // 100, a star holding 100 returns false and the search moves on, while one holding 99 gets
        // the energy added.
        if (max > 0 && com.bratetra.zombies_everywhere.items.CorruptionStarHelper
                .getEnergy(stack) >= max) return false;
        com.bratetra.zombies_everywhere.items.CorruptionStarHelper.addEnergy(stack, energy);
        // 変更をクライアントへ同期する
        inv.setChanged();
        owner.containerMenu.broadcastChanges();
        return true;
    }

    // --- 右クリック：回復可能なメイドへのインタラクトをキャンセルする ---
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        // The interact event fires once per hand, and the star is read from the main hand, so only
        // the main-hand event is handled.
        if (event.getHand() != net.minecraft.world.InteractionHand.MAIN_HAND) return;
        if (!com.bratetra.zombies_everywhere.Config.VANILLA_ENHANCE_HEAL_ENABLED.get()) return;

        ItemStack stack = player.getMainHandItem();
        if (!com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isCorruptionStar(stack)) return;

        // コスト分のエネルギーを保有していなければ何もしない
        int cost = com.bratetra.zombies_everywhere.Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.get();
        // A cost of zero or less disables this path entirely.
        if (cost <= 0) return;
        if (com.bratetra.zombies_everywhere.items.CorruptionStarHelper.getEnergy(stack) < cost) return;

        // ターゲットがメイドの場合のみ
        Entity target = event.getTarget();
        if (!(target instanceof net.minecraft.world.entity.LivingEntity living)) return;
        if (!com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isMaidEntity(target)) return;


        // A maid at full health keeps its normal interaction.
        if (living.getHealth() >= living.getMaxHealth()) return;

        // Canceling only blocks the click's default handling; no energy is spent and no health
        // restored in this method.
        event.setCanceled(true);
    }

    /** メイン・オフハンド・ストレージ・エンダーチェストに汚染の星があるか判定する */
    private static boolean hasCorruptionStar(Player player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.items.size(); i++) {
            if (com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isCorruptionStar(inventory.getItem(i))) return true;
        }
        // The offhand is a single slot, read at index 0.
        if (com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isCorruptionStar(inventory.offhand.get(0))) return true;

        // Stars stored in the ender chest also count as owned.
        PlayerEnderChestContainer enderChestInventory = player.getEnderChestInventory();
        for (int i = 0; i < enderChestInventory.getContainerSize(); i++) {
            if (com.bratetra.zombies_everywhere.items.CorruptionStarHelper.isCorruptionStar(enderChestInventory.getItem(i))) return true;
        }
        return false;
    }

    /** ダメージソースから討伐プレイヤーを解決する */
    private static ServerPlayer resolveKillOwner(DamageSource source) {
        // The attributed entity is preferred, and the direct entity is tried only when the
        // attributed one resolves to no player.
        ServerPlayer owner = resolveFrom(source.getEntity());
        if (owner != null) return owner;
        return resolveFrom(source.getDirectEntity());
    }

    private static ServerPlayer resolveFrom(Entity entity) {
        if (entity instanceof ServerPlayer player) return player;
        // A tamed animal counts only when its owner is a ServerPlayer; any other owner, or none,
        // yields null.
        if (entity instanceof net.minecraft.world.entity.TamableAnimal tameable
                && tameable.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }
}
