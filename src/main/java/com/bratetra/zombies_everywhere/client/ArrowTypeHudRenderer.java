/*
 * Shows a short client HUD hint with the selected arrow type while a corrupted bow is in the main
 * hand. All state is static: each client tick compares the held item with a copy from the previous
 * tick, and a change from non-bow to bow calls triggerHint, which stores the type and starts a
 * 60-tick countdown that later ticks reduce by one. The render handler draws only while a bow is
 * still held and ticks remain, centred above the hotbar HUD and fading over the last 20 ticks. The
 * handlers run only once the class is registered on an event bus.
 */
package com.bratetra.zombies_everywhere.client;

import com.bratetra.zombies_everywhere.items.ArrowType;
import com.bratetra.zombies_everywhere.items.CorruptedBowItem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * 客户端 HUD：腐化弓拿在主手时，短暂显示当前选中的箭种。
 * <p>
 * 触发方式：
 * <ul>
 *   <li>切换到主手拿腐化弓的瞬间 → 显示一次当前选中的箭种</li>
 *   <li>外部调用 {@link #triggerHint(ArrowType)} → 直接显示给定箭种</li>
 * </ul>
 * 显示持续约 3 秒，最后 1 秒淡出。
 */
public class ArrowTypeHudRenderer {

    /** 提示显示时长（tick，20 tick = 1 秒） */
    private static final int HINT_DURATION_TICKS = 60;

    /** 淡出时长（tick） */
    private static final int FADE_TICKS = 20;

    /** 文字下方偏移（在 hotbar 文字行上方，避免与已有 HUD 紧贴） */
    private static final int OFFSET_Y = 6;

    /** 剩余显示 tick；> 0 表示正在显示 */
    private static int hintTicksRemaining = 0;

    /** 显示的箭种（每次触发时刷新） */
    private static ArrowType lastKnownType = ArrowType.NORMAL;

    /** 上一 tick 主手物品的副本，用于检测"切换物品时立刻显示" */
    private static ItemStack lastMainHandItem = ItemStack.EMPTY;

    /**
     * 直接显示给定箭种，并重置显示时长。
     */
    public static void triggerHint(ArrowType type) {
        // A new call replaces the type and restarts the full countdown even when a hint is already
        // showing.
        lastKnownType = type;
        hintTicksRemaining = HINT_DURATION_TICKS;
    }

    /**
     * 每 tick 检测"主手是否变成了腐化弓"，并在切换到腐化弓的瞬间触发一次显示。
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The player is null while no world is loaded, so both handlers do nothing then.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack mainHand = player.getMainHandItem();
        // Only the item class is compared, so moving between two corrupted bows or changing the
        // arrow type on the same bow does not retrigger; that relies on an external triggerHint
        // call.
        boolean isBow = mainHand.getItem() instanceof CorruptedBowItem;
        boolean wasBow = lastMainHandItem.getItem() instanceof CorruptedBowItem;

        // 从非弓 → 弓：显示当前选中的箭种
        if (isBow && !wasBow) {
            triggerHint(CorruptedBowItem.getSelectedArrowType(mainHand));
        }

        // Stored every tick, including non-bow items, and copied so that in-place changes to the
        // live stack cannot affect the next comparison.
        lastMainHandItem = mainHand.copy();

        // The decrement comes after any trigger, so a hint started this tick has 59 ticks left by
        // the first frame.
        if (hintTicksRemaining > 0) {
            hintTicksRemaining--;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;

        ItemStack mainHand = player.getMainHandItem();
        // Putting the bow away hides the hint at once while the countdown keeps running; switching
        // back triggers a new hint anyway.
        if (!(mainHand.getItem() instanceof CorruptedBowItem)) return;
        if (hintTicksRemaining <= 0) return;

        GuiGraphics gui = event.getGuiGraphics();
        int screenWidth = gui.guiWidth();
        int screenHeight = gui.guiHeight();

        // hotbar 上方已占用的高度：取 leftHeight/rightHeight 的较大者
        int heightAdj = Math.max(
                Minecraft.getInstance().gui.leftHeight,
                Minecraft.getInstance().gui.rightHeight
        );

        // The explosive arrow name is gold and every other type is white.
        Component text = Component.translatable(
                "hud.zombies_everywhere.arrow_type",
                Component.translatable(lastKnownType.getDisplayKey())
                        .withStyle(lastKnownType == ArrowType.EXPLOSIVE ? ChatFormatting.GOLD : ChatFormatting.WHITE)
        );

        // Centres the text horizontally by subtracting half its pixel width.
        int textX = screenWidth / 2 - Minecraft.getInstance().font.width(text) / 2;
        // Places the text one line height plus 6 pixels above the taller of the left and right HUD
        // stacks.
        int textY = screenHeight - heightAdj - Minecraft.getInstance().font.lineHeight - OFFSET_Y;

        // 末期淡出：剩余 tick 小于淡出窗口时按比例降 alpha
        int alpha = Math.min(255, hintTicksRemaining * 255 / FADE_TICKS);
        // Alpha is remaining*255/20 capped at 255: at 60 ticks it gives 765 and is capped to 255;
        // at 10 it gives 127; at 1 it gives 12. It goes in the top byte, above a white base.
        int color = (alpha << 24) | 0xFFFFFF;

        gui.drawString(Minecraft.getInstance().font, text, textX, textY, color);
    }
}
