package com.bratetra.zombies_everywhere.client;

/**
 * 客户端战斗数字显示模式状态——管理 {@link DamageNumberRenderer}（世界空间浮字）与
 * {@link CombatNumberHudRenderer}（屏幕空间 HUD）的二选一互斥。
 *
 * <p>切换时清空另一侧的缓存（World ↔ HUD），避免切换瞬间出现两套数字或旧数据残留。
 */
public final class CombatDisplayState {

    private static boolean hudActive = false;

    private CombatDisplayState() {}

    /** 收到世界浮字数据时——切到 World 模式 + 清 HUD 缓存。 */
    public static void onWorldData() {
        // Caches are cleared only on an actual mode change, so repeated packets for the same mode
        // keep the numbers already on screen.
        if (hudActive) {
            hudActive = false;
            CombatNumberHudRenderer.clearAll();
        }
    }

    /** 收到 HUD 数据时——切到 HUD 模式 + 清 World 缓存。 */
    public static void onHudData() {
        if (!hudActive) {
            hudActive = true;
            DamageNumberRenderer.clearAll();
        }
    }

    /** 返回当前是否处于 HUD 模式。 */
    public static boolean hudActive() {
        return hudActive;
    }

    /** 重置为 World 模式并清空两侧缓存。 */
    public static void reset() {
        hudActive = false;
        CombatNumberHudRenderer.clearAll();
        DamageNumberRenderer.clearAll();
    }
}
