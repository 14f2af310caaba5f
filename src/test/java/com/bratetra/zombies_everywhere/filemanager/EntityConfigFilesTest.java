/*
 * Runs one test against the shared TestServer. After checking the start's files, it breaks three
 * entity files in different ways and runs the reload command for entity_configs. It then checks
 * that loading each through the config manager gives defaults and that the files are written
 * again. The finally block puts the saved texts back and reloads once more, so later tests see the
 * files and loaded configs as they were.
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

/** The JSON configs the start writes under config/ZombiesEverywhere, and the entity files after a reload. */
class EntityConfigFilesTest {
    private static final Path ROOT = FMLPaths.CONFIGDIR.get().resolve("ZombiesEverywhere");

    /**
     * Runs the mod's reload command for one key through the server's command dispatcher. It
     * returns the plain text of the messages getMessages reports for the source.
     */
    private static List<String> reload(String key) {
        CommandSourceStack source = new CommandSourceStack("Server", 4);
        TestServer.get().getCommands().performPrefixedCommand(source, "zombieseverywhere reload " + key);
        return source.getMessages().stream().map(Component::getString).toList();
    }

    @Test
    void theStartWritesTheConfigsAndABrokenOrMissingEntityFileIsResetOnTheNextLoad() throws Exception {
        // Getting the server first makes sure it has started, which is when the files checked
        // below are written.
        TestServer.get();
        for (String f : List.of("spawn/whitelist.json", "targets/attack_targets.json", "zombies_loot/vanilla_mob_drops.json",
                "vanilla_enhancement/costs.json", "arrow_friendly_fire/arrow_friendly_fire.json", "infection/cure_items.json")) {
            assertTrue(Files.isRegularFile(ROOT.resolve(f)), f);
        }
        for (String key : ZombiesFileManager.ENTITY_KEYS) {
            assertTrue(Files.isRegularFile(ROOT.resolve("assets/" + key + ".json")), key);
        }

        Path normal = ROOT.resolve("assets/normal_zombie.json");
        Path fast = ROOT.resolve("assets/fast_zombie.json");
        Path poison = ROOT.resolve("assets/poison_zombie.json");
        // The three texts are kept so the finally block can restore them even when an assertion
        // fails.
        String normalText = Files.readString(normal);
        String fastText = Files.readString(fast);
        String poisonText = Files.readString(poison);
        try {
            // Three kinds of damage: JSON cut off mid-object, a missing file and an empty one.
            Files.writeString(normal, "{ \"texture\": ");
            Files.delete(fast);
            Files.writeString(poison, "");
            List<String> lines = reload("entity_configs");
            // Only one message comes back for the whole reload.
            assertEquals(1, lines.size());
            assertTrue(lines.get(0).contains("(entity_configs) 重载成功"), lines.get(0));

            // What the client does after the reload: it loads each entity's config again.
            EntityTypeConfigManager configs = ZombiesFileManager.getConfigManager();
            assertEquals("default", configs.load("normal_zombie").getAnimation());
            assertTrue(configs.load("fast_zombie").isUseGeckolib());
            // This reads straight from disk rather than through the manager, to show that the
            // broken file itself was replaced.
            assertEquals("normal_zombie", EntityTypeConfig.fromJson(Files.readString(normal)).getTexture(), "rewritten with the default");
            assertTrue(Files.isRegularFile(fast), "written again");
            // The poison_zombie file is also reset with the texture normal_zombie.
            assertEquals("normal_zombie", configs.load("poison_zombie").getTexture(), "an empty file is reset too");
        } finally {
            Files.writeString(normal, normalText);
            Files.writeString(fast, fastText);
            Files.writeString(poison, poisonText);
            // Reloading makes the config manager hold the restored files rather than the defaults.
            reload("entity_configs");
        }
    }
}
