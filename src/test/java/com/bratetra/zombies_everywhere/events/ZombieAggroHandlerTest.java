/*
 * Tests two zombie rules: a hurt zombie turns on whoever hurt it, even an entity outside its
 * configured attack targets, and the mod's zombies drop three times the usual experience. The
 * first test points the attack-target config at a temporary directory that lists only players. The
 * after-each hook rebinds that config to the game directory and reloads it. Passive aggro is read
 * from the level's per-dimension AI state, reached through the AI_STATE attachment.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.config.AttackTargetsConfig;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZombieAggroHandlerTest {
    private final ServerLevel level = TestServer.level();
    private final ServerPlayer player = TestServer.player();
    /**
     * The level's AI state attachment; the test reads getValidPassiveAggro from it to see which
     * entity a hurt zombie holds a grudge against, or null when there is none.
     */
    private final DimensionAIState state = level.getData(ModAttachments.AI_STATE);

    @TempDir
    Path dir;

    @BeforeEach
    void begin() {
        TestWorld.begin();
    }

    @AfterEach
    void end() {
        // Rebinding to the game directory's targets folder and reloading undoes the temporary
        // config, so later tests see the normal target list.
        AttackTargetsConfig.getInstance().bindConfigDir(FMLPaths.GAMEDIR.get().resolve("config/ZombiesEverywhere/targets"));
        AttackTargetsConfig.getInstance().reload();
        TestWorld.end();
    }

    @Test
    void aHurtZombieTurnsOnItsAttackerEvenOneItWouldNotHunt() throws Exception {
        // Only players are hunted, and the player is in creative: the zombie has nobody to go for.
        Files.writeString(dir.resolve(AttackTargetsConfig.CONFIG_FILE_NAME), "{\"attack_targets\": [\"minecraft:player\"]}");
        AttackTargetsConfig.getInstance().bindConfigDir(dir);
        AttackTargetsConfig.getInstance().reload();
        // Creative mode keeps the player from being a target, so with only players configured the
        // zombie has nobody to chase.
        player.setGameMode(GameType.CREATIVE);
        TestWorld.night(1);
        BaseZombie zombie = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 40.5, 40.5);
        Villager villager = EntityType.VILLAGER.create(level);
        villager.moveTo(40.5, 64.0, 50.5);
        level.addFreshEntity(villager);
        TestWorld.tick(40);
        // After 40 ticks with a villager 10 blocks away there is still no target, which confirms
        // the villager is outside the configured list.
        assertNull(zombie.getTarget());

        // The villager is the arrow's owner, so the hit is credited to it; the arrow starts 2.5
        // blocks from the zombie along z and is shot toward smaller z, straight into it.
        Arrow arrow = new Arrow(level, villager, new ItemStack(Items.ARROW), null);
        arrow.setPos(zombie.getX(), 65.0, zombie.getZ() + 2.5);
        arrow.shoot(0, 0, -1, 2.0F, 0.0F);
        level.addFreshEntity(arrow);
        assertTrue(TestWorld.tickUntil(20, () -> zombie.getHealth() < zombie.getMaxHealth()), "shot by the villager");
        assertEquals(villager, state.getValidPassiveAggro(zombie, 64.0));
        assertTrue(TestWorld.tickUntil(60, () -> zombie.getTarget() == villager), "it goes for the villager");

        BaseZombie other = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 60.5, 60.5);
        // The hit is credited to another zombie, which must leave no passive aggro.
        other.hurt(level.damageSources().mobAttack(zombie), 1.0F);
        assertNull(state.getValidPassiveAggro(other, 64.0), "zombies never aggro on zombies");
    }

    @Test
    void theModsZombiesDropThreeTimesTheExperience() {
        BaseZombie zombie = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 40.5, 40.5);
        // Emptying the main hand leaves only the base experience to be multiplied.
        zombie.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // no gear bonus
        zombie.hurt(level.damageSources().playerAttack(player), 1000.0F);
        // A 20 by 10 by 20 box around the kill spot must hold exactly one orb, worth 5 × 3 = 15.
        var orbs = level.getEntitiesOfClass(ExperienceOrb.class, new AABB(30, 60, 30, 50, 70, 50));
        assertEquals(1, orbs.size());
        assertEquals(15, orbs.get(0).getValue(), "a zombie's 5, times 3");
    }
}
