package com.bratetra.zombies_everywhere.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.commands.ZombiesCommands;
import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;
import com.bratetra.zombies_everywhere.config.AttackTargetsConfig;
import com.mojang.brigadier.CommandDispatcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The hot-reloadable JSON configs, the reload command and the COMMON TOML settings. */
class ConfigReloadTest {

    @TempDir
    Path dir;

    private static List<String> run(String line) throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        ZombiesCommands.register(new RegisterCommandsEvent(dispatcher));
        CommandSourceStack source = new CommandSourceStack("Server", 4);
        dispatcher.execute(line, source);
        return source.getMessages().stream().map(Component::getString).toList();
    }

    @Test
    void reloadCommandReportsEachConfigAndTheSummary() throws Exception {
        AttackTargetsConfig.getInstance().bindConfigDir(dir.resolve("targets"));
        ConfigReloadManager.register("attack_targets", "攻击目标白名单", "targets/attack_targets.json",
                AttackTargetsConfig.getInstance()::reload);
        Path afDir = dir.resolve("arrow_friendly_fire");
        Files.createDirectories(afDir);
        Files.writeString(afDir.resolve(ArrowFriendlyFireConfig.CONFIG_FILE_NAME), "{ not json");
        ArrowFriendlyFireConfig.getInstance().bindConfigDir(afDir);
        ConfigReloadManager.register("arrow_friendly_fire", "腐化弓友军误伤防护", "arrow_friendly_fire.json",
                ArrowFriendlyFireConfig.getInstance()::reload);

        List<String> lines = run("zombieseverywhere reload all");
        int n = ConfigReloadManager.keys().size();
        assertEquals(n + 1, lines.size());
        assertTrue(lines.stream().anyMatch(l -> l.contains("(attack_targets) 重载成功")));
        assertTrue(lines.stream().anyMatch(l -> l.contains("(arrow_friendly_fire) 重载失败")));
        assertTrue(lines.get(n).contains("热重载完成: " + (n - 1) + "/" + n + " 成功"), lines.get(n));

        List<String> unknown = run("zombieseverywhere reload nosuchkey");
        assertEquals(1, unknown.size());
        assertTrue(unknown.get(0).contains("(nosuchkey) 未知配置键"), unknown.get(0));
    }

    @Test
    void jsonConfigWritesDefaultsThenBacksUpABrokenFile() throws Exception {
        Path file = dir.resolve(AttackTargetsConfig.CONFIG_FILE_NAME);
        AttackTargetsConfig config = AttackTargetsConfig.getInstance();
        config.bindConfigDir(dir);

        assertTrue(config.reload());
        assertTrue(Files.readString(file).contains("\"attack_targets\""));

        Files.writeString(file, "{\"something_else\": 1}");
        assertFalse(config.reload());
        assertTrue(Files.readString(file).contains("\"attack_targets\""));
        try (Stream<Path> backups = Files.list(dir)) {
            List<Path> found = backups.filter(p -> p.getFileName().toString().startsWith(
                    AttackTargetsConfig.CONFIG_FILE_NAME + ".bak-")).toList();
            assertEquals(1, found.size());
            assertEquals("{\"something_else\": 1}", Files.readString(found.get(0)));
        }
    }

    @Test
    void commonTomlIsWrittenWithDefaultsAndReadBack() throws Exception {
        ModContainer container = new ModContainer("zombies_everywhere");
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        ModConfig config = container.getConfigs().get(0);
        Path file = dir.resolve("zombies_everywhere-common.toml");

        config.load(dir);
        String toml = Files.readString(file);
        assertTrue(toml.contains("zombiesOnly = false"), toml);
        assertTrue(toml.contains("[basic.combat_number]"), toml);
        assertFalse(Config.ZOMBIES_ONLY.get());

        Files.writeString(file, toml.replace("zombiesOnly = false", "zombiesOnly = true"));
        config.load(dir);
        assertTrue(Config.ZOMBIES_ONLY.get());

        Files.delete(file);
        config.load(dir);
        assertFalse(Config.ZOMBIES_ONLY.get());
    }
}
