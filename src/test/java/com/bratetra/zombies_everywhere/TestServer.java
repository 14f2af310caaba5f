package com.bratetra.zombies_everywhere;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;

/** One server per JVM, started as the dedicated server starts (the mod loaded through the loader). */
public final class TestServer {
    private static MinecraftServer server;

    private TestServer() {}

    public static synchronized MinecraftServer get() {
        // Synchronized, so concurrent first calls start only one server.
        if (server == null) server = Main.start(Dist.DEDICATED_SERVER);
        return server;
    }

    public static ServerLevel level() {
        return get().overworld();
    }

    /** The local player that joined at spawn. */
    public static ServerPlayer player() {
        // Index 0 throws when no player has joined yet.
        return get().getPlayerList().getPlayers().get(0);
    }

    public static Item item(String path) {
        get();
        // Looks the path up in this mod's namespace only.
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(ZombiesEverywhere.MODID, path));
    }
}
