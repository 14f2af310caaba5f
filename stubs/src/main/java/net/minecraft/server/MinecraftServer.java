// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The server: its levels, its players, its recipes and its tick count. tickServer runs one tick
 * (20 a second when driven by the start): ServerTickEvent.Pre, every level ticks,
 * ServerTickEvent.Post.
 */
public class MinecraftServer {
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands(this);
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.playerList = new PlayerList(this);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Creates (posting LevelEvent.Load) or returns the level of that dimension. */
    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel existing = levels.get(dimension);
        if (existing != null) return existing;
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    @Nullable
    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** The recipes loaded at start (see RecipeManager#loadFromClasspath). */
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** The command tree, built (posting RegisterCommandsEvent) with the server. */
    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public boolean isRunning() {
        return running;
    }

    public void tickServer(BooleanSupplier haveTime) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(haveTime, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick(haveTime);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(haveTime, this));
    }

    /** Posts ServerStoppingEvent, lets the players go and unloads each level (LevelEvent.Unload). */
    public void stopServer() {
        if (!running) return;
        running = false;
        // Nothing is saved on stop here, unlike Minecraft, which saves players and levels.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            playerList.remove(player);
        }
        Collection<ServerLevel> all = new ArrayList<>(levels.values());
        for (ServerLevel level : all) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        levels.clear();
    }
}
