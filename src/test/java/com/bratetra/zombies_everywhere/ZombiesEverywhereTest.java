/*
 * Checks what loading the mod on the shared test server sets up. It covers the registered zombie
 * types and their attributes, the payload directions, the config reload keys, the items, the
 * warning sent to a joining player when AttributeFix is absent, the AttributeFix config edit made
 * by a separate server process, and the clamping of an out-of-range COMMON TOML value. common()
 * finds the mod's COMMON ModConfig once TestServer.get() has started the server. Two tests use it,
 * one to compare the spec and one to reload the file.
 */
package com.bratetra.zombies_everywhere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.filemanager.ConfigReloadManager;
import com.bratetra.zombies_everywhere.network.ArrowTypeSwitchedPacket;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;
import com.bratetra.zombies_everywhere.network.DamageNumberBatchPacket;
import com.bratetra.zombies_everywhere.network.DamageNumberPacket;
import com.bratetra.zombies_everywhere.network.SwitchArrowTypePacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the server start loads it: its content and handlers, the COMMON TOML, the AttributeFix set-up. */
class ZombiesEverywhereTest {

    /**
     * TestServer.get() comes first so the server start and mod loading have run before the
     * containers are searched; each orElseThrow fails the test if the mod or its COMMON config is
     * not found.
     */
    private static ModConfig common() {
        TestServer.get();
        ModContainer mod = ModLoader.getContainers().stream()
                .filter(c -> c.getModId().equals(ZombiesEverywhere.MODID)).findFirst().orElseThrow();
        return mod.getConfigs().stream().filter(c -> c.getType() == ModConfig.Type.COMMON).findFirst().orElseThrow();
    }

    @Test
    void loadingRegistersTheZombiesWithAttributesThePayloadsTheConfigsAndTheContent() {
        // Checked by identity: the registered COMMON config must hold the very Config.SPEC object.
        assertSame(Config.SPEC, common().getSpec());
        for (EntityType<? extends Zombie> type : List.of(ZombieEntities.NORMAL_ZOMBIE.get(), ZombieEntities.FAST_ZOMBIE.get(),
                ZombieEntities.BURNING_ZOMBIE.get(), ZombieEntities.POISON_ZOMBIE.get(), ZombieEntities.ELITE_ZOMBIE.get(),
                ZombieEntities.SUMMONER_ZOMBIE.get(), ZombieEntities.PRIEST_ZOMBIE.get())) {
            assertEquals(ZombiesEverywhere.MODID, BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace());
            // A positive max health on a freshly created entity shows that the type got its
            // attribute set at load.
            assertTrue(type.create(TestServer.level()).getMaxHealth() > 0, "attributes for " + type);
        }
        for (CustomPacketPayload.Type<?> type : List.of(DamageNumberPacket.TYPE, DamageNumberBatchPacket.TYPE,
                CombatNumberPayload.TYPE, ArrowTypeSwitchedPacket.TYPE)) {
            // The payload id is the failure message, so a wrong direction names its payload.
            assertEquals(PacketFlow.CLIENTBOUND, NetworkRegistry.getRegistration(type.id()).flow(), type.id().toString());
        }
        assertEquals(PacketFlow.SERVERBOUND, NetworkRegistry.getRegistration(SwitchArrowTypePacket.TYPE.id()).flow());
        // Both sides are ordered lists, so the keys must match in order as well as in content.
        assertEquals(List.of("attack_targets", "spawn_whitelist", "entity_configs", "loot", "vanilla_enhancement",
                "arrow_friendly_fire", "infection_cure_items"), List.copyOf(ConfigReloadManager.keys()));
        assertNotNull(TestServer.item("corrupted_sword"));
        assertNotNull(TestServer.item("corruption_star"));
    }

    @Test
    void withoutAttributeFixAJoiningPlayerIsWarned() {
        MinecraftServer server = TestServer.get();
        List<String> told = new ArrayList<>();
        // An anonymous subclass records the text of every system message sent to it instead of
        // sending it anywhere.
        ServerPlayer joining = new ServerPlayer(server, TestServer.level(), new GameProfile(UUID.randomUUID(), "Joining")) {
            @Override
            public void sendSystemMessage(Component message) {
                told.add(message.getString());
            }
        };
        joining.moveTo(-30.5, 64, -30.5);
        // The player joins and leaves at once; the warning is expected from the join itself.
        server.getPlayerList().placeNewPlayer(joining, TestServer.level());
        server.getPlayerList().remove(joining);
        assertTrue(told.contains("message.zombies_everywhere.attributefix_missing"), told.toString());

        told.clear();
        // Lists attributefix among the loaded mods for the second join only; it is cleared in
        // finally so later tests see it unset even if the join throws.
        System.setProperty("standin.mods", "attributefix");
        try {
            server.getPlayerList().placeNewPlayer(joining, TestServer.level());
            server.getPlayerList().remove(joining);
        } finally {
            System.clearProperty("standin.mods");
        }
        assertFalse(told.contains("message.zombies_everywhere.attributefix_missing"), told.toString());
    }

    /**
     * Reads config[attribute].max.value; it throws if any level of that path is absent.
     */
    private static double cap(JsonObject config, String attribute) {
        return config.getAsJsonObject(attribute).getAsJsonObject("max").get("value").getAsDouble();
    }

    @Test
    void withAttributeFixTheStartRaisesItsThreeCapsAndNeverLowersOne(@TempDir Path game) throws Exception {
        // Inside a JUnit temp directory, which becomes the game directory of the process below and
        // is deleted after the test.
        Path file = game.resolve("config/attributefix.json");
        Files.createDirectories(file.getParent());
        // The seeded entries cover a disabled cap above the target (max_health at 2.0E8), a cap
        // below it (attack_damage at 2048), an entry with no max (armor) and a missing one
        // (movement_speed).
        Files.writeString(file, "{\"minecraft:generic.max_health\": {\"enabled\": false, \"max\": {\"value\": 2.0E8}},"
                + " \"minecraft:generic.attack_damage\": {\"max\": {\"value\": 2048.0}}, \"minecraft:generic.armor\": {\"enabled\": true}}");
        // The server start in its own game directory, with AttributeFix among the loaded mods.
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "-Dstandin.mods=attributefix", "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main")
                .directory(game.toFile()).redirectErrorStream(true).redirectOutput(game.resolve("server.log").toFile()).start();
        // Writing "stop" to the server console and closing its input makes the started server shut
        // down, so waitFor can return.
        server.getOutputStream().write("stop\n".getBytes());
        server.getOutputStream().close();
        // Fails if the process is still running after 60 seconds.
        assertTrue(server.waitFor(60, TimeUnit.SECONDS));
        String log = Files.readString(game.resolve("server.log"));
        // The whole log is the failure message, so a failed start shows its output.
        assertEquals(0, server.exitValue(), log);
        assertTrue(log.contains("AttributeFix detected"), log);

        // Reads the file back as the process left it.
        JsonObject config = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Exact double comparison; 2.0E8 is above the cap the start would set, so the start leaves
        // it as it is.
        assertEquals(2.0E8, cap(config, "minecraft:generic.max_health"), "a higher cap is kept");
        assertTrue(config.getAsJsonObject("minecraft:generic.max_health").get("enabled").getAsBoolean());
        assertEquals(1.0E7, cap(config, "minecraft:generic.attack_damage"), "raised");
        assertEquals(1.0E5, cap(config, "minecraft:generic.movement_speed"), "added");
        assertTrue(config.has("minecraft:generic.armor"), "other entries are kept");
    }

    @Test
    void theStartWritesTheCommonTomlAndAValueBelowItsRangeIsRaisedToItsMinimum() throws Exception {
        ModConfig config = common();
        // The shared test server's config directory, where the start wrote the COMMON TOML.
        Path toml = FMLPaths.CONFIGDIR.get().resolve("zombies_everywhere-common.toml");
        String text = Files.readString(toml);
        assertTrue(text.contains("[spawning.corruption_gate.size8x16]"), text);
        assertTrue(text.contains("gateCooldownMinSeconds = 30.0"), text);
        try {
            // 1.0 lies below the key's range, whose minimum the test expects to be 5.0; load()
            // re-reads the file, and the spec's correction both sets the value and writes it back.
            Files.writeString(toml, text.replace("gateCooldownMinSeconds = 30.0", "gateCooldownMinSeconds = 1.0"));
            config.load(FMLPaths.CONFIGDIR.get());
            assertEquals(5.0, Config.GATE_COOLDOWN_MIN_SECONDS.get(), "raised to its minimum");
            assertTrue(Files.readString(toml).contains("gateCooldownMinSeconds = 5.0"), "written back");
        } finally {
            // Puts the original text back and reloads, so later tests see 30.0 again even if an
            // assertion above failed.
            Files.writeString(toml, text);
            config.load(FMLPaths.CONFIGDIR.get());
        }
    }
}
