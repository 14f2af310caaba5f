/*
 * Exercises the infection effect on a server player and on spawned villagers. It covers how a
 * zombie bite or an infected attacker spreads the effect, how its level rises over time and how it
 * weakens the player's punches. It also covers which items cure it, how the per-hit infection
 * chance grows and resets, and the immunity windows. Each test starts and ends a test world.
 * Afterwards the four infection settings the tests change go back to their defaults, and the
 * player's stored chance state is reset, since player and config outlive a single test.
 */
package com.bratetra.zombies_everywhere.effects;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.items.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InfectionEffectTest {
    private final ServerPlayer player = TestServer.player();

    @BeforeEach
    void begin() {
        TestWorld.begin();
    }

    @AfterEach
    void end() {
        Config.INFECTION_INITIAL_CHANCE.set(Config.INFECTION_INITIAL_CHANCE.getDefault());
        Config.INFECTION_MAX_CHANCE.set(Config.INFECTION_MAX_CHANCE.getDefault());
        Config.INFECTION_RESET_TIME_SECONDS.set(Config.INFECTION_RESET_TIME_SECONDS.getDefault());
        Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.set(Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.getDefault());
        player.getData(ModAttachments.INFECTION_CHANCE).reset();
        TestWorld.end();
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(id));
    }

    private static Villager villager() {
        Villager villager = EntityType.VILLAGER.create(TestServer.level());
        villager.moveTo(2.0, 64.0, 0.5);
        TestServer.level().addFreshEntity(villager);
        return villager;
    }

    /**
     * The level is the amplifier plus one, so 0 means no infection and amplifier 4 reads as level
     * 5.
     */
    private static int level(LivingEntity entity) {
        MobEffectInstance infection = entity.getEffect(ModEffects.INFECTION);
        return infection == null ? 0 : infection.getAmplifier() + 1;
    }

    /** Health a villager loses to a full-strength, unaimed punch of the player (and to nothing else). */
    private float punch() {
        Villager villager = villager();
        // Twenty ticks let the attack cooldown recover, so the hit lands at full strength.
        TestWorld.tick(20);
        player.setXRot(-90.0F);
        float before = villager.getHealth();
        player.attack(villager);
        // The villager is discarded before the difference is taken, so every punch is measured on
        // a fresh villager.
        villager.discard();
        return before - villager.getHealth();
    }

    @Test
    void aBiteInfectsTheLevelRisesAndAnInfectedPlayerHitsWeakerAndPassesItOn() {
        Config.INFECTION_INITIAL_CHANCE.set(1.0);
        Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.set(1);
        TestWorld.night(1);
        TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 3.5, 0.5);
        // With an initial chance of 1.0 the first bite always infects, so level 1 must appear
        // within 100 ticks.
        assertTrue(TestWorld.tickUntil(100, () -> level(player) == 1), "bitten: level 1");
        // Restarting the test world here separates the bite part from the punch measurements.
        TestWorld.end();
        TestWorld.begin();

        Config.INFECTION_INITIAL_CHANCE.set(0.0); // the punched villagers stay healthy
        float healthy = punch();
        InfectionEffect.infect(player);
        // The level-up interval is one minute, or 1200 ticks; 1300 leaves some slack.
        assertTrue(TestWorld.tickUntil(1300, () -> level(player) == 2), "a level more after one minute");
        // Duration -1 makes the effect infinite, and amplifier 4 is level 5.
        player.forceAddEffect(new MobEffectInstance(ModEffects.INFECTION, -1, 4), null);
        float infected = punch();
        // Level 5 must leave between 20% and 60% of the healthy punch, with 1e-4 slack for float
        // rounding; a healthy 5.0, for example, allows 1.0 to 3.0.
        assertTrue(infected <= healthy * 0.6F + 1e-4 && infected >= healthy * 0.2F - 1e-4, infected + " of " + healthy);

        // The chance goes back to 1.0 so that passing the infection on is certain.
        Config.INFECTION_INITIAL_CHANCE.set(1.0);
        Villager hit = villager();
        TestWorld.tick(20);
        player.attack(hit);
        assertEquals(1, level(hit), "an infected attacker passes it on");

        // With the effect removed, the bow in hand is the only source of infection on the next
        // hit.
        player.removeEffect(ModEffects.INFECTION);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_BOW.get()));
        Villager struck = villager();
        TestWorld.tick(20);
        player.attack(struck);
        assertEquals(1, level(struck), "a melee hit with the corrupted bow infects");
    }

    @Test
    void eatingACureItemOrUsingOneOnAnInfectedCreatureCures() {
        InfectionEffect.infect(player);
        // Two apples let the count drop from 2 to 1 prove that exactly one was eaten.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("golden_apple"), 2));
        // use only starts eating; the effect clears once eating finishes, hence the ticks that
        // follow.
        player.getMainHandItem().use(TestServer.level(), player, InteractionHand.MAIN_HAND);
        assertTrue(TestWorld.tickUntil(40, () -> level(player) == 0), "cured by eating a golden apple");
        assertEquals(1, player.getMainHandItem().getCount());

        Villager villager = villager();
        InfectionEffect.infect(villager);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("honey_bottle")));
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        assertEquals(0, level(villager), "cured with a honey bottle");
        assertEquals(item("glass_bottle"), player.getMainHandItem().getItem(), "the bottle is left");

        InfectionEffect.infect(villager);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("rotten_flesh")));
        player.interactOn(villager, InteractionHand.MAIN_HAND);
        assertEquals(1, level(villager), "rotten flesh is no cure");
    }

    @Test
    void theChanceGrowsPerHitUpToItsCapAndStartsOverAfterAPause() {
        Config.INFECTION_INITIAL_CHANCE.set(0.1);
        Config.INFECTION_MAX_CHANCE.set(0.2);
        // A one-second reset time is 20 ticks.
        Config.INFECTION_RESET_TIME_SECONDS.set(1);
        InfectionChanceState state = player.getData(ModAttachments.INFECTION_CHANCE);
        // Expected chance after each roll: it starts at 0.1, grows 0.05 per roll, holds at the 0.2
        // cap, then falls back to 0.1 after a pause.
        for (float chance : new float[] {0.1F, 0.15F, 0.2F, 0.2F, 0.1F}) {
            // The float comparison is exact because the same literals are compared; 25 ticks
            // exceed the 20-tick reset time, before the first roll as well as the last.
            if (chance == 0.1F) TestWorld.tick(25); // more than the reset time since the last roll
            InfectionEffect.rollInfection(player);
            assertEquals(chance, state.chance, 1e-6);
            TestWorld.tick(1);
        }
    }

    @Test
    void aFreshLevelIsImmuneForItsWindowAndTheTopLevelForever() {
        InfectionEffect.infect(player);
        // A second infection right after the first falls inside the immunity window.
        InfectionEffect.infect(player);
        assertEquals(1, level(player), "no rise inside the immunity window");
        // The window in ticks, at 20 ticks per second.
        int window = Config.INFECTION_IMMUNITY_SECONDS.get() * 20;
        // A level-1 effect with 3 * 1200 - window ticks left must no longer count as immune, so
        // the next hit raises the level.
        player.forceAddEffect(new MobEffectInstance(ModEffects.INFECTION, 3 * 1200 - window, 0), null);
        assertFalse(InfectionEffect.isImmune(player));
        InfectionEffect.infect(player);
        assertEquals(2, level(player), "past the window a hit raises the level");
        player.forceAddEffect(new MobEffectInstance(ModEffects.INFECTION, -1, 4), null);
        assertTrue(InfectionEffect.isImmune(player), "level 5 lasts forever and takes no more");
    }
}
