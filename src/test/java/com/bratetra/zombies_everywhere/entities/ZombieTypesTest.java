/*
 * Spawns each of the seven zombie types on day 10. For each it checks the level suffix in the name
 * and the health, attack, speed and armour against base values scaled by the default per-day
 * growth. It then checks the priest's held item, and that a zombie spawned on day 0 has neither
 * scaling nor a level in its name. Each test runs inside a fresh test world.
 */
package com.bratetra.zombies_everywhere.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZombieTypesTest {
    @BeforeEach
    void begin() {
        TestWorld.begin();
    }

    @AfterEach
    void end() {
        TestWorld.end();
    }

    private static void check(EntityType<? extends Mob> type, double health, double attack, double speed) {
        Mob zombie = TestWorld.spawn(type, 20.5, 20.5);
        String name = type.getDescription().getString();
        // Day 10 with the default growth: health +2.5% a day, attack +0.5%, armour +0.1%, speed +0%.
        assertEquals(name + " Lv.10", zombie.getName().getString());
        // Ten days at 2.5% give 1.25 times the base health; the normal zombie's 8 becomes 10.
        assertEquals(health * 1.25, zombie.getMaxHealth(), 1e-4, name);
        assertEquals(zombie.getMaxHealth(), zombie.getHealth(), 1e-4, name + " spawns at full health");
        // Attack grows 0.5% a day, so ten days give 1.05 times the base; 1.5 becomes 1.575.
        assertEquals(attack * 1.05, zombie.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-4, name);
        assertEquals(speed, zombie.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-4, name);
        // Armour starts at 2.0 for every type checked here and is scaled by 1.01.
        assertEquals(2.0 * 1.01, zombie.getAttributeValue(Attributes.ARMOR), 1e-4, name);
        // Discarded so the next spawn at the same spot is measured on its own.
        zombie.discard();
    }

    @Test
    void theSevenTypesSpawnWithTheirAttributesScaledByTheDayAndTheirGear() {
        TestWorld.night(10);
        check(ZombieEntities.NORMAL_ZOMBIE.get(), 8, 1.5, 0.23);
        check(ZombieEntities.FAST_ZOMBIE.get(), 12, 1.5, 0.6);
        check(ZombieEntities.BURNING_ZOMBIE.get(), 30, 3, 0.23);
        check(ZombieEntities.POISON_ZOMBIE.get(), 30, 3, 0.23);
        check(ZombieEntities.ELITE_ZOMBIE.get(), 40, 4, 0.25);
        check(ZombieEntities.SUMMONER_ZOMBIE.get(), 20, 2.25, 0.2);
        check(ZombieEntities.PRIEST_ZOMBIE.get(), 15, 4, 0.23);

        PriestZombie priest = TestWorld.spawn(ZombieEntities.PRIEST_ZOMBIE.get(), 20.5, 20.5);
        assertEquals(TestServer.item("corrupted_blood"), priest.getMainHandItem().getItem(), "the priest carries corrupted blood");

        // Day 0 applies no growth, so the normal zombie keeps its base 8 health.
        TestWorld.night(0);
        NormalZombie firstNight = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 20.5, 20.5);
        assertEquals(ZombieEntities.NORMAL_ZOMBIE.get().getDescription().getString(), firstNight.getName().getString(),
                "no level on the first day");
        assertEquals(8.0, firstNight.getMaxHealth(), 1e-4);
    }
}
