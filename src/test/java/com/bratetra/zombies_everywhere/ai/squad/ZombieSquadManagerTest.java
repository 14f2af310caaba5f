/*
 * Checks squad forming among elite zombies in the shared test level. At a late night, three elites
 * near a villager form a squad with a leader, share a target, switch tactic after the set interval
 * and get the leader's attack aura. A player joining holds formation back, and the deferred action
 * queue runs a capped number per pass. state is the level's DimensionAIState attachment, read
 * directly to see the squads and queued actions. TestWorld.begin and end wrap each test, and the
 * tactics interval goes back to its default.
 */
package com.bratetra.zombies_everywhere.ai.squad;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZombieSquadManagerTest {
    /**
     * Instance fields, so each test instance fetches the level and its AI state attachment afresh.
     */
    private final ServerLevel level = TestServer.level();
    private final DimensionAIState state = level.getData(ModAttachments.AI_STATE);

    @BeforeEach
    void begin() {
        TestWorld.begin();
        // Set after TestWorld.begin, which puts the player back in survival.
        TestServer.player().setGameMode(GameType.CREATIVE); // the squads go for a villager
    }

    @AfterEach
    void end() {
        // Reset before TestWorld.end so the next test starts with the default interval.
        Config.COMMAND_AURA_TACTICS_INTERVAL.set(Config.COMMAND_AURA_TACTICS_INTERVAL.getDefault());
        TestWorld.end();
    }

    private Villager villager() {
        Villager villager = EntityType.VILLAGER.create(level);
        // Ten blocks south of the player's reset spot at (0.5, 64, 0.5).
        villager.moveTo(0.5, 64.0, 10.5);
        level.addFreshEntity(villager);
        return villager;
    }

    /**
     * Three elites two blocks apart at y 64, about 36 blocks from the villager: from (30.5, 30.5)
     * to (0.5, 10.5) is sqrt(900 + 400).
     */
    private List<EliteZombie> elites() {
        return List.of(TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 30.5, 30.5),
                TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 32.5, 30.5),
                TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 30.5, 32.5));
    }

    @Test
    void elitesOnTheGroundFormASquadThatSharesItsTargetWithAuraAndTactics() {
        // An interval of 100 ticks, which the 120-tick wait below leaves room for.
        Config.COMMAND_AURA_TACTICS_INTERVAL.set(100);
        // Day 80 is past tier 3's default day of 75.
        TestWorld.night(80); // tier 3: squad coordination
        Villager villager = villager();
        List<EliteZombie> elites = elites();
        assertTrue(TestWorld.tickUntil(200, () -> !state.squads.isEmpty()), "elites standing at y=64 form a squad");
        Squad squad = state.squads.get(0);
        assertEquals(3, squad.getSize());
        assertInstanceOf(EliteZombie.class, squad.getLeader());
        assertTrue(TestWorld.tickUntil(20, () -> squad.getSharedTarget() == villager), "the squad shares its target");
        // Any elite but the leader, since the aura is checked on a member.
        EliteZombie member = elites.stream().filter(e -> e != squad.getLeader()).findFirst().orElseThrow();
        // Read before the wait; the check at the end expects this value times 1.1, e.g. 10
        // becoming 11, so the test relies on the aura not being on yet.
        double attack = member.getAttributeValue(Attributes.ATTACK_DAMAGE);
        assertTrue(TestWorld.tickUntil(120, () -> {
            // Healing the villager on every check keeps it alive, so the shared target stays while
            // the tactic change is awaited.
            villager.setHealth(villager.getMaxHealth());
            return squad.getCurrentTactic() == SquadTactic.ENCIRCLEMENT;
        }), "the tactic turns after the interval");
        assertEquals(attack * 1.1, member.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6, "the leader's command aura");
    }

    @Test
    void aPlayerJoiningHoldsSquadFormationBackForAGracePeriod() {
        TestWorld.night(80);
        villager();
        // A second player joins and leaves at once; the join alone is meant to start the grace
        // period.
        ServerPlayer second = new ServerPlayer(TestServer.get(), level, new GameProfile(UUID.randomUUID(), "Second"));
        second.moveTo(0.5, 64.0, 0.5);
        TestServer.get().getPlayerList().placeNewPlayer(second, level);
        TestServer.get().getPlayerList().remove(second);
        elites();
        // 90 ticks fall inside the 100-tick grace; the next wait of up to 60 ticks expects the
        // squad between tick 90 and tick 150.
        TestWorld.tick(90);
        assertTrue(state.squads.isEmpty(), "no squad during the 100 ticks of grace");
        assertTrue(TestWorld.tickUntil(60, () -> !state.squads.isEmpty()), "formed after it");
    }

    @Test
    void deferredActionsPastThePerTickSpawnCapRunOnTheNextPass() {
        // An array so the lambdas can change the count.
        int[] ran = {0};
        for (int i = 0; i < DimensionAIState.MAX_DEFERRED_SPAWNS_PER_TICK + 5; i++) {
            // Each action raises deferredSpawnCount, which the cap is checked against; cap + 5 are
            // queued, so with a cap of N the first pass should run N and the second the remaining
            // 5.
            state.deferredActions.add(() -> { ran[0]++; state.deferredSpawnCount++; });
        }
        state.processDeferredActions();
        assertEquals(DimensionAIState.MAX_DEFERRED_SPAWNS_PER_TICK, ran[0]);
        state.processDeferredActions();
        assertEquals(DimensionAIState.MAX_DEFERRED_SPAWNS_PER_TICK + 5, ran[0], "the rest are kept, not dropped");
    }
}
