/*
 * Checks the combat HUD on the client by sending CombatNumberPayloads to the host player and
 * reading the text of the following frames. Identical hits merge into one row with a count. Rows
 * expire a set time after their last hit, and at most five show with an overflow line. The F6 drag
 * position is saved to combat_hud.json and read back by a freshly loaded class, with a broken file
 * giving the default and a backup. Display state and position are reset after each test.
 */
package com.bratetra.zombies_everywhere.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.TestClient;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload.Entry;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The rules under the combat HUD: rows merge, live on from their last hit and expire; the dragged position is kept in combat_hud.json. */
class CombatHudClientTest {
    private final Minecraft mc = TestClient.get();
    private final Path file = ZombiesFileManager.getRootDir().resolve("combat_hud.json");

    @AfterEach
    void restore() {
        CombatDisplayState.reset();
        CombatHudPositionConfig.resetToDefault();
    }

    /** As the server sends a tick's combat numbers to the local player. */
    private static void send(Entry... entries) {
        // Sent through PacketDistributor so the payload takes the normal client-bound path to the
        // host player.
        PacketDistributor.sendToPlayer(Main.hostPlayer(), new CombatNumberPayload(List.of(entries)));
    }

    private static Entry hit(String target, float amount) {
        // A damage entry of the given amount from "Player" against the given target id.
        return new Entry(CombatNumberPayload.KIND_DAMAGE, amount, 1, "Player", null, target);
    }

    @Test
    void identicalHitsMergeIntoOneRowThatLivesOnFromItsLastHit() {
        // The two 2.5 hits on the zombie merge into "5 x2"; the husk hit keeps its own row.
        send(hit("minecraft:zombie", 2.5F), hit("minecraft:zombie", 2.5F), hit("minecraft:husk", 1.0F));
        List<String> gui = TestClient.frames(1).guiTexts();
        assertTrue(gui.contains("5 x2") && gui.contains("minecraft:husk"), gui.toString());
        TestClient.frames(20);
        // Sent 21 frames after the first batch; it joins the zombie row as "6 x3" and renews it.
        send(hit("minecraft:zombie", 1.0F));
        // Forty frames after the husk's hit its row is gone, while the zombie row, renewed at
        // frame 21, still shows.
        gui = TestClient.frames(20).guiTexts();
        assertTrue(gui.contains("6 x3"), "the merged hit renewed the row: " + gui);
        assertFalse(gui.contains("minecraft:husk"), "the other row expired");
        // Twelve more frames make 32 since the last hit, and the row is gone, so a row lasts more
        // than 20 frames but fewer than 32 after its last hit.
        assertFalse(TestClient.frames(12).guiTexts().contains("6 x3"));

        // Seven distinct targets, a to g, one hit each.
        send(Stream.of("a", "b", "c", "d", "e", "f", "g").map(t -> hit(t, 1.0F)).toArray(Entry[]::new));
        gui = TestClient.frames(1).guiTexts();
        assertTrue(gui.contains("hud.zombies_everywhere.combat.overflow") && gui.contains("e") && !gui.contains("f"),
                "five rows, two waiting: " + gui);
    }

    @Test
    void theF6DragIsSavedAndReadBackNextTimeAndABrokenFileGivesTheDefault() throws Exception {
        send(hit("minecraft:zombie", 1.0F));
        TestClient.frames(1);
        Main.pressKey("F6");
        // The cursor goes to half the window's width and a quarter of its height, which becomes
        // the saved anchor (0.5, 0.25).
        mc.mouseHandler.onMove(mc.getWindow().getWidth() * 0.5, mc.getWindow().getHeight() * 0.25);
        assertTrue(TestClient.frames(1).guiTexts().contains("hud.zombies_everywhere.combat.move_hint(F6)"));
        // The first F6 starts moving and frees the cursor; the second ends it and grabs the cursor
        // again.
        assertFalse(mc.mouseHandler.isMouseGrabbed(), "the cursor is free to drag");
        Main.pressKey("F6");
        TestClient.frames(1);
        assertTrue(mc.mouseHandler.isMouseGrabbed());
        assertArrayEquals(new double[] {0.5, 0.25}, readBack());

        // Invalid JSON, to check the start-up path for a broken file.
        Files.writeString(file, "{ broken");
        // The default anchor (0.95, 0.75) replaces the unreadable file.
        assertArrayEquals(new double[] {0.95, 0.75}, readBack());
        try (Stream<Path> files = Files.list(file.getParent())) {
            assertTrue(files.anyMatch(p -> p.getFileName().toString().startsWith("combat_hud.json.bak")), "backed up");
        }
    }

    /** The position as a new game reads it: a fresh copy of CombatHudPositionConfig loads combat_hud.json. */
    private static double[] readBack() throws Exception {
        // A loader that defines CombatHudPositionConfig again from its class bytes while leaving
        // every other class to the app loader, so the class's static set-up runs again and reads
        // combat_hud.json as at a new start.
        ClassLoader app = CombatHudPositionConfig.class.getClassLoader();
        String name = CombatHudPositionConfig.class.getName();
        ClassLoader fresh = new ClassLoader(app) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                // A prefix match, so nested classes named Outer$Inner are also defined afresh.
                if (!n.startsWith(name)) return super.loadClass(n, resolve);
                // The lock and findLoadedClass stop the same class being defined twice in this
                // loader, which would throw a LinkageError.
                synchronized (getClassLoadingLock(n)) {
                    Class<?> c = findLoadedClass(n);
                    if (c != null) return c;
                    // Bytes are read from the app loader's .class resource for the name.
                    try (var in = app.getResourceAsStream(n.replace('.', '/') + ".class")) {
                        byte[] bytes = in.readAllBytes();
                        return defineClass(n, bytes, 0, bytes.length);
                    } catch (java.io.IOException e) {
                        throw new ClassNotFoundException(n, e);
                    }
                }
            }
        };
        Class<?> copy = fresh.loadClass(name);
        // Static methods are called by reflection because the copy is a different class from the
        // one this test links against; each Object result is unboxed to a double.
        return new double[] {(double) copy.getMethod("anchorX").invoke(null), (double) copy.getMethod("anchorY").invoke(null)};
    }
}
