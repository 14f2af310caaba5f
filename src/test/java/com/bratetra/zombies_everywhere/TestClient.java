package com.bratetra.zombies_everywhere;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * One client per JVM, started as the client starts (the mod loaded through the loader in the
 * CLIENT dist, with the integrated server). Only *ClientTest classes use it: they run in their own
 * JVM (pom.xml), apart from the server-dist tests.
 */
public final class TestClient {
    private TestClient() {}

    public static Minecraft get() {
        // Every accessor calls this first, so whichever is used first starts the client.
        return Main.start();
    }

    public static ServerLevel level() {
        get();
        return Main.getServer().overworld();
    }

    /** The server side of the local player (the LocalPlayer mirrors it each frame). */
    public static ServerPlayer player() {
        get();
        return Main.hostPlayer();
    }

    /** Runs n ticks and frames; what the last frame drew. */
    public static Main.Frame frames(int n) {
        get();
        Main.Frame frame = Main.lastFrame();
        // Each frame runs with a condition that always holds; with n of 0 the last frame already
        // drawn is returned.
        for (int i = 0; i < n; i++) frame = Main.frame(() -> true);
        return frame;
    }
}
