/*
 * Runs commands through the server's dispatcher with a permission-4 source and collects the text
 * of every message the command sends back to that source.
 */
package com.bratetra.zombies_everywhere.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.TestServer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** The booted server's reload command: a line per JSON config, the summary, an unknown key. */
class ConfigReloadTest {
    /**
     * The arrow friendly-fire JSON inside the game's config directory; the test overwrites it with
     * broken JSON to force exactly one reload failure.
     */
    private static final Path ARROW_FRIENDLY_FIRE =
            FMLPaths.CONFIGDIR.get().resolve("ZombiesEverywhere/arrow_friendly_fire/arrow_friendly_fire.json");

    private static List<String> run(String line) {
        CommandSourceStack source = new CommandSourceStack("Server", 4);
        TestServer.get().getCommands().performPrefixedCommand(source, line);
        return source.getMessages().stream().map(Component::getString).toList();
    }

    @Test
    void reloadCommandReportsEachConfigAndTheSummary() throws Exception {
        TestServer.get();
        Files.writeString(ARROW_FRIENDLY_FIRE, "{ not json");
        List<String> lines = run("zombieseverywhere reload all");
        // With n registered keys the command sends n per-key lines and then one summary, so the
        // summary is at index n and reports n − 1 of n succeeded, e.g. 4/5 when five keys are
        // registered.
        int n = ConfigReloadManager.keys().size();
        assertEquals(n + 1, lines.size());
        // attack_targets is untouched and must report success; arrow_friendly_fire holds the
        // broken JSON and must report failure.
        assertTrue(lines.stream().anyMatch(l -> l.contains("(attack_targets) 重载成功")));
        assertTrue(lines.stream().anyMatch(l -> l.contains("(arrow_friendly_fire) 重载失败")));
        assertTrue(lines.get(n).contains("热重载完成: " + (n - 1) + "/" + n + " 成功"), lines.get(n));

        // An unknown key gives a single line naming it and no summary.
        List<String> unknown = run("zombieseverywhere reload nosuchkey");
        assertEquals(1, unknown.size());
        assertTrue(unknown.get(0).contains("(nosuchkey) 未知配置键"), unknown.get(0));
    }
}
