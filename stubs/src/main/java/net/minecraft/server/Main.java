// Stand-in for Minecraft's dedicated server main class: loads the mod, starts a flat overworld with one local player, ticks 20 times a second and runs console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    /**
     * The arguments are ignored here, unlike Minecraft's server main, which reads options such as
     * nogui and the world folder from them.
     */
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = start(Dist.DEDICATED_SERVER);
        LOGGER.info("Done! Type a command, or \"stop\" to stop the server");
        run(server);
        System.exit(0);
    }

    /**
     * Loads the mod in the dist, then starts a server: the data (recipes, loot modifiers), the
     * commands, ServerAboutToStartEvent, the overworld, and the local player joining at spawn.
     */
    public static MinecraftServer start(Dist dist) {
        ModLoader.load(dist);
        MinecraftServer server = new MinecraftServer(RegistryAccess.server());
        ClassLoader classLoader = Main.class.getClassLoader();
        server.getRecipeManager().loadFromClasspath(classLoader);
        try {
            LootModifierManager.loadFromClasspath(classLoader);
        } catch (IOException e) {
            throw new IllegalStateException("Loot modifiers failed to load", e);
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        ServerLevel overworld = server.createLevel(Level.OVERWORLD);
        ServerPlayer player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.moveTo(0.5, 64.0, 0.5);
        NetworkRegistry.setLocalPlayer(player);
        server.getPlayerList().placeNewPlayer(player, overworld);
        LOGGER.info("Player joined at 0.5, 64, 0.5");
        return server;
    }

    /** Ticks the server 20 times a second; console lines run as commands with permission level 4. */
    public static void run(MinecraftServer server) throws InterruptedException {
        BlockingQueue<String> lines = console("Server console");
        CommandSourceStack source = new CommandSourceStack("Server", 4);
        long next = System.nanoTime();
        while (server.isRunning()) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.isBlank()) continue;
                if (line.trim().equals("stop")) {
                    LOGGER.info("Stopping the server");
                    server.stopServer();
                    return;
                }
                server.getCommands().performPrefixedCommand(source, line.trim());
            }
            long tickEnd = next + TimeUnit.MILLISECONDS.toNanos(50);
            server.tickServer(() -> System.nanoTime() < tickEnd);
            next = tickEnd;
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
    }

    /** The lines typed on standard input, read by a daemon thread of that name. */
    public static BlockingQueue<String> console(String name) {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                LOGGER.warn("Console closed: {}", e.getMessage());
            }
        }, name);
        console.setDaemon(true);
        console.start();
        return lines;
    }
}
