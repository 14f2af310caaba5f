/*
 * Tests corruption gates on the shared test server. It covers night waves that place gates near
 * the player, a gate's zombie emission and sealing, expiry, the integrity check, per-player and
 * per-chunk limits, the elite cap and chunk-load cleanup. Every Config value changed through set
 * is recorded, including the short cooldowns and intervals in begin, and end restores each to its
 * default. Both hooks delete every gate block in loaded chunks and reset the manager, so no gate
 * or timer crosses tests. Gates are found by scanning loaded chunks, and a gate counts only when
 * its block entity has a spec.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.FastZombie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Corruption gates: waves near the player, emission, sealing, expiry, integrity, limits, orphan cleanup. */
class CorruptionGateTest {
    private final ServerLevel level = TestServer.level();
    /**
     * Config values changed in the current test, in order; a value may appear twice, which does no
     * harm because reset only writes the default.
     */
    private final List<ModConfigSpec.ConfigValue<?>> changed = new ArrayList<>();

    private <T> void set(ModConfigSpec.ConfigValue<T> value, T to) {
        changed.add(value);
        value.set(to);
    }

    /**
     * Static so that end can pass it as a method reference to forEach.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    @BeforeEach
    void begin() {
        TestWorld.begin();
        removeGates();
        TestServer.player().setGameMode(GameType.CREATIVE); // the zombies may come, the player is not the subject
        set(Config.GATE_COOLDOWN_MIN_SECONDS, 5.0);
        set(Config.GATE_COOLDOWN_MAX_SECONDS, 5.0);
        set(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS, 0.5);
        set(Config.GATE_SPAWN_INTERVAL_MAX_SECONDS, 0.5);
        CorruptionGateManager.getInstance().resetAll(); // the player's next wave comes after the short cooldown
    }

    @AfterEach
    void end() {
        // This covers the values begin changed as well as the test's own.
        changed.forEach(CorruptionGateTest::reset);
        removeGates();
        CorruptionGateManager.getInstance().resetAll();
        TestWorld.end();
    }

    /**
     * Collects every gate block entity in loaded chunks, cells and anchors alike; gates in
     * unloaded chunks are not seen.
     */
    private List<CorruptionGateBlockEntity> gateBlocks() {
        List<CorruptionGateBlockEntity> out = new ArrayList<>();
        for (LevelChunk chunk : level.getLoadedChunks()) {
            chunk.getBlockEntities().values().forEach(be -> {
                if (be instanceof CorruptionGateBlockEntity gate) out.add(gate);
            });
        }
        return out;
    }

    /**
     * Keeps the block entities that have a spec; build gives the spec only to the anchor, so one
     * entry stands for one gate.
     */
    private List<CorruptionGateBlockEntity> gates() {
        return gateBlocks().stream().filter(CorruptionGateBlockEntity::hasSpec).toList();
    }

    /**
     * Sets every found cell to air with flag 3.
     */
    private void removeGates() {
        gateBlocks().forEach(be -> level.setBlock(be.getBlockPos(), Blocks.AIR.defaultBlockState(), 3));
    }

    /**
     * Lists the mod's zombies in the level, leaving out any already marked removed.
     */
    private List<BaseZombie> zombies() {
        List<BaseZombie> out = new ArrayList<>();
        for (Entity e : level.getEntities().getAll()) {
            if (e instanceof BaseZombie z && !z.isRemoved()) out.add(z);
        }
        return out;
    }

    private boolean isGate(BlockPos p) {
        return level.getBlockState(p).is(ModBlocks.CORRUPTION_GATE_BLOCK);
    }

    /** Only the given gate size is drawn; its zombies are drawn by the given weights (slot order of ZombieKind). */
    private void only(CorruptionGateType size, int... zombieWeights) {
        // Weight 0 on every other size leaves the given size as the only draw.
        for (CorruptionGateType t : CorruptionGateType.values()) {
            if (t != size) set(Config.GATE_SIZE_WEIGHTS[t.ordinal()], 0);
        }
        // Slots are set from 0 up to the length of the given weights; later slots keep their
        // configured value.
        for (int k = 0; k < zombieWeights.length; k++) {
            set(Config.GATE_SIZE_ZOMBIE_WEIGHTS[size.ordinal()][k], zombieWeights[k]);
        }
        set(Config.ELITE_DIMENSION_GUARANTEE, false);
    }

    /**
     * Setting min equal to max gives each draw a single outcome: quota(SIZE_3X6, 3, 2) fixes the
     * count at 3 and the rate at 2.
     */
    private void quota(CorruptionGateType size, int quota, int batch) {
        set(Config.GATE_SIZE_SPAWN_COUNT_MIN[size.ordinal()], quota);
        set(Config.GATE_SIZE_SPAWN_COUNT_MAX[size.ordinal()], quota);
        set(Config.GATE_SIZE_SPAWN_RATE_MIN[size.ordinal()], batch);
        set(Config.GATE_SIZE_SPAWN_RATE_MAX[size.ordinal()], batch);
    }

    /** A gate put down as CorruptionGateManager puts one: every cell, the links, then the spec on the anchor. */
    private CorruptionGateBlockEntity build(BlockPos anchor, int quota, int lifeTicks) {
        // Always a 3x4 gate on the X axis, whatever sizes the test has weighted.
        List<BlockPos> cells = CorruptionGateBlockEntity.computeBlocks(CorruptionGateType.SIZE_3X4, anchor, Direction.Axis.X);
        BlockState gate = ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState();
        cells.forEach(p -> level.setBlock(p, gate, 3));
        cells.forEach(p -> ((CorruptionGateBlockEntity) level.getBlockEntity(p)).setPersisted(anchor));
        CorruptionGateBlockEntity be = (CorruptionGateBlockEntity) level.getBlockEntity(anchor);
        // The spec goes on the anchor only after every cell is linked, matching the order the
        // manager uses.
        be.setSpec(3, 4, true, level.getGameTime());
        // Sets the quota and the lifetime in ticks; expiry and emission are measured against
        // these.
        be.initGate(quota, lifeTicks, 0);
        return be;
    }

    @Test
    void aNightWavePlacesAGateNearThePlayerThatLetsOutItsZombiesThenSeals() {
        TestWorld.night(0);
        set(Config.GATES_PER_WAVE_MIN, 1);
        set(Config.GATES_PER_WAVE_MAX, 1);
        // Weight 100 in the fourth slot and 0 in the rest, so every zombie is of that kind; the
        // check below expects FastZombie.
        only(CorruptionGateType.SIZE_3X6, 0, 0, 0, 100, 0, 0, 0);
        quota(CorruptionGateType.SIZE_3X6, 3, 2);

        // The 5-second cooldown from begin is 100 ticks, so 400 ticks leave room for the first
        // wave.
        assertTrue(TestWorld.tickUntil(400, () -> !gates().isEmpty()), "a wave within the cooldown");
        CorruptionGateBlockEntity gate = gates().get(0);
        BlockPos anchor = gate.getBlockPos();
        assertEquals(CorruptionGateType.SIZE_3X6, gate.type(), "the only size with weight");
        double dist = Math.hypot(anchor.getX(), anchor.getZ());
        // Distance on X and Z from the origin, allowing one block of slack at each end between
        // GATE_MIN_DISTANCE and the spawn radius at 16 blocks per chunk.
        assertTrue(dist >= Config.GATE_MIN_DISTANCE.get() - 1 && dist <= Config.SPAWN_RADIUS_CHUNKS.get() * 16 + 1, "at " + dist);
        assertEquals(64, anchor.getY(), "on the ground");
        for (BlockPos p : gate.getBlocks()) {
            assertEquals(anchor, ((CorruptionGateBlockEntity) level.getBlockEntity(p)).gateAnchor(), "every cell linked to the anchor");
        }
        assertEquals(3, gate.quota());

        // At 0.5 seconds, or 10 ticks, per emission with a rate of 2, three zombies need two
        // emissions, well within 200 ticks.
        assertTrue(TestWorld.tickUntil(200, gate::sealing), "sealed once its quota is out");
        List<BaseZombie> out = zombies();
        assertEquals(3, out.size());
        assertTrue(out.stream().allMatch(z -> z instanceof FastZombie), "drawn by the size's zombie weights");
        assertTrue(TestWorld.tickUntil(100, () -> gate.getBlocks().stream().noneMatch(this::isGate)), "gone after sealing");
    }

    @Test
    void aGateGoesWhenItExpiresOrLosesACellWithoutNotice() {
        // A 5-tick life with a quota of 100 ends long before the quota can be met.
        CorruptionGateBlockEntity expiring = build(new BlockPos(40, 64, 40), 100, 5);
        // Six ticks, one past its life.
        TestWorld.tick(6);
        assertTrue(expiring.sealing(), "expired before its quota");
        assertTrue(TestWorld.tickUntil(100, () -> !isGate(new BlockPos(40, 64, 40))));

        // A second gate 20 blocks further along Z, clear of the first one's removal.
        CorruptionGateBlockEntity gate = build(new BlockPos(40, 64, 60), 100, 10000);
        // One block along X and two up from that anchor.
        BlockPos cell = new BlockPos(41, 66, 60);
        // The block entity is removed first, so the air placed next finds no cell to act on; only
        // the anchor's own check within the next 20 ticks can notice the hole.
        level.removeBlockEntity(cell); // the cell vanishes without telling its anchor
        level.setBlock(cell, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(isGate(gate.getBlockPos()));
        TestWorld.tick(20);
        assertTrue(gate.getBlocks().stream().noneMatch(this::isGate), "the integrity check removed the whole gate");
    }

    @Test
    void onChunkLoadStrayGateBlocksAreClearedAndLiveGatesKept() {
        CorruptionGateBlockEntity live = build(new BlockPos(52, 64, 52), 100, 10000);
        BlockState gate = ModBlocks.CORRUPTION_GATE_BLOCK.get().defaultBlockState();
        // A gate block that was never given an anchor link.
        BlockPos unlinked = new BlockPos(58, 64, 58);
        // Linked to an anchor at (60, 64, 40), where no gate was ever built.
        BlockPos anchorGone = new BlockPos(60, 64, 50);
        level.setBlock(unlinked, gate, 3);
        level.setBlock(anchorGone, gate, 3);
        ((CorruptionGateBlockEntity) level.getBlockEntity(anchorGone)).setPersisted(new BlockPos(60, 64, 40));

        // The strays at (58, 58) and (60, 50) and the live anchor at (52, 52) all lie in chunk (3,
        // 3), which spans x and z 48 to 63, so the live gate is unloaded and reloaded with them.
        ChunkPos chunk = new ChunkPos(unlinked);
        level.unloadChunk(chunk.x, chunk.z);
        TestWorld.tick(2); // the player's view loads it again
        assertTrue(level.hasChunk(chunk.x, chunk.z));
        assertFalse(isGate(unlinked), "a gate block that belongs to no gate");
        assertFalse(isGate(anchorGone), "a cell whose anchor is gone");
        assertTrue(live.getBlocks().stream().allMatch(this::isGate), "the live gate stays");
    }

    @Test
    void byDayNoGateOpensUnderTheOpenSkyUnlessDaySpawningIsOn() {
        // Time 1000 is daytime; 300 ticks cover three 100-tick cooldowns, so a wave would have had
        // its chance.
        level.setDayTime(1000);
        TestWorld.tick(300);
        assertTrue(gates().isEmpty(), "sky light 15 fails the darkness rule");

        set(Config.SPAWN_DURING_DAY, true);
        assertTrue(TestWorld.tickUntil(300, () -> !gates().isEmpty()));
    }

    @Test
    void wavesKeepToThePlayerAndChunkLimits() {
        TestWorld.night(0);
        set(Config.GATES_PER_WAVE_MIN, 4);
        set(Config.GATES_PER_WAVE_MAX, 4);
        set(Config.MAX_GATES_NEAR_PLAYER, 1);
        set(Config.GATE_SPAWN_INTERVAL_MIN_SECONDS, 60.0); // the gates stay shut and so stay put
        set(Config.GATE_SPAWN_INTERVAL_MAX_SECONDS, 60.0);
        TestWorld.tick(350); // three waves
        // The spawn radius in blocks, measured from the origin on X and Z.
        int radius = Config.SPAWN_RADIUS_CHUNKS.get() * 16;
        assertFalse(gates().isEmpty());
        assertTrue(gates().stream().filter(g -> Math.hypot(g.getBlockPos().getX(), g.getBlockPos().getZ()) <= radius).count() <= 1,
                "one gate within the spawn radius at most");
        removeGates();

        set(Config.MAX_GATES_NEAR_PLAYER, 64);
        set(Config.MAX_GATES_PER_CHUNK, 1);
        set(Config.SPAWN_RADIUS_CHUNKS, 1);
        set(Config.GATE_MIN_DISTANCE, 2);
        set(Config.GATES_PER_WAVE_MIN, 16);
        set(Config.GATES_PER_WAVE_MAX, 16);
        set(Config.GATES_ABORT_MAX_PER_WAVE, 32);
        // A spacing radius of 4 for every size lets several gates fit in the small area set above.
        for (CorruptionGateType t : CorruptionGateType.values()) set(Config.GATE_SIZE_SPACING_RADIUS[t.ordinal()], 4);
        // With a one-chunk radius and a minimum distance of 2, sixteen gates are tried in a small
        // area, so the limit of one gate per chunk must turn some away.
        assertTrue(TestWorld.tickUntil(150, () -> gates().size() > 1), "a wave of several gates");
        // Counts gates per chunk; each chunk that holds any gate must hold exactly one.
        Map<ChunkPos, Integer> perChunk = new HashMap<>();
        gates().forEach(g -> perChunk.merge(new ChunkPos(g.getBlockPos()), 1, Integer::sum));
        assertTrue(perChunk.values().stream().allMatch(n -> n == 1), perChunk.toString());
    }

    @Test
    void aGateEmitsNoMoreEliteZombiesThanTheEliteCapAllows() {
        TestWorld.night(0);
        set(Config.GATES_PER_WAVE_MIN, 1);
        set(Config.GATES_PER_WAVE_MAX, 1);
        // Weight 100 in the fifth slot only, so every zombie drawn is of that kind.
        only(CorruptionGateType.SIZE_3X6, 0, 0, 0, 0, 100, 0, 0);
        // A quota of 6 at a rate of 3, far more than the elite cap allows.
        quota(CorruptionGateType.SIZE_3X6, 6, 3);
        set(Config.ELITE_MAX_ACTIVE, 10);
        set(Config.ELITE_TIER_SCALE_TIER0, 0.1); // a cap of one elite on day 0

        assertTrue(TestWorld.tickUntil(400, () -> !gates().isEmpty()));
        CorruptionGateBlockEntity gate = gates().get(0);
        TestWorld.tick(100);
        // Only one zombie appears although the rate is 3, and the gate is not sealing, so the rest
        // of its quota is held back, not dropped.
        assertEquals(1, zombies().size());
        assertEquals(1, gate.spawned());
        assertFalse(gate.sealing(), "the rest of the quota waits");
    }
}
