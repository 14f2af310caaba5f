/*
 * Caches the damage, critical and heal colours as 24-bit RGB ints. They start at fixed fallbacks
 * and change only when refresh() parses the config strings, so renderers read plain ints. brighten
 * and lerp blend each channel separately.
 */
package com.bratetra.zombies_everywhere.client;

import com.bratetra.zombies_everywhere.Config;

/**
 * 战斗数字配色——读配置并缓存为 RGB 24-bit int。
 *
 * <p>只在 {@link #refresh()} 时读取 {@link Config}，渲染端只读缓存的 int。
 */
final class CombatColors {

    /** 普通伤害 fallback（红色）。 */
    static final int FALLBACK_NORMAL = 0xFF5555;
    /** 暴击 fallback（金黄）。 */
    static final int FALLBACK_CRIT = 0xFFD700;
    /** 治疗 fallback（绿色）。 */
    static final int FALLBACK_HEAL = 0x00E86F;

    /** 每个条目的固定亮化比例。 */
    static final float ENTRY_BRIGHTEN = 0.35f;

    /**
     * These hold the fallbacks until the first refresh() call.
     */
    private static int normal = FALLBACK_NORMAL;
    private static int crit = FALLBACK_CRIT;
    private static int heal = FALLBACK_HEAL;

    private CombatColors() {}

    /**
     * 从配置重新读取颜色；格式无效时使用 fallback。
     */
    static void refresh() {
        // Each colour is parsed on its own, so one bad entry falls back without affecting the
        // other two.
        normal = parse(Config.DAMAGE_NUMBER_COLOR_NORMAL.get(), FALLBACK_NORMAL);
        crit = parse(Config.DAMAGE_NUMBER_COLOR_CRIT.get(), FALLBACK_CRIT);
        heal = parse(Config.DAMAGE_NUMBER_COLOR_HEAL.get(), FALLBACK_HEAL);
    }

    static int normal() { return normal; }
    static int crit() { return crit; }
    static int heal() { return heal; }

    /** 把 rgb 亮化 {@code t} 比例（向白色插值）。 */
    static int brighten(int rgb, float t) {
        // For example, brighten(0xFF5555, 0.35f) moves green and blue from 85 toward 255 by 59.5,
        // which rounds to 145, and returns 0xFF9191.
        return lerp(rgb, 0xFFFFFF, t);
    }

    /** 简单 RGB 线性插值（每通道独立）。 */
    static int lerp(int from, int to, float t) {
        // t is clamped to [0, 1], so values outside that range return one endpoint colour.
        float p = t < 0f ? 0f : (t > 1f ? 1f : t);
        // Bits above 24 in either input are ignored, and the result never carries alpha.
        int fr = (from >> 16) & 0xFF, fg = (from >> 8) & 0xFF, fb = from & 0xFF;
        int tr = (to >> 16) & 0xFF, tg = (to >> 8) & 0xFF, tb = to & 0xFF;
        int r = Math.round(fr + (tr - fr) * p);
        int g = Math.round(fg + (tg - fg) * p);
        int b = Math.round(fb + (tb - fb) * p);
        return (r << 16) | (g << 8) | b;
    }

    private static int parse(String raw, int fallback) {
        if (raw == null) return fallback;
        String s = raw.trim();
        // Accepts an optional leading '#' after trimming; "#FF5555" gives 0xFF5555, while "FFF"
        // fails the length check and returns the fallback.
        if (s.startsWith("#")) s = s.substring(1);
        if (s.length() != 6) return fallback;
        try {
            // The mask keeps the result within 24 bits.
            return Integer.parseInt(s, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
