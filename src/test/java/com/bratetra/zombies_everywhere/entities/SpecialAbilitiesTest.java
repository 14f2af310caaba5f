/*
 * Checks the special zombies' abilities on the shared test server: burning fireballs and
 * superball, the poison bite and pools, the priest's heal, the summoner's call and the fast
 * zombie's backstab in an elite squad. begin puts the player in creative, so the zombies turn on
 * villagers made by the villager helper. Most tests place one near x 40, z 40, spawn the zombie
 * some blocks away, tick until the effect shows and find entities with getEntitiesOfClass over
 * ALL. end resets the five burning-zombie values that the first test shortens.
 */
package com.bratetra.zombies_everywhere.entities;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.projectiles.BurningZombieSuperball;
import com.bratetra.zombies_everywhere.projectiles.ProjectileEntities;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SpecialAbilitiesTest {
    private final ServerLevel level = TestServer.level();
    /**
     * Covers x and z from -200 to 200 and y from 0 to 200, which is wide enough for every spawn
     * point here (all near x 40, z 40 to 60).
     */
    private static final AABB ALL = new AABB(-200, 0, -200, 200, 200, 200);

    @BeforeEach
    void begin() {
        TestWorld.begin();
        // The player stays out of it: a creative player is no target, so the zombies go for a villager.
        TestServer.player().setGameMode(GameType.CREATIVE);
    }

    /**
     * Index order matters: the burning test sets these from its quick array, position by position.
     */
    private static final List<ModConfigSpec.ConfigValue<Double>> BURNING = List.of(
            Config.BURNING_ZOMBIE_FIREBALL_TRIGGER_CHANCE, Config.BURNING_ZOMBIE_FIREBALL_CHARGE_SECONDS,
            Config.BURNING_ZOMBIE_FIREBALL_SHOOTING_SECONDS, Config.BURNING_ZOMBIE_SUPERBALL_TRIGGER_CHANCE,
            Config.BURNING_ZOMBIE_SUPERBALL_CHARGE_SECONDS);

    @AfterEach
    void end() {
        BURNING.forEach(c -> c.set(c.getDefault()));
        TestWorld.end();
    }

    /**
     * yRot is the facing in degrees as Minecraft counts it: 0 looks south (+z) and 90 looks west
     * (-x). The pitch is level.
     */
    private Villager villager(double x, double z, float yRot) {
        Villager villager = EntityType.VILLAGER.create(level);
        villager.moveTo(x, 64.0, z, yRot, 0.0F);
        level.addFreshEntity(villager);
        return villager;
    }

    @Test
    void aBurningZombieShootsFireballsThenASuperballAndSetsItsTargetAlight() {
        // Quick to trigger and to charge: fireballs (chance 0.5, 0.5 s), then a superball (0.2, 0.5 s).
        double[] quick = {0.5, 0.5, 0.5, 0.2, 0.5};
        for (int i = 0; i < quick.length; i++) BURNING.get(i).set(quick[i]);
        TestWorld.night(1);
        Villager target = villager(40.5, 40.5, 0.0F);
        // The zombie spawns 18 blocks south of the villager along z.
        BurningZombie burning = TestWorld.spawn(ZombieEntities.BURNING_ZOMBIE.get(), 40.5, 58.5);
        assertTrue(TestWorld.tickUntil(60, () -> !level.getEntitiesOfClass(SmallFireball.class, ALL).isEmpty()), "a fireball");
        // getEntitiesOfClass also returns subclasses of SmallFireball, so this checks the
        // registered entity type and not just the class.
        assertEquals(ProjectileEntities.BURNING_ZOMBIE_FIREBALL.get(), level.getEntitiesOfClass(SmallFireball.class, ALL).get(0).getType(),
                "of the mod's own type, which its renderer and saves go by");
        assertTrue(TestWorld.tickUntil(100, () -> !level.getEntitiesOfClass(BurningZombieSuperball.class, ALL).isEmpty()),
                "a superball once the fireballs cool down");
        assertTrue(TestWorld.tickUntil(100, () -> target.getHealth() < 20.0F), "the villager is hit");
        // Death also counts, since the fire may kill the villager before this check runs.
        assertTrue(TestWorld.tickUntil(200, () -> target.isDeadOrDying() || target.getRemainingFireTicks() > 0), "and burns");
        assertEquals(burning.getMaxHealth(), burning.getHealth(), "its own fire never hurts the burning zombie");
    }

    @Test
    void aPoisonZombiePoisonsWhatItBitesAndLeavesPoolsBehind() {
        TestWorld.night(1);
        Villager target = villager(40.5, 40.5, 0.0F);
        TestWorld.spawn(ZombieEntities.POISON_ZOMBIE.get(), 40.5, 50.5);
        assertTrue(TestWorld.tickUntil(200, () -> target.hasEffect(MobEffects.POISON)), "poisoned by the bite");
        // This is checked right after the bite with no further ticks, so a pool must already lie
        // on the zombie's way.
        assertTrue(!level.getEntitiesOfClass(PoisonTrailEntity.class, ALL).isEmpty(), "a poison pool on its way");
    }

    @Test
    void aPriestHealsTheMostHurtZombieNearIt() {
        TestWorld.night(1);
        TestWorld.spawn(ZombieEntities.PRIEST_ZOMBIE.get(), 40.5, 40.5);
        EliteZombie hurt = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 42.5, 40.5);
        // The elite stands two blocks east of the priest. From 10, one heal worth the priest's
        // attack of 4 reaches the 14 asserted.
        hurt.setHealth(10.0F);
        // Healed by the priest's attack (4): at once by its aura, then every few seconds by its heal.
        assertTrue(TestWorld.tickUntil(20, () -> hurt.getHealth() >= 14.0F), "healed: " + hurt.getHealth());
    }

    @Test
    void aSummonerCallsFiveZombiesWhenItFindsATarget() {
        TestWorld.night(1);
        villager(40.5, 40.5, 0.0F);
        // Summoned zombies carry their summoner's UUID under SummonerUUID in their persistent
        // data. hasUUID is checked before getUUID, and the count must be exactly 5 within 40
        // ticks, so a sixth would fail too.
        SummonerZombie summoner = TestWorld.spawn(ZombieEntities.SUMMONER_ZOMBIE.get(), 40.5, 50.5);
        // Counted by their summoner, as a gate may let out normal zombies of its own at night.
        assertTrue(TestWorld.tickUntil(40, () -> level.getEntitiesOfClass(NormalZombie.class, ALL,
                z -> z.getPersistentData().hasUUID("SummonerUUID")
                        && summoner.getUUID().equals(z.getPersistentData().getUUID("SummonerUUID"))).size() == 5));
    }

    @Test
    void aFastZombieBehindItsTargetInAnEliteSquadBackstabsForMoreDamage() {
        TestWorld.night(100); // tier 4: special synergies
        // Looking west (-x): the squad's second slot (+60 degrees round the target, x+ z+) is behind it.
        Villager target = villager(40.5, 40.5, 90.0F);
        TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 40.5, 48.5);
        // The elite and the fast zombie spawn side by side, eight blocks south of the villager.
        FastZombie fast = TestWorld.spawn(ZombieEntities.FAST_ZOMBIE.get(), 41.5, 48.5);
        var state = level.getData(ModAttachments.AI_STATE);
        assertTrue(TestWorld.tickUntil(400, () -> {
            // Topping the villager up to 20 on every check keeps the squad attacking a live target
            // until the fast zombie is in its backstab slot.
            target.setHealth(20.0F);
            return state.isBlitzBackstab(fast);
        }), "the squad's fast zombie gets behind the villager");
        // This is read before the hit, so it holds no bonus. The last assertion checks that the
        // attribute is the same afterwards.
        float attack = (float) fast.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float before = target.getHealth();
        // This clears the damage cooldown left by the squad's earlier hits, which would otherwise
        // absorb all or part of this hit.
        target.invulnerableTime = 0;
        fast.doHurtTarget(target);
        // With an attack of 4, for example, the villager would lose 6.
        assertEquals(before - attack * 1.5F, target.getHealth(), 1e-4, "the backstab multiplier (1.5)");
        assertEquals(attack, fast.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6, "the bonus ends with the hit");
    }
}
