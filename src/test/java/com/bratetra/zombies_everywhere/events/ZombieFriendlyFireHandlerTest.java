/*
 * Tests that damage zombies do to each other through superball blasts and explosions is dropped
 * unless the friendly-fire option is on, and that arrows skip targets the arrow friendly-fire
 * config exempts for the shooter's type. The player is put in creative mode before each test.
 * After each test the friendly-fire option goes back to its default, and the arrow config is
 * rebound to the game directory and reloaded. load writes a JSON file into a temporary directory
 * and reloads from there, so each arrow case is read from disk.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.projectiles.BurningZombieSuperball;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZombieFriendlyFireHandlerTest {
    private final ServerLevel level = TestServer.level();
    private final ServerPlayer player = TestServer.player();

    @TempDir
    Path dir;

    @BeforeEach
    void begin() {
        TestWorld.begin();
        player.setGameMode(GameType.CREATIVE);
    }

    @AfterEach
    void end() {
        Config.ZOMBIE_FRIENDLY_FIRE.set(Config.ZOMBIE_FRIENDLY_FIRE.getDefault());
        ArrowFriendlyFireConfig.getInstance().bindConfigDir(
                FMLPaths.GAMEDIR.get().resolve("config/ZombiesEverywhere/arrow_friendly_fire"));
        ArrowFriendlyFireConfig.getInstance().reload();
        TestWorld.end();
    }

    private Villager villager(double x, double z) {
        Villager villager = EntityType.VILLAGER.create(level);
        villager.moveTo(x, 64.0, z);
        level.addFreshEntity(villager);
        return villager;
    }

    /**
     * Any health below maximum counts as hurt; how much was lost is not checked.
     */
    private static boolean hurt(LivingEntity e) {
        return e.getHealth() < e.getMaxHealth();
    }

    /** A burning zombie's superball flying south into a villager that has a zombie beside it. */
    private BaseZombie superballNextTo(double x) {
        // The shooter stands 30 blocks from the villager along z, at z 70.5; the villager and its
        // zombie neighbour one block east of it both sit at z 40.5.
        BaseZombie shooter = TestWorld.spawn(ZombieEntities.BURNING_ZOMBIE.get(), x, 70.5);
        Villager villager = villager(x, 40.5);
        BaseZombie neighbour = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), x + 1.0, 40.5);
        BurningZombieSuperball ball = new BurningZombieSuperball(level, shooter, new Vec3(0, 0, -1), 4.0);
        // Placed 6 blocks before the villager and moving toward smaller z, so it meets the
        // villager well within the 40 ticks allowed below.
        ball.setPos(x, 65.0, 46.5);
        level.addFreshEntity(ball);
        // isRemoved turning true is taken to mean the ball went off.
        assertTrue(TestWorld.tickUntil(40, ball::isRemoved), "the superball went off");
        assertTrue(hurt(villager) || villager.isDeadOrDying(), "the villager took the blast");
        return neighbour;
    }

    @Test
    void zombieSuperballsAndZombieExplosionsSpareZombiesUnlessFriendlyFireIsOn() {
        TestWorld.night(1);
        // The superball belongs to a zombie, so its blast must leave the elite zombie beside the
        // villager untouched.
        assertFalse(hurt(superballNextTo(40.5)), "the zombie beside it is spared");
        BaseZombie neighbour = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 80.5, 40.5);
        // The neighbour itself is the source of a blast one block east of it, so the damage counts
        // as caused by a zombie.
        level.explode(neighbour, 81.5, 64.0, 40.5, 2.0F, false, Level.ExplosionInteraction.NONE);
        assertFalse(hurt(neighbour), "an explosion a zombie set off");
        // Cleared so leftover invulnerability ticks cannot absorb the second blast.
        neighbour.invulnerableTime = 0;
        // The same blast with the player as source is not zombie-caused, so the zombie must take
        // damage.
        level.explode(player, 81.5, 64.0, 40.5, 2.0F, false, Level.ExplosionInteraction.NONE);
        assertTrue(hurt(neighbour), "an explosion anyone else set off");

        // With friendly fire on, the same setup is repeated at x 120.5, away from the earlier
        // entities, and the neighbour must now be hit.
        Config.ZOMBIE_FRIENDLY_FIRE.set(true);
        BaseZombie hit = superballNextTo(120.5);
        assertTrue(hurt(hit) || hit.isDeadOrDying(), "friendly fire on");
    }

    /**
     * Fires the player's arrow from 3 blocks past the target along z back toward it and returns
     * the health lost. The 20-tick wait stops early once the arrow is removed, and a miss returns
     * 0.
     */
    private float arrowInto(LivingEntity target) {
        Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        arrow.setPos(target.getX(), 65.0, target.getZ() + 3.0);
        arrow.shoot(0, 0, -1, 2.0F, 0.0F);
        level.addFreshEntity(arrow);
        float before = target.getHealth();
        TestWorld.tickUntil(20, arrow::isRemoved);
        return before - target.getHealth();
    }

    private ArrowFriendlyFireConfig load(boolean enabled) throws Exception {
        // The exemptions map a shooter type to the target types it spares: a player's arrows spare
        // villagers, and no rule is given for villagers' arrows.
        Files.writeString(dir.resolve(ArrowFriendlyFireConfig.CONFIG_FILE_NAME),
                "{\"enabled\": " + enabled + ", \"exemptions\": {\"minecraft:player\": [\"minecraft:villager\"]}}");
        ArrowFriendlyFireConfig.getInstance().bindConfigDir(dir);
        // reload must report success, or the cases below would not run on the file just written.
        assertTrue(ArrowFriendlyFireConfig.getInstance().reload());
        return ArrowFriendlyFireConfig.getInstance();
    }

    @Test
    void arrowsSpareWhatTheExemptionListProtectsFromTheShooterOneWayOnly() throws Exception {
        ArrowFriendlyFireConfig config = load(true);
        Villager villager = villager(40.5, 40.5);
        assertEquals(0.0F, arrowInto(villager), "the player's arrow spares the villager");
        assertTrue(arrowInto(TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 50.5, 40.5)) > 0.0F, "but not a zombie");
        // isExempt takes the shooter first and the target second, as the null-shooter case shows,
        // so a villager's arrow at the player is not covered.
        assertFalse(config.isExempt(villager, player), "one way only");
        assertFalse(config.isExempt(null, villager), "no shooter, no exemption");
        // With enabled false, even the listed player-to-villager pair is not exempt.
        assertFalse(load(false).isExempt(player, villager), "disabled");
    }
}
