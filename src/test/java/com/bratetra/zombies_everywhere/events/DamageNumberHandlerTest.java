/*
 * Checks the numbers the server sends when a zombie is hurt or healed. It collects the payloads
 * sent on the test player's connection and splits them into HUD rows by kind (0 for damage dealt,
 * 1 for a critical, 2 for a heal) or into world batch entries. It then compares these with the
 * health actually lost. The default display mode is tested first, then world mode, and the
 * after-each step restores the mode.
 */
package com.bratetra.zombies_everywhere.events;

import static org.junit.jupiter.api.Assertions.*;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.TestWorld;
import com.bratetra.zombies_everywhere.entities.NormalZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;
import com.bratetra.zombies_everywhere.network.DamageNumberBatchPacket;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DamageNumberHandlerTest {
    private final ServerPlayer player = TestServer.player();

    @BeforeEach
    void begin() {
        TestWorld.begin();
        player.setXRot(-90.0F); // looking up: no hit part scales the punches
        player.setGameMode(GameType.CREATIVE); // and no zombie knocks the player up into a critical
    }

    @AfterEach
    void end() {
        Config.DAMAGE_NUMBER_DISPLAY_MODE.set(Config.DAMAGE_NUMBER_DISPLAY_MODE.getDefault());
        TestWorld.end();
    }

    /** What the player was sent since the list was last cleared. */
    private List<Object> sent() {
        // Flattens every custom payload packet into its entries, while other packets add nothing;
        // the list mixes both entry types in send order.
        return player.connection.getSentPackets().stream().<Object>flatMap(p -> p instanceof ClientboundCustomPayloadPacket c
                ? (c.payload() instanceof CombatNumberPayload h ? h.entries().stream() : c.payload() instanceof DamageNumberBatchPacket b
                ? b.entries().stream() : Stream.empty()) : Stream.empty()).toList();
    }

    private List<CombatNumberPayload.Entry> rows(int kind) {
        // Keeps only HUD entries of the given kind; batch entries are skipped.
        return sent().stream().flatMap(o -> o instanceof CombatNumberPayload.Entry e && e.kind() == kind ? Stream.of(e) : Stream.empty()).toList();
    }

    /** Hits the zombie at full strength (falling: a vanilla critical) and ships the tick's numbers; the health it lost. */
    private float punch(NormalZombie zombie, boolean falling) {
        // Twenty ticks first, so the attack cooldown is full.
        TestWorld.tick(20);
        player.moveTo(0.5, falling ? 66.0 : 64.0, 0.5);
        // Starting two blocks higher and moving down 0.1 leaves the player airborne and falling,
        // which vanilla requires for a critical.
        if (falling) player.move(MoverType.SELF, new Vec3(0.0, -0.1, 0.0));
        // Clearing drops earlier packets, so only this hit's numbers are read.
        player.connection.getSentPackets().clear();
        float before = zombie.getHealth();
        player.attack(zombie);
        // One tick lets the numbers gathered during the tick be shipped.
        TestWorld.tick(1);
        return before - zombie.getHealth();
    }

    @Test
    void hitsCriticalsAndHealsAreMeasuredAndSentAsHudPayloadsOrWorldBatches() {
        NormalZombie zombie = TestWorld.spawn(ZombieEntities.NORMAL_ZOMBIE.get(), 2.0, 0.5);
        float lost = punch(zombie, false);
        assertEquals(1, rows(0).size(), "one dealt-damage row");
        assertEquals(lost, rows(0).get(0).amount(), 1e-4, "the health really lost");
        assertEquals("zombies_everywhere:normal_zombie", rows(0).get(0).targetKey());
        assertEquals("Player", rows(0).get(0).actorLabel());
        player.connection.getSentPackets().clear();
        // The heal row shows what was restored, capped at full health, so it must equal the
        // earlier loss.
        zombie.heal(1.0F);
        assertEquals(lost, rows(2).get(0).amount(), 1e-4, "a heal row, up to full health");
        punch(zombie, true);
        assertEquals(1, rows(1).size(), "a critical row");

        Config.DAMAGE_NUMBER_DISPLAY_MODE.set(Config.DamageNumberDisplayMode.WORLD);
        lost = punch(zombie, false);
        assertEquals(1, sent().size(), "one batch entry, no HUD rows");
        DamageNumberBatchPacket.Entry hit = (DamageNumberBatchPacket.Entry) sent().get(0);
        // Batch damage is compared with 1e-2 slack, wider than the 1e-4 used for HUD rows.
        assertEquals(lost, hit.damage(), 1e-2);
        assertFalse(hit.isHeal() || hit.isCrit());
        player.connection.getSentPackets().clear();
        zombie.heal(1.0F);
        // The batch heal is read only after a tick has passed.
        TestWorld.tick(1);
        assertTrue(((DamageNumberBatchPacket.Entry) sent().get(0)).isHeal(), "public heals go out in the batch");
    }
}
