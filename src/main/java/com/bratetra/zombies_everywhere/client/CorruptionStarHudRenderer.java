/*
 * Draws an energy bar with a label, centered at the top of the GUI, whenever the local player
 * holds a corruption star. The main hand is checked before the off hand. The fill width follows
 * the square root of the energy ratio, eased each frame through the static displayProgress. The
 * fill and text colors blend linearly with the plain ratio, from low-energy colors to full-energy
 * colors.
 */
package com.bratetra.zombies_everywhere.client;

import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** 堕星能量条：黑底 + 渐变填充 + 细边框 + 刻度 + 默认字体，持有堕星时显示 */
public class CorruptionStarHudRenderer {
    /**
     * barX subtracts 80, half of this width, to center the bar.
     */
    private static final int BAR_WIDTH = 160;
    private static final int BAR_HEIGHT = 6;
    private static final int BAR_Y = 8;
    private static final int BACKGROUND_COLOR = 0x99000000;  // 黑底半透明
    /**
     * Only the top and bottom edges get this border color.
     */
    private static final int BORDER_COLOR = 0xAA992D22;
    // 低能渐变，按能量向满能渐变混合
    private static final int[] FILL_GRADIENT      = {0xFFF2A29B, 0xFFD9462F, 0xFF8F1E15}; // 上明→下深
    private static final int[] FILL_GRADIENT_FULL = {0xFFFFD57A, 0xFFFF8A2E, 0xFFD84315}; // 满能渐变
    private static final int TICK_COLOR = 0x44000000;
    private static final int TEXT_COLOR_LOW = 0xFF5555;
    private static final int TEXT_COLOR_HIGH = 0xFFD700;
    private static final float SMOOTHING = 0.3F;

    /**
     * Persists across frames and is shared by every star, so switching stars, or picking one up
     * again, animates from the last value shown. It moves once per rendered frame, so the easing
     * speed depends on frame rate.
     */
    private static float displayProgress = 0f;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        // 主手或副手持有堕星时绘制
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack star = player.getMainHandItem();
        if (!CorruptionStarHelper.isCorruptionStar(star)) {
            star = player.getOffhandItem();
        }
        if (!CorruptionStarHelper.isCorruptionStar(star)) return;

        int energy = CorruptionStarHelper.getEnergy(star);
        int maxEnergy = CorruptionStarHelper.getMaxEnergy();

        GuiGraphics g = event.getGuiGraphics();
        int screenWidth = g.guiWidth();
        int barX = screenWidth / 2 - 80;
        int barY = BAR_Y;

        // 平方根缓出：低能量处条身变化更明显，高能量区变化平缓
        float targetProgress;
        if (maxEnergy > 0) {
            float raw = Math.min(1f, (float) energy / maxEnergy);
            // For example, 25 out of 100 energy gives a raw ratio of 0.25, whose square root 0.5
            // fills half the bar (80 px). A maxEnergy of 0 or less shows a full bar.
            targetProgress = (float) Math.sqrt(raw);
        } else {
            targetProgress = 1f;
        }
        // Moves 30% of the remaining gap each frame and snaps to the target once within 0.0005.
        displayProgress += (targetProgress - displayProgress) * SMOOTHING;
        if (Math.abs(displayProgress - targetProgress) < 0.0005f) displayProgress = targetProgress;
        float p = Math.max(0f, Math.min(1f, displayProgress));
        int fillWidth = (int)(BAR_WIDTH * p);

        // 任意能量都混合两端渐变，随能量升至满能色（用原 progress，非平方根拉伸）
        float colorProgress = maxEnergy > 0 ? Math.min(1f, (float) energy / maxEnergy) : 1f;
        int[] gradient = new int[FILL_GRADIENT.length];
        for (int i = 0; i < gradient.length; i++) {
            gradient[i] = lerpArgb(FILL_GRADIENT[i], FILL_GRADIENT_FULL[i], colorProgress);
        }

        // 黑底 + 细边 + 渐变填充
        g.fill(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, BACKGROUND_COLOR);
        g.fill(barX, barY, barX + BAR_WIDTH, barY + 1, BORDER_COLOR);
        g.fill(barX, barY + BAR_HEIGHT - 1, barX + BAR_WIDTH, barY + BAR_HEIGHT, BORDER_COLOR);

        if (fillWidth > 0) {
            int layerH = 2;
            for (int i = 0; i < gradient.length; i++) {
                int y1 = barY + i * layerH;
                int y2 = Math.min(barY + BAR_HEIGHT, y1 + layerH);
                if (y1 < y2) g.fill(barX, y1, barX + fillWidth, y2, gradient[i]);
            }
        }

        // 25/50/75% 刻度
        if (maxEnergy > 0) {
            for (int i = 1; i < 4; i++) {
                // The ticks fall at 40, 80 and 120 px and split the bar width, not the energy.
                // Because the fill uses a square root, 25% energy reaches the middle tick.
                int tickX = barX + (int)((long) BAR_WIDTH * i / 4L);
                g.fill(tickX, barY, tickX + 1, barY + BAR_HEIGHT, TICK_COLOR);
            }
        }

        // 能量文字（默认字体，红 → 金随能量）
        Component text = Component.translatable(
                "hud.zombies_everywhere.corruption_star_energy", energy, maxEnergy
        ).withStyle(Style.EMPTY.withColor(lerpRgb(TEXT_COLOR_LOW, TEXT_COLOR_HIGH, colorProgress)));
        // Centered on the screen using the width of the fully built label.
        int textX = g.guiWidth() / 2 - Minecraft.getInstance().font.width(text) / 2;
        // 文字顶距条底 3px
        int textY = BAR_Y + BAR_HEIGHT + 3;
        g.drawString(Minecraft.getInstance().font, text, textX, textY, 0xFFFFFFFF);
    }

    /**
     * Linear blend per channel, truncated to an integer; t = 0 gives c1 and t = 1 gives c2. For
     * the top layer's red channel at t = 0.5, 0xF2 to 0xFF gives 242 + 6.5, which truncates to
     * 248.
     */
    private static int lerpArgb(int c1, int c2, float t) {
        int a = (int)(((c1 >>> 24) & 0xFF) + (((c2 >>> 24) & 0xFF) - ((c1 >>> 24) & 0xFF)) * t);
        int r = (int)(((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int)(((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int)((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The same per-channel blend without alpha; the result is an RGB value for the label's style
     * color.
     */
    private static int lerpRgb(int c1, int c2, float t) {
        int r = (int)(((c1 >> 16) & 0xFF) + (((c2 >> 16) & 0xFF) - ((c1 >> 16) & 0xFF)) * t);
        int g = (int)(((c1 >> 8) & 0xFF) + (((c2 >> 8) & 0xFF) - ((c1 >> 8) & 0xFF)) * t);
        int b = (int)((c1 & 0xFF) + ((c2 & 0xFF) - (c1 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
