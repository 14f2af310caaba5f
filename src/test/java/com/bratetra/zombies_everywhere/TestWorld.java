/*
 * Keeps the shared test server's level and player in a known state around each zombie test, and
 * gives helpers to set the night, spawn mobs and run server ticks. begin() removes every
 * corruption gate block entity in the loaded chunks and resets the gate manager. It then saves the
 * day time and the player's main-hand stack into the static fields and resets the player. end()
 * discards every non-player entity, puts the saved time and stack back, and runs five ticks. The
 * saved state sits in static fields, so each end() must follow its own begin() and tests using
 * this class must not run at the same time.
 */
package com.bratetra.zombies_everywhere;

import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateBlockEntity;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateManager;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;

/** The zombie tests' world: mobs spawned as a spawn egg does; the time, the player and the level put back after. */
public final class TestWorld {
    /**
     * Filled by begin() and read by end(); hand starts as the empty stack, so an end() with no
     * begin() before it leaves the player with an empty hand.
     */
    private static long dayTime;
    private static ItemStack hand = ItemStack.EMPTY;

    private TestWorld() {}

    public static void begin() {
        // A quiet world: no gate left by another test, and the next wave a whole cooldown away.
        for (LevelChunk chunk : TestServer.level().getLoadedChunks()) {
            // Copied first because setting the block to air removes its block entity from this
            // same map while the loop walks it.
            for (BlockEntity be : List.copyOf(chunk.getBlockEntities().values())) {
                // Flag 3 is the usual vanilla pair: notify neighbours and send the change to
                // clients.
                if (be instanceof CorruptionGateBlockEntity) TestServer.level().setBlock(be.getBlockPos(), Blocks.AIR.defaultBlockState(), 3);
            }
        }
        CorruptionGateManager.getInstance().resetAll();
        dayTime = TestServer.level().getDayTime();
        hand = TestServer.player().getMainHandItem();
        resetPlayer();
    }

    public static void end() {
        ServerLevel level = TestServer.level();
        // The box spans ±10,000,000 blocks across and ±10,000 up and down, so it takes in any
        // loaded entity; players stay because the shared TestServer player must outlive every
        // test.
        level.getEntitiesOfClass(Entity.class, new AABB(-1e7, -1e4, -1e7, 1e7, 1e4, 1e7)).forEach(e -> {
            if (!(e instanceof ServerPlayer)) e.discard();
        });
        level.setDayTime(dayTime);
        resetPlayer();
        TestServer.player().setItemInHand(InteractionHand.MAIN_HAND, hand);
        // Five server ticks so the discards and restored values are processed before the next test
        // starts.
        tick(5);
    }

    private static void resetPlayer() {
        ServerPlayer player = TestServer.player();
        player.setGameMode(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Copied because removeEffect changes the collection being walked.
        List.copyOf(player.getActiveEffects()).forEach(e -> player.removeEffect(e.getEffect()));
        player.setHealth(player.getMaxHealth());
        player.setRemainingFireTicks(0);
        // A fixed start at the block centre (0.5, 64, 0.5); the tests place villagers and zombies
        // at offsets from this point.
        player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        player.setDeltaMovement(0.0, 0.0, 0.0);
    }

    public static void night(int day) {
        // A day is 24000 ticks and 13000 is past dusk, so night(80) sets 80 * 24000 + 13000 =
        // 1,933,000.
        TestServer.level().setDayTime(day * 24000L + 13000L);
    }

    public static <T extends Mob> T spawn(EntityType<T> type, double x, double z) {
        ServerLevel level = TestServer.level();
        T mob = type.create(level);
        mob.moveTo(x, 64.0, z, 0.0F, 0.0F);
        // Runs the mob's spawn set-up with the difficulty at its block before it is added, as
        // vanilla does for spawned mobs.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.NATURAL, null);
        level.addFreshEntity(mob);
        return mob;
    }

    public static void tick(int ticks) {
        // The supplier answering true tells each tick it has time to spare.
        for (int i = 0; i < ticks; i++) TestServer.get().tickServer(() -> true);
    }

    /** Ticks until the condition holds, at most {@code max} ticks; true if it did. */
    public static boolean tickUntil(int max, BooleanSupplier condition) {
        // The condition is checked before each tick, so max 0 only reads it once; e.g. with max
        // 200 and a condition true after 3 ticks, 3 ticks run and true is returned.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) tick(1);
        return condition.getAsBoolean();
    }
}
