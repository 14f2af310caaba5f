/*
 * Tests whether the level accepts new mobs, and tests the console command that reloads the spawn
 * whitelist file from the config folder. Each spawn attempt creates an entity at a fixed spot and
 * reads the result of addFreshEntity. Every entity made is kept in a list and discarded after each
 * test. The after-each hook also resets the two changed flags, deletes every file in the whitelist
 * folder and reloads, so each test starts from the built-in list.
 */
package com.bratetra.zombies_everywhere.spawning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Which mobs may join the level: the mod's disabled zombie types never, other monsters per zombiesOnly and the whitelist. */
class SpawnFilterTest {
    /**
     * The file the reload command reads; its folder also receives a backup of a rejected file, as
     * the second test checks.
     */
    private static final Path WHITELIST = FMLPaths.CONFIGDIR.get().resolve("ZombiesEverywhere/spawn/whitelist.json");
    private final ServerLevel level = TestServer.level();
    /**
     * Every entity joins creates, discarded in end whether it joined or not.
     */
    private final List<Entity> added = new ArrayList<>();

    @AfterEach
    void end() throws Exception {
        added.forEach(Entity::discard);
        Config.ZOMBIES_ONLY.set(Config.ZOMBIES_ONLY.getDefault());
        Config.ENABLE_FAST_ZOMBIE.set(Config.ENABLE_FAST_ZOMBIE.getDefault());
        // Deletes the written whitelist and any backups too, so the backup count in a later test
        // sees only that test's own backup.
        try (Stream<Path> files = Files.list(WHITELIST.getParent())) {
            for (Path p : files.toList()) Files.delete(p);
        }
        run("zombieseverywhere reload spawn_whitelist"); // the default list again
    }

    /**
     * Returns the result of addFreshEntity, so false means the filter refused the mob; the entity
     * is recorded before the attempt so it is cleaned up either way.
     */
    private boolean joins(EntityType<?> type) {
        Entity e = type.create(level);
        e.moveTo(30.5, 64, 30.5);
        added.add(e);
        return level.addFreshEntity(e);
    }

    /**
     * Runs one command as a level-4 source and returns the text of each message sent back to that
     * source, in order; the tests count these lines.
     */
    private static List<String> run(String line) {
        CommandSourceStack source = new CommandSourceStack("Server", 4);
        TestServer.get().getCommands().performPrefixedCommand(source, line);
        return source.getMessages().stream().map(Component::getString).toList();
    }

    @Test
    void disabledZombieTypesAndWithZombiesOnlyOtherMonstersAreKeptOut() {
        assertTrue(joins(ZombieEntities.FAST_ZOMBIE.get()));
        assertTrue(joins(EntityType.SKELETON));
        Config.ENABLE_FAST_ZOMBIE.set(false);
        assertFalse(joins(ZombieEntities.FAST_ZOMBIE.get()), "a disabled type");
        assertTrue(joins(ZombieEntities.NORMAL_ZOMBIE.get()));

        // With zombiesOnly on, monsters need a whitelist entry, while non-monsters and the mod's
        // own zombies get in without one.
        Config.ZOMBIES_ONLY.set(true);
        assertFalse(joins(EntityType.SKELETON), "a monster not on the whitelist");
        assertTrue(joins(EntityType.VILLAGER), "not a monster");
        assertTrue(joins(ZombieEntities.NORMAL_ZOMBIE.get()), "the mod's zombies are not subject to the whitelist");
    }

    @Test
    void theWhitelistLetsListedMonstersInAndABrokenListFallsBackToTheDefault() throws Exception {
        Config.ZOMBIES_ONLY.set(true);
        // The first entry has no namespace and is skipped, while the second still admits
        // skeletons, so a partly bad list is accepted.
        Files.writeString(WHITELIST, "{\"entities\": [\"skeleton\", \"minecraft:skeleton\"]}");
        List<String> ok = run("zombieseverywhere reload spawn_whitelist");
        assertEquals(1, ok.size());
        // The reply is checked for the spawn_whitelist tag and its outcome text.
        assertTrue(ok.get(0).contains("(spawn_whitelist) 重载成功"), ok.get(0));
        assertTrue(joins(EntityType.SKELETON), "listed (the entry without a namespace is skipped)");

        // The number 3 is not a string, and it makes the whole reload fail, not just that entry.
        Files.writeString(WHITELIST, "{\"entities\": [\"minecraft:skeleton\", 3]}");
        List<String> failed = run("zombieseverywhere reload spawn_whitelist");
        assertEquals(1, failed.size(), "one line, no summary");
        assertTrue(failed.get(0).contains("(spawn_whitelist) 重载失败"), failed.get(0));
        assertFalse(joins(EntityType.SKELETON), "the default list is in force");
        // After the failure the file is rewritten with the default list, and the rejected file is
        // kept as exactly one backup whose name starts with whitelist.json.bak-.
        assertTrue(Files.readString(WHITELIST).contains("minecraft:wither"), "the file holds the default");
        try (Stream<Path> files = Files.list(WHITELIST.getParent())) {
            assertEquals(1, files.filter(p -> p.getFileName().toString().startsWith("whitelist.json.bak-")).count());
        }
    }
}
