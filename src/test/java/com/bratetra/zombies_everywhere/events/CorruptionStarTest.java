/*
 * Tests the corruption star on players who join the server. A newcomer gets one star, only once;
 * zombie kills charge its energy, and holding it in use heals the player while spending energy at
 * a configured cost per health point. Each test adds a fresh player through the player list. The
 * after-each step removes that player and restores the heal cost.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CorruptionStarTest {
    private final ServerLevel level = TestServer.level();
    /**
     * Set by join and removed after each test, so newcomers do not pile up across tests.
     */
    private ServerPlayer newcomer;

    @AfterEach
    void leave() {
        if (newcomer != null) TestServer.get().getPlayerList().remove(newcomer);
        Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.set(Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.getDefault());
    }

    private ServerPlayer join() {
        // A random profile id each time, so no test reuses an earlier newcomer's identity.
        newcomer = new ServerPlayer(TestServer.get(), level, new GameProfile(UUID.randomUUID(), "Newcomer"));
        newcomer.moveTo(-30.5, 64, -30.5);
        TestServer.get().getPlayerList().placeNewPlayer(newcomer, level);
        return newcomer;
    }

    private List<ItemStack> stars(ServerPlayer player) {
        // Searches only the main inventory list, not the armour or offhand slots.
        return player.getInventory().items.stream().filter(CorruptionStarHelper::isCorruptionStar).toList();
    }

    private void kill(ServerPlayer player, EntityType<? extends Mob> type) {
        Mob zombie = type.create(level);
        zombie.moveTo(player.getX() + 2, 64, player.getZ());
        level.addFreshEntity(zombie);
        // A player-attack source with 100000 damage kills at once and credits the kill to the
        // player.
        zombie.hurt(player.damageSources().playerAttack(player), 100000.0F);
        // Drops and any other entities near the body are discarded so they cannot affect later
        // steps; the player is spared.
        level.getEntitiesOfClass(Entity.class, zombie.getBoundingBox().inflate(1), e -> e != player).forEach(Entity::discard);
    }

    /** Holds the star in the main hand for the ticks; gives whether it is still in use. */
    private boolean holdStar(ServerPlayer player, int ticks) {
        // Selects the slot of the first star; the slot index is used as the selected hotbar slot,
        // so the star must sit in slots 0 to 8.
        player.getInventory().selected = player.getInventory().items.indexOf(stars(player).get(0));
        player.getMainHandItem().use(level, player, InteractionHand.MAIN_HAND);
        // Ticks the whole server; the lambda reports that time is left on every tick.
        for (int i = 0; i < ticks; i++) TestServer.get().tickServer(() -> true);
        return player.isUsingItem();
    }

    @Test
    void newPlayerGetsOneStarThatKillsChargeAndThatHealsWhileHeld() {
        ServerPlayer player = join();
        assertEquals(1, stars(player).size());
        ItemStack star = stars(player).get(0);
        int slot = player.getInventory().items.indexOf(star);
        // Removing the star and rejoining checks that the grant is not repeated even when the star
        // is gone.
        player.getInventory().setItem(slot, ItemStack.EMPTY);
        TestServer.get().getPlayerList().remove(player);
        TestServer.get().getPlayerList().placeNewPlayer(player, level);
        assertEquals(0, stars(player).size(), "given once, even when it is gone");
        player.getInventory().setItem(slot, star);
        kill(player, ZombieEntities.NORMAL_ZOMBIE.get());
        // A normal zombie kill adds 1 energy and an elite kill adds 3.
        assertEquals(1, CorruptionStarHelper.getEnergy(star));
        kill(player, ZombieEntities.ELITE_ZOMBIE.get());
        assertEquals(1 + 3, CorruptionStarHelper.getEnergy(star));
        player.setHealth(15.0F);
        // Two ticks heal from 15 to 17 at 2 energy per point, using all 4 energy.
        holdStar(player, 2);
        assertEquals(17.0F, player.getHealth());
        assertEquals(0, CorruptionStarHelper.getEnergy(star), "2 energy per health point");
    }

    @Test
    void healingStopsWhenTheEnergyRunsBelowTheCostAndDoesNotStartWithout() {
        ServerPlayer player = join();
        ItemStack star = stars(player).get(0);
        // At a cost of 3, energy 7 pays for two points (7 to 4 to 1) and 1 is below the cost, so
        // use stops with health raised from 10 to 12.
        Config.VANILLA_ENHANCE_HEAL_ENERGY_PER_HEALTH.set(3);
        CorruptionStarHelper.setEnergy(star, 7);
        player.setHealth(10.0F);
        assertFalse(holdStar(player, 5), "stops at 1 energy");
        assertEquals(12.0F, player.getHealth());
        assertEquals(1, CorruptionStarHelper.getEnergy(star));
        assertFalse(holdStar(player, 0), "too little energy to start");
        CorruptionStarHelper.setEnergy(star, 7);
        player.setHealth(player.getMaxHealth());
        // At full health, holding the star spends no energy.
        assertFalse(holdStar(player, 1), "nothing to heal");
        assertEquals(7, CorruptionStarHelper.getEnergy(star));
    }
}
