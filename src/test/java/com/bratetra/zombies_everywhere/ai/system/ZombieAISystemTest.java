/*
 * Drives the mod's zombie AI on the shared test server. Each test sets the night with
 * TestWorld.night, spawns mod zombies at given coordinates and ticks the world with tick or
 * tickUntil. It then checks targets, placed blocks, health or the dimension's AI state. The level,
 * player and DimensionAIState come from TestServer and the level's AI_STATE attachment, so every
 * test works on one world. end clears the blocks recorded by place and resets the two config
 * values the tests change.
 */
package com.bratetra.zombies_everywhere.ai.system;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.ai.ZombieMoveControl;
import com.bratetra.zombies_everywhere.ai.system.behavior.SensoryBehaviorSystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.SpecialBehaviorSystem;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ZombieAISystemTest {
    private final ServerLevel level = TestServer.level();
    private final ServerPlayer player = TestServer.player();
    /**
     * The tests read squads, sounds and the live zombie count from this state. They also write its
     * per-zombie cooldown arrays, which are indexed by getAiIndex.
     */
    private final DimensionAIState state = level.getData(ModAttachments.AI_STATE);
    /**
     * Each position set through place is kept here so end can turn it back to air after the test,
     * whether the test passed or failed.
     */
    private final List<BlockPos> placed = new ArrayList<>();

    @BeforeEach
    void begin() {
        TestWorld.begin();
    }

    @AfterEach
    void end() {
        placed.forEach(p -> level.setBlock(p, Blocks.AIR.defaultBlockState(), 3));
        // These are the only two config values changed in this class. Resetting them keeps, for
        // instance, the AI that the purge test switches off from staying off for the next test.
        Config.AI_SYSTEM_ENABLED.set(Config.AI_SYSTEM_ENABLED.getDefault());
        Config.LOD_FAR_RANGE.set(Config.LOD_FAR_RANGE.getDefault());
        TestWorld.end();
    }

    private void place(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
        placed.add(pos);
    }

    @Test
    void hordesAndElitesGoForThePlayerAndForWhitelistedVillagersButNotForACreativePlayer() {
        // The horde and the elite spawn on opposite sides, at x 10.5 and -10.5. Both must target
        // the player within 40 ticks and hurt them within 60 more.
        TestWorld.night(1);
        BaseZombie horde = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 10.5, 0.5);
        BaseZombie elite = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), -10.5, 0.5);
        assertTrue(TestWorld.tickUntil(40, () -> horde.getTarget() == player && elite.getTarget() == player));
        assertTrue(TestWorld.tickUntil(60, () -> player.getHealth() < player.getMaxHealth()), "attacked");

        // In creative the player is no longer a target, so the elite has to move on to the
        // villager at x -20.5, ten blocks past its own spawn point.
        player.setGameMode(GameType.CREATIVE);
        Villager villager = EntityType.VILLAGER.create(level);
        villager.moveTo(-20.5, 64.0, 0.5);
        level.addFreshEntity(villager);
        assertTrue(TestWorld.tickUntil(100, () -> elite.getTarget() == villager), "the villager is on attack_targets.json");
        assertTrue(TestWorld.tickUntil(200, () -> villager.getHealth() < villager.getMaxHealth()));
    }

    @Test
    void fromDay25AnEliteBreaksTheDoorBetweenItAndThePlayer() {
        TestWorld.night(30);
        // A stone box round the player, three high, with an oak door in its east wall.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // The ring check sits in the y loop's condition, so the nine inner columns place
                // nothing. The 16 border columns of the 5 by 5 square, three blocks high, give 48
                // stone blocks.
                for (int y = 64; y <= 66 && (Math.abs(x) == 2 || Math.abs(z) == 2); y++) place(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
            }
        }
        BlockPos door = new BlockPos(2, 64, 0);
        // This replaces the wall's stone at x 2, z 0, and the next line replaces the block above
        // it, so the door stands two blocks high under one stone. setBlock places only the state
        // it is given, so the upper half is set by hand with HALF UPPER.
        place(door, Blocks.OAK_DOOR.defaultBlockState());
        place(door.above(), Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 8.5, 0.5);
        assertTrue(TestWorld.tickUntil(300, () -> level.getBlockState(door).isAir()), "door broken");
        // Both halves must be gone while the neighbouring stone at z 1 still stands, so the
        // breaking reaches only the door.
        assertTrue(level.getBlockState(door.above()).isAir(), "both halves");
        assertTrue(level.getBlockState(door.south()).is(Blocks.STONE), "the wall stands");
    }

    @Test
    void fromDay25AnIdleZombieSeesAPlayerInTorchLightBeyondItsTargetRange() {
        // Set to 32 so that the elite, held 40 blocks out, cannot see the player in the dark. Only
        // the torch should bring it within reach.
        Config.LOD_FAR_RANGE.set(32.0);
        TestWorld.night(30);
        BaseZombie elite = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 40.5, 0.5);
        elite.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.0); // it stays 40 blocks away
        TestWorld.tick(80);
        assertNull(elite.getTarget(), "in the dark: out of its range");
        place(player.blockPosition().east(), Blocks.TORCH.defaultBlockState());
        assertTrue(TestWorld.tickUntil(80, () -> elite.getTarget() == player), "light awareness reaches 48 blocks");
    }

    @Test
    void fromDay25ASoundTheListenersHearReachesTheHearingOfIdleZombies() {
        player.setGameMode(GameType.CREATIVE); // no target: the zombie stays idle
        TestWorld.night(1);
        BaseZombie elite = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), 20.5, 0.5);
        TestWorld.tick(25);
        player.jumpFromGround();
        assertNull(state.getNearestSound(elite.blockPosition(), 32.0), "before day 25 nothing is heard");

        TestWorld.night(30);
        TestWorld.tick(1);
        player.jumpFromGround();
        // The sound is stored at the player's block position, and a 32-block search from the
        // elite, 20 blocks away, finds it.
        assertEquals(player.blockPosition(), state.getNearestSound(elite.blockPosition(), 32.0));
        // The elite's hearing cooldown slot is set to 1 just before tryHearing is called directly.
        state.hearingCooldowns[elite.getAiIndex()] = 1;
        assertTrue(SensoryBehaviorSystem.tryHearing(state, elite.getAiIndex(), elite, level), "it turns to the sound");
        // The test waits exactly HEARING_MEMORY_TICKS from the config, with no margin, before
        // checking that the sound is gone.
        TestWorld.tick(Config.HEARING_MEMORY_TICKS.get());
        assertNull(state.getNearestSound(elite.blockPosition(), 32.0), "forgotten after the hearing memory");
    }

    @Test
    void switchingTheAIOffPurgesTheModsZombiesAndNewOnesFallBackToVanillaGoals() {
        TestWorld.night(1);
        BaseZombie a = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 10.5, 0.5);
        BaseZombie b = TestWorld.spawn(ZombieEntities.ELITE_ZOMBIE.get(), -10.5, 0.5);
        TestWorld.tick(5);
        Config.AI_SYSTEM_ENABLED.set(false);
        TestWorld.tick(1);
        assertTrue(a.isRemoved() && b.isRemoved(), "purged");
        assertEquals(0, state.zombieIndex().liveCount(), "AI state reset");
        // This zombie spawns while the AI is still off, because end restores the default only
        // after the test.
        BaseZombie vanilla = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 10.5, 0.5);
        assertTrue(TestWorld.tickUntil(40, () -> vanilla.getTarget() == player), "the vanilla target goal");
        assertFalse(vanilla.getMoveControl() instanceof ZombieMoveControl, "the vanilla move control");
    }

    @Test
    void fromDay100APoisonZombieInASquadWithASummonerHeadsBackToTheZombiesItCalled() {
        TestWorld.night(100); // tier 4: special synergies
        player.setGameMode(GameType.CREATIVE);
        Villager villager = EntityType.VILLAGER.create(level);
        villager.moveTo(40.5, 64.0, 40.5);
        level.addFreshEntity(villager);
        BaseZombie summoner = TestWorld.spawn(ZombieEntities.SUMMONER_ZOMBIE.get(), 40.5, 50.5);
        BaseZombie poison = TestWorld.spawn(ZombieEntities.POISON_ZOMBIE.get(), 46.5, 50.5);
        assertTrue(TestWorld.tickUntil(300, () -> {
            // Topping the villager up to 20 on every check keeps it alive as the squad's target
            // for as long as the squad takes to form.
            villager.setHealth(20.0F);
            // The null check comes first so that two zombies without any squad don't pass as one.
            return state.getSquad(poison) != null && state.getSquad(poison) == state.getSquad(summoner);
        }), "one squad");
        // Six blocks from the summoner and the zombies it called, at a tick count that is no multiple of 40.
        poison.moveTo(summoner.getX() + 6.0, 64.0, summoner.getZ());
        poison.tickCount = 41;
        // As in the hearing test, the synergy cooldown slot is set to 1 before trySpecialSynergy
        // is called directly, with the villager as target.
        state.synergyCooldowns[poison.getAiIndex()] = 1;
        assertTrue(SpecialBehaviorSystem.trySpecialSynergy(state, poison.getAiIndex(), poison, villager), "it heads back to them");
    }
}
