/*
 * While the local player has the INFECTION effect, draws a purple vignette around the screen edges
 * whose opacity grows with infection level, and a level bar above the vanilla status HUD. The
 * bar's target fill comes from the effect's remaining duration compared with the configured
 * level-up interval. displayProgress is static state that eases toward that target from frame to
 * frame and is reset to 0 whenever the effect is absent.
 */
package com.bratetra.zombies_everywhere.client;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.ModEffects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * 感染屏幕效果渲染器。
 * 使用 GuiGraphics API 绘制屏幕边缘渐变 overlay 和感染等级进度条。
 */
public class InfectionHudRenderer {
    private static final int BAR_WIDTH = 90;
    private static final int BAR_HEIGHT = 6;
    private static final int BG_COLOR = 0x66000000;
    private static final int BORDER_COLOR = 0x669B59B6;
    private static final int TICK_COLOR = 0x44000000;
    /**
     * Row colors for the bar fill, top to bottom, below level 4.
     */
    private static final int[] FG_GRADIENT = {0xE6C39BD3, 0xCC9B59B6, 0xAA6C3483};
    /**
     * Red row colors used from level 4 upward.
     */
    private static final int[] FG_GRADIENT_HIGH = {0xE6E74C3C, 0xCCB03A2E, 0xAA7B241D};
    /// 感染边缘颜色：暗紫
    private static final int VIGNETTE_BASE = 0x4A235A; // 0x00RRGGBB
    /// 渐变层数
    private static final int VIGNETTE_LAYERS = 6;
    private static final int VIGNETTE_EDGE = 0x2E;
    /// 进度平滑系数 (0 ~ 1, 越大变化越快)
    private static final float SMOOTHING = 0.10f;
    /// 当前显示的进度 (0 ~ 1)
    private static float displayProgress = 0.0f;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {return;}

        MobEffectInstance infection = player.getEffect(ModEffects.INFECTION);
        if (infection == null) {
            // Resetting here makes the next infection start its bar from empty.
            displayProgress = 0; // 无感染时重置
            return;
        }

        // Amplifier 0 is shown as level 1.
        int level = infection.getAmplifier() + 1;
        GuiGraphics gui = event.getGuiGraphics();

        int width = gui.guiWidth();
        int height = gui.guiHeight();

        // 屏幕边缘 overlay 渐变（不透明度随等级增加）
        drawVignette(gui, width, height, level);

        // 感染等级进度条
        drawLevelBar(gui, width, height, level, infection);
    }

    /**
     * 屏幕边缘渐变 overlay：由外向内逐层变淡。
     */
    private static void drawVignette(GuiGraphics gui, int width, int height, int level) {
        // Level 1 gives alpha 0x2D and level 5 gives 0x69 for the outermost layer.
        int baseAlpha = 0x1E + level * 0x0F;
        // Six layers of 8 pixels give a 48-pixel band on each edge.
        int layerW = Math.max(1, 8);

        for (int i = 0; i < VIGNETTE_LAYERS; i++) {
            // The outermost layer (i = 0) gets the full base alpha, and each inner layer loses a
            // sixth, down to 1/6 at i = 5.
            int alpha = baseAlpha * (VIGNETTE_LAYERS - i) / VIGNETTE_LAYERS;
            // VIGNETTE_BASE has an empty alpha byte, so OR-ing in the shifted alpha gives a
            // complete ARGB color.
            int color = (alpha << 24) | VIGNETTE_BASE;
            int depth = i * layerW;
            int depthEnd = depth + layerW;
            // Top
            gui.fill(0, depth, width, depthEnd, color);
            // Bottom
            gui.fill(0, height - depthEnd, width, height - depth, color);
            // Left
            gui.fill(depth, 0, depthEnd, height, color);
            // Right
            gui.fill(width - depthEnd, 0, width - depth, height, color);
        }
    }

    /// 在左下角 HUD 之上绘制感染等级进度条和等级文本。
    private static void drawLevelBar(GuiGraphics gui, int width, int height, int level, MobEffectInstance infection) {
        // 放在原版左右两侧 HUD 的较高者之上，避免重叠
        int overlayHeight = Math.max(
                Minecraft.getInstance().gui.leftHeight,
                Minecraft.getInstance().gui.rightHeight
        );
        int x = 10;
        // Places the bar's top 10 pixels above the taller HUD stack, so the 6-pixel bar leaves a
        // 4-pixel gap.
        int y = height - overlayHeight - 6 - 4;

        // 底板与上下边框
        gui.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, BG_COLOR);
        gui.fill(x, y, x + BAR_WIDTH, y + 1, BORDER_COLOR);
        gui.fill(x, y + BAR_HEIGHT - 1, x + BAR_WIDTH, y + BAR_HEIGHT, BORDER_COLOR);

        // 每级升级间隔 (INFECTION_LEVEL_UP_INTERVAL_MINUTES * 60 * 20 ticks)
        long intervalTicks = 20L * 60L * Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.get();
        float target;
        if (level >= 5 || infection.isInfiniteDuration()) {
            target = 1.0f; // 满级或无限时长时显示满条
        } else {
            int remaining = infection.getDuration();
            // The fill grows as the remaining duration shrinks; for example, 1500 of 6000 ticks
            // left gives 0.75. A duration longer than the interval clamps to 0.
            target = Math.max(0f, Math.min(1f, 1f - (float) remaining / (float) intervalTicks));
        }
        // displayProgress 每帧向 target 靠近 SMOOTHING * 差值
        displayProgress += (target - displayProgress) * SMOOTHING;
        // Without the snap, the exponential approach would keep drawing fractional changes
        // forever.
        if (Math.abs(displayProgress - target) < 0.0005f) {displayProgress = target;} // 足够接近时直接对齐
        int fillWidth = Math.round(BAR_WIDTH * Math.max(0f, Math.min(1f, displayProgress)));
        if (fillWidth > 0) {
            int[] gradient = level >= 4 ? FG_GRADIENT_HIGH : FG_GRADIENT;
            // With 3 colors and a 6-pixel bar, each color fills 2 rows.
            int layerH = Math.max(1, BAR_HEIGHT / gradient.length);
            // 按行分层填充颜色
            for (int i = 0; i < gradient.length; i++) {
                int y1 = y + i * layerH;
                int y2 = Math.min(y + BAR_HEIGHT, y1 + layerH);
                // Stops once the rows run past the bar height, which can happen if there are more
                // colors than rows.
                if (y1 >= y2) {break;}
                gui.fill(x, y1, x + fillWidth, y2, gradient[i]);
            }
        }
        // 5 等分刻度线
        for (int i = 1; i < 5; i++) {
            // Divider lines at 18, 36, 54 and 72 pixels mark the five levels.
            int sx = x + BAR_WIDTH * i / 5;
            gui.fill(sx, y, sx + 1, y + BAR_HEIGHT, TICK_COLOR);
        }
        // 等级文本：4 级及以上为红色，否则为紫色
        ChatFormatting color = level >= 4 ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE;
        Component text = Component.translatable("hud.zombies_everywhere.infection_level", level).withStyle(color);
        // Draws the text just above the bar, one line height plus 1 pixel up.
        gui.drawString(Minecraft.getInstance().font, text, x, y - Minecraft.getInstance().font.lineHeight - 1, 0xFFFFFFFF);
    }
}
