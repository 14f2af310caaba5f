/*
 * Keeps the combat HUD anchor as screen fractions in combat_hud.json under the mod root directory.
 * The getters load the file at most once through ensureLoaded, and from then on only memory is
 * used. setAnchor clamps the values and marks the state as loaded, so the file is never read
 * afterwards and dragged values are not overwritten. save and resetToDefault are the only methods
 * that write. A file that cannot be parsed is backed up and replaced in memory by the defaults.
 */
package com.bratetra.zombies_everywhere.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.filemanager.ConfigFileSupport;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 战斗 HUD 的屏幕坐标配置。
 *
 * <p>文件：模组根目录下的 {@code combat_hud.json}。
 *
 * <p>存储的是屏幕相对坐标（{@code x, y ∈ [0, 1]}）。
 *
 * <p>默认值：x=0.95, y=0.75。
 *
 * <p>缓存策略：第一次 {@link #anchorX()} / {@link #anchorY()} 调用时读盘，之后
 * 直接返回内存副本。{@link #setAnchor(double, double)} 仅改内存副本，调用
 * {@link #save()} 才落盘——拖动过程的多次 setAnchor 不会触发磁盘 IO。
 */
public final class CombatHudPositionConfig {

    /**
     * Pretty printing keeps the file readable for manual edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final double DEFAULT_X = 0.95;
    private static final double DEFAULT_Y = 0.75;
    private static final String FILE_NAME = "combat_hud.json";

    private static double anchorX = DEFAULT_X;
    private static double anchorY = DEFAULT_Y;
    /**
     * True once the file has been read or the memory values have been set directly.
     */
    private static boolean loaded = false;

    private CombatHudPositionConfig() {}

    public static double anchorX() {
        ensureLoaded();
        return anchorX;
    }

    public static double anchorY() {
        ensureLoaded();
        return anchorY;
    }

    /** 更新内存坐标——不写盘（拖动过程使用）。 */
    public static void setAnchor(double x, double y) {
        anchorX = clamp01(x);
        anchorY = clamp01(y);
        // Because this marks the state as loaded, calling setAnchor before any getter means the
        // saved position is never read.
        loaded = true;
    }

    /** 恢复默认屏幕位置并立刻写盘。 */
    public static void resetToDefault() {
        anchorX = DEFAULT_X;
        anchorY = DEFAULT_Y;
        loaded = true;
        save();
    }

    /** 把当前内存坐标落盘。 */
    public static void save() {
        // Loads first, so a save with no earlier access writes back the file's own values instead
        // of overwriting them with the defaults.
        ensureLoaded();
        try {
            Path file = file();
            // Creates the root directory if it is missing, so the first save succeeds.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(new Data(anchorX, anchorY)));
        } catch (IOException e) {
            ZombiesEverywhere.LOGGER.warn("[CombatHud] Failed to save position config", e);
        }
    }

    private static void ensureLoaded() {
        if (loaded) return;
        // Set before reading, so a missing or broken file leaves the defaults in place and is not
        // retried on later calls.
        loaded = true;
        Path path = file();
        if (!Files.isReadable(path)) return;
        try {
            Data data = GSON.fromJson(Files.readString(path), Data.class);
            // Gson returns null for empty input; in that case the defaults stay.
            if (data != null) {
                anchorX = clamp01(data.x);
                anchorY = clamp01(data.y);
            }
        } catch (IOException | RuntimeException e) {
            ZombiesEverywhere.LOGGER.warn("[CombatHud] Broken position config, backing up and using defaults: {}", path);
            // Malformed JSON surfaces as a RuntimeException from Gson; the file is backed up and
            // the defaults are restored even if one value was already assigned.
            ConfigFileSupport.backupBroken(path);
            anchorX = DEFAULT_X;
            anchorY = DEFAULT_Y;
        }
    }

    private static Path file() {
        return ZombiesFileManager.getRootDir().resolve(FILE_NAME);
    }

    private static double clamp01(double v) {
        return Math.max(0.0, Math.min(1.0, v));
    }

    /**
     * The component names define the JSON keys "x" and "y".
     */
    private record Data(double x, double y) {}
}
