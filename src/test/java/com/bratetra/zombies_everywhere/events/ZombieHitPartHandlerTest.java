/*
 * Tests that hits on the mod's zombies are scaled by body part: a level punch lands on the head, a
 * punch with the view pitched 45 degrees down lands on the legs, and turning the hit-part option
 * off gives plain damage. Before each punch the world ticks 20 times, then player and zombie are
 * placed 1.5 blocks apart with the player facing east. The option goes back to its default after
 * each test.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.entities.NormalZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZombieHitPartHandlerTest {
    private final ServerPlayer player = TestServer.player();
    // A bare-handed punch (1) through the zombie's 2 armour.
    private static final float PUNCH = 1.0F * (1.0F - (2.0F - 1.0F / 2.25F) / 25.0F);

    @BeforeEach
    void begin() {
        TestWorld.begin();
        player.setGameMode(GameType.CREATIVE); // no target for the zombie: no bites, no infection
    }

    @AfterEach
    void end() {
        Config.HIT_PART_ENABLED.set(Config.HIT_PART_ENABLED.getDefault());
        TestWorld.end();
    }

    /** Damage of a full-strength punch with the player looking east at the given pitch, the zombie 1.5 blocks away. */
    private float punchAt(NormalZombie zombie, float pitch) {
        TestWorld.tick(20);
        player.moveTo(0.5, 64.0, 0.5, -90.0F, pitch);
        zombie.moveTo(2.0, 64.0, 0.5);
        float before = zombie.getHealth();
        player.attack(zombie);
        return before - zombie.getHealth();
    }

    @Test
    void headshotsHurtMoreAndLegHitsLessOnTheModsZombies() {
        NormalZombie zombie = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 2.0, 0.5);
        float head = punchAt(zombie, 0.0F);
        // Only the range of 2 to 4.5 times PUNCH is checked, with 1e-4 slack at each end, not a
        // single multiplier.
        assertTrue(head >= PUNCH * 2.0F - 1e-4 && head <= PUNCH * 4.5F + 1e-4, "head: 200-450%, got " + head / PUNCH);
        // Refilled so each punch's loss is measured from full health.
        zombie.setHealth(zombie.getMaxHealth());
        float legs = punchAt(zombie, 45.0F);
        assertTrue(legs >= PUNCH * 0.1F - 1e-4 && legs <= PUNCH * 0.3F + 1e-4, "legs: 10-30%, got " + legs / PUNCH);
        Config.HIT_PART_ENABLED.set(false);
        zombie.setHealth(zombie.getMaxHealth());
        // With the option off, a level punch must lose PUNCH to within 1e-4.
        assertTrue(Math.abs(punchAt(zombie, 0.0F) - PUNCH) < 1e-4, "hit parts off: plain damage");
    }
}
