/*
 * Keeps and draws a list of combat number rows on the client HUD, pinned to a right-edge anchor.
 * Each row shows an actor, a weapon icon, a target and a value. addEntries either merges each
 * incoming entry into a matching row or appends it to the waiting queue. Each client tick ages the
 * active rows, removes expired ones, moves waiting rows into free slots and eases each row's
 * vertical slot toward its place counted up from the newest row. The GUI render pass measures the
 * columns once across all active rows, then draws every row with its fade, crit scaling and
 * slide-in, followed by a backlog summary. A move key switches on a drag mode that frees the
 * cursor, sets the anchor from the mouse on every tick and saves the position on exit. All of this
 * state is static and is shared between the tick, render and ingestion paths.
 */
package com.bratetra.zombies_everywhere.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "zombies_everywhere")
public class CombatNumberHudRenderer {

    /** === 布局常量 === */
    private static final int LIFETIME_BASE = 32;
    /**
     * Lifetimes are counted in client ticks, because age grows by one on each tick. A new row gets
     * between LIFETIME_MIN and LIFETIME_BASE ticks, depending on the backlog when it is queued.
     */
    private static final int LIFETIME_MIN = 14;
    private static final int ROW_HEIGHT = 18;   // 相邻行纵向步进
    private static final int ICON_SIZE = 16;
    private static final int GAP = 2;           // 列间留白
    private static final int RIGHT_MARGIN = 4;  // 锚点 -> 卡片右缘基准
    private static final int PAD_RIGHT = 4;     // 数值列右侧留白
    private static final int MIN_VALUE_COLUMN = 22;     // 数值列最小宽(自适应地板)
    private static final int DEFAULT_FRAME_WIDTH = 90;  // 拖动预览框无行时的宽

    /** 半透明衬底条与入场滑动 */
    private static final int CARD_PAD_X = 4;            // 条在内容左侧外扩(像素)
    private static final int SLIDE_PX = 5;              // 新行入场水平滑动偏移
    private static final int SLIDE_TICKS = 3;           // 滑动动画帧数
    /**
     * The background card is split into this many vertical strips, and each strip is drawn darker
     * than the one on its left.
     */
    private static final int CARD_SEGMENTS = 6;
    private static final int COLOR_CARD = 0x101010;     // 衬底色,alpha 按段渐变
    private static final float ROW_SCALE = 1.0F;        // 行内文字缩放
    private static final float CRIT_EXTRA_SCALE = 1.18F;      // 暴击放大的峰值比例(1 = 不放大)
    private static final float ROW_SMOOTH = 0.30F;      // 行纵向位置平滑(每 tick 插值)

    /** 实体 key 的形态:[a-z0-9_.-]+:[a-z0-9_./-]+ —— 不符则按字面显示 */
    private static final Pattern ENTITY_KEY_PATTERN =
            Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    /** 标签文字色 */
    private static final int COLOR_LABEL = 0xD0D0D0;
    /** 拖动预览框(仅拖动模式可见) */
    private static final int COLOR_FRAME = 0xFFE0B400;
    private static final int COLOR_FRAME_FILL = 0x26000000;
    /** 所有文本采用 uniform 字体并加粗 */
    private static final ResourceLocation FONT_UNIFORM = ResourceLocation.withDefaultNamespace("uniform");
    /**
     * True while the player is placing the HUD with the mouse. Only toggleDragMode sets it, and
     * only exitDragMode clears it, which also saves the anchor.
     */
    private static boolean dragMode = false;

    /** ===== 运行时状态 ===== */
    private static final Deque<Row> waiting = new ArrayDeque<>();
    /**
     * Visible rows, oldest first; the last element is the newest and is drawn in the bottom slot.
     * Rows come in from the head of waiting in FIFO order.
     */
    private static final List<Row> active = new ArrayList<>();
    /**
     * Built lazily by healIcon() and shared by every heal row.
     */
    private static ItemStack healIcon;

    /**
     * Read from config on every call, so a changed row limit takes effect on the next tick.
     */
    private static int maxRows() { return Config.DAMAGE_NUMBER_HUD_ROWS.get(); }

    private static float opacity() { return Config.DAMAGE_NUMBER_HUD_OPACITY.get().floatValue(); }

    private CombatNumberHudRenderer() {}

    /** 当前可见行的各列宽度(紧贴文本 + 间隙,右缘固定,向左生长) */
    private record Layout(int actorColumn, int iconColumn, int targetColumn, int valueColumn) {
        /**
         * The sum of all columns, three gaps and both paddings. For example, actor 40, icon 16,
         * target 30 and value 22 give 4+40+2+16+2+30+2+22+4 = 122.
         */
        int cardWidth() {
            return CARD_PAD_X + actorColumn + GAP + iconColumn + GAP + targetColumn + GAP + valueColumn + PAD_RIGHT;
        }
    }

    /**
     * Takes the widest styled text per column across all active rows, so every row lines up on the
     * same column edges. The icon column is ICON_SIZE if any row has a non-empty icon, and 0
     * otherwise.
     */
    private static Layout measure(Font font) {
        int actor = 0;
        int target = 0;
        int value = MIN_VALUE_COLUMN;
        boolean anyIcon = false;
        for (Row row : active) {
            actor = Math.max(actor, font.width(actorSeq(row)));
            target = Math.max(target, font.width(targetSeq(row)));
            value = Math.max(value, font.width(valueSeq(row)));
            ItemStack icon = icon(row);
            if (icon != null && !icon.isEmpty()) {
                anyIcon = true;
            }
        }
        // 数值列定宽(≤0 走地板自适应 MIN_VALUE_COLUMN,此时 value 已为上面算出的 ≥地板)
        int configured = Config.DAMAGE_NUMBER_HUD_VALUE_WIDTH.get();
        // A positive configured width replaces the measured value column outright, even when it is
        // narrower than the text.
        if (configured > 0) {
            value = configured;
        }
        return new Layout(actor, anyIcon ? ICON_SIZE : 0, target, value);
    }

    /** === 数据摄取:启用时才进队;积压越多,新条目生命期越短 === */
    public static void addEntries(List<CombatNumberPayload.Entry> entries) {
        if (entries.isEmpty()) {
            return;
        }
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) {
            return;
        }
        // Called for every non-empty batch while the feature is enabled, even when every entry
        // merges into an existing row.
        CombatDisplayState.onHudData();
        // 相同条目聚合:优先并入仍在显示的行,其次并入等候队,并重置寿命,否则作为新行
        int slots = maxRows();
        for (CombatNumberPayload.Entry entry : entries) {
            // A merged entry does not grow the queue, so only new rows count toward the backlog.
            if (mergeInto(entry)) {
                continue;
            }
            int ahead = active.size() + waiting.size() + 1;
            // ahead is the position this row will take among all rows. With 5 slots, 3 active and
            // 4 waiting, ahead = 8 and life = 32 - 6 = 26. When ahead is within the slot count,
            // the result goes above 32 and is clamped to 32; a deep backlog bottoms out at 14.
            int life = LIFETIME_BASE - (ahead - slots) * 2;
            waiting.addLast(new Row(entry, Math.max(LIFETIME_MIN, Math.min(life, LIFETIME_BASE))));
        }
    }

    /** 清空全部显示并退出拖动模式 */
    public static void clearAll() {
        active.clear();
        waiting.clear();
        exitDragMode();
    }

    /** 并入既有行:命中则累加伤害/次数、重置寿命并移到所在队列末尾,返回是否并入 */
    private static boolean mergeInto(CombatNumberPayload.Entry entry) {
        // Active rows are searched first, so a visible row wins over an equal row still waiting.
        // The row keeps its final lifetime, but age goes back to 0 so the full lifetime runs
        // again. fresh is cleared so the slide-in does not replay.
        Row target = findMatch(active, entry);
        if (target == null) {
            target = findMatch(waiting, entry);
        }
        if (target == null) {
            return false;
        }
        target.amount += entry.amount();
        target.count += entry.count();
        target.age = 0;
        target.fresh = false;
        // remove returns false when the row is not in active, which means it came from waiting.
        if (active.remove(target)) {
            active.add(target); // 续命视同新入:沉底
        } else {
            waiting.remove(target); // 等候行移至队尾
            waiting.addLast(target);
        }
        return true;
    }

    /**
     * Returns the first matching row in iteration order, or null when none matches.
     */
    private static Row findMatch(Iterable<Row> rows, CombatNumberPayload.Entry entry) {
        for (Row row : rows) {
            if (row.matches(entry)) {
                return row;
            }
        }
        return null;
    }

    /** === Tick:拖动键 + 过期 + 出队 + 行位置插值 === */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Key clicks are consumed even while the HUD is inactive, so they cannot pile up and
        // toggle drag mode later.
        boolean hudActive = CombatDisplayState.hudActive();
        while (ModKeyBindings.COMBAT_HUD_MOVE.consumeClick()) {
            if (!hudActive) {
                continue;
            }
            toggleDragMode();
        }
        // Opening any screen ends drag mode, which saves the anchor and leaves the mouse to the
        // screen.
        if (dragMode && Minecraft.getInstance().screen != null) {
            exitDragMode();
        }
        if (!hudActive) {
            // HUD 已不活跃:清掉残留显示与队列;若拖动框正开着也一并收掉(保存位置)
            if (!active.isEmpty() || !waiting.isEmpty() || dragMode) {
                // Returns before the aging step, so no rows age or get promoted while inactive.
                clearAll();
            }
            return;
        }
        // 老化与过期
        var it = active.iterator();
        while (it.hasNext()) {
            Row row = it.next();
            row.age++;
            // A row with lifetime 32 is seen for ages 1 through 31 and removed on the tick its age
            // reaches 32.
            if (row.age >= row.lifetime) {
                it.remove();
            }
        }

        // 入场:从等候队按顺序补位新行
        while (active.size() < maxRows() && !waiting.isEmpty()) {
            active.add(waiting.removeFirst());
        }

        // 行纵向位置向目标槽平滑插值(新行由 0.0 向上滑入,老行无缝上移),
        // 同时维持"最新在最下"的映射:idx 0(最新)→ 底行 0,逐行向上
        for (int i = active.size() - 1, idx = 0; i >= 0; i--, idx++) {
            Row row = active.get(i);
            row.row += (float) (idx - row.row) * ROW_SMOOTH;
            if (Math.abs((float) idx - row.row) < 0.01F) {
                row.row = (float) idx;
            }
        }

        if (dragMode) {
            updateDragPosition();
        }
    }

    /**
     * Will not turn on while a screen is open. Releasing the mouse frees the cursor so
     * updateDragPosition can follow it.
     */
    private static void toggleDragMode() {
        Minecraft mc = Minecraft.getInstance();
        if (dragMode) {
            exitDragMode();
            return;
        }
        if (mc.screen != null) {
            return;
        }
        dragMode = true;
        mc.mouseHandler.releaseMouse();
    }

    /**
     * Does nothing outside drag mode, so repeated calls do not save again. The mouse is grabbed
     * back only when no screen is open and it is not already grabbed.
     */
    private static void exitDragMode() {
        if (!dragMode) {
            return;
        }
        dragMode = false;
        CombatHudPositionConfig.save();
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen == null && !mc.mouseHandler.isMouseGrabbed()) {
            mc.mouseHandler.grabMouse();
        }
    }

    /**
     * Mouse position and screen size are both in window pixels, so the anchor is a fraction that
     * does not depend on GUI scale. For example, x = 960 on a 1920-wide window gives 0.5.
     * Math.max(1, ...) keeps the division away from zero.
     */
    private static void updateDragPosition() {
        Minecraft mc = Minecraft.getInstance();
        Window window = mc.getWindow();
        if (window == null) {
            return;
        }

        double width = Math.max(1, window.getScreenWidth());
        double height = Math.max(1, window.getScreenHeight());
        // anchor 为鼠标位置占窗口宽/高的分数 [0..1]
        CombatHudPositionConfig.setAnchor(
                mc.mouseHandler.xpos() / width,
                mc.mouseHandler.ypos() / height);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel().isClientSide()) {
            // Only client-side level unloads reset CombatDisplayState.
            CombatDisplayState.reset();
        }
    }

    /** === 渲染(POST GUI,原版 overlay 之上) === */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        GuiGraphics gui = event.getGuiGraphics();
        // The drag frame is drawn even when there are no rows to show.
        if (dragMode) {
            drawDragFrame(gui, mc.font);
        }
        if (active.isEmpty()) {
            return;
        }
        // Refreshed before renderRow reads the crit, heal and normal colors.
        CombatColors.refresh();
        // The anchor fractions are turned into GUI coordinates. For example, a GUI width of 480
        // and anchorX 0.9 give 432, so baseRight is 428.
        int anchorX = Math.round((float) gui.guiWidth() * (float) CombatHudPositionConfig.anchorX());
        int baseRight = anchorX - RIGHT_MARGIN; // 右缘固定基准
        int baseY = Math.round((float) gui.guiHeight() * (float) CombatHudPositionConfig.anchorY());

        // Measured once per frame, so all rows share the same column edges.
        Layout layout = measure(mc.font);
        // 从最新到最旧遍历;各行纵向位置由 row.row 决定,最新一行垫底贴 baseY
        for (int i = active.size() - 1; i >= 0; i--) {
            renderRow(gui, mc.font, baseRight, baseY, active.get(i), layout);
        }
        // 有积压时在最新行下方显示溢出摘要
        drawOverflow(gui, mc.font, baseRight, baseY);
    }

    /**
     * After the translate, baseRight is x = 0 and every column sits at a negative x.
     */
    private static void renderRow(GuiGraphics gui, Font font, int baseRight, int baseY,
                                  Row row, Layout layout) {
        // 从左到右:攻击方 → 武器图标 → 目标 → 数值;右缘钉在 baseRight,各列向左排布
        FormattedCharSequence actor = actorSeq(row);
        FormattedCharSequence target = targetSeq(row);
        FormattedCharSequence value = valueSeq(row);
        // kind 1 is a crit and kind 2 is a heal. Any other kind, including 3, which targetSeq
        // treats as self, uses the normal color.
        int typeColor = switch (row.kind) {
            case 1 -> CombatColors.crit();   // 暴击
            case 2 -> CombatColors.heal();   // 恢复
            default -> CombatColors.normal();
        };

        ItemStack icon = icon(row);
        boolean hasIcon = icon != null && !icon.isEmpty();
        int valueWidth = font.width(value); // 数值右缘恒钉在列右侧

        // Fade-in: age 0 gives 0.5 of the opacity and age 1 gives 0.75. Fade-out: with lifetime
        // 32, fadeStart is 22, so age 27 gives 5/10 = 0.5. With lifetime 14, fadeStart is 10. The
        // divisor is always at least 4.
        float eff = opacity();
        if (row.age < 2) {
            eff *= 0.5F + 0.5F * (row.age / 2.0F); // 新入场快速淡入
        }
        int fadeStart = row.lifetime - Math.min(10, row.lifetime / 3);
        if (row.age > fadeStart) {
            eff *= (float) (row.lifetime - row.age) / (row.lifetime - fadeStart); // 末段淡出
        }
        eff = Mth.clamp(eff, 0F, 1F);
        int a = Math.round(eff * 255F);
        // The alpha goes in the top byte, and the type color supplies only RGB.
        int numColor = (a << 24) | (typeColor & 0xFFFFFF);
        int textColor = (a << 24) | COLOR_LABEL;

        // 暴击:前 4 tick 二次缓出放大到 CRIT_EXTRA_SCALE 并保持
        float s = ROW_SCALE;
        if (row.kind == 1) {
            // Quadratic ease-out over 4 ticks. Age 0 gives scale 1.0, age 2 gives 1 + 0.18 × 0.75
            // = 1.135, and age 4 onward holds 1.18. The scale is applied about the row origin, so
            // the row grows leftward and downward.
            float t = Math.min(1F, row.age / 4F);
            s *= 1F + (CRIT_EXTRA_SCALE - 1F) * (1F - (1F - t) * (1F - t));
        }

        int cardLeft = -layout.cardWidth();
        // The value is right-aligned: its right edge always sits at -RIGHT_MARGIN, whatever its
        // width. The other columns sit at fixed offsets from the layout.
        int valueX = -RIGHT_MARGIN - valueWidth;
        int targetX = -RIGHT_MARGIN - layout.valueColumn() - GAP - layout.targetColumn();
        int iconX = targetX - GAP - layout.iconColumn();
        int actorX = iconX - GAP - layout.actorColumn();
        // Each slot is ROW_HEIGHT pixels above the one below it. For example, row.row 1.5 puts the
        // row 27 pixels above baseY.
        int rowY = Math.round(baseY - row.row * ROW_HEIGHT); // 插值后的槽位,逐帧平滑
        // Only rows that have never merged slide in from the right: 5 px at age 0, then 3, then 1,
        // then none. The integer division is what gives 10/3 = 3 and 5/3 = 1.
        int slide = row.fresh && row.age < SLIDE_TICKS ? (SLIDE_TICKS - row.age) * SLIDE_PX / SLIDE_TICKS : 0;

        PoseStack pose = gui.pose();
        pose.pushPose();
        pose.translate(baseRight + slide, rowY, 0);
        pose.scale(s, s, 1F);
        // 行内衬底受配置开关控制
        if (Config.DAMAGE_NUMBER_HUD_CARD.get()) {
            // The card covers a 16-pixel band whose bottom is the text line's bottom, the same
            // band the icon fills.
            drawCard(gui, cardLeft, font.lineHeight - ICON_SIZE, 0, font.lineHeight, typeColor, a);
        }
        gui.drawString(font, actor, actorX, 0, textColor, true);
        if (hasIcon) {
            gui.renderItem(icon, iconX, font.lineHeight - ICON_SIZE);
        }
        gui.drawString(font, target, targetX, 0, textColor, true);
        gui.drawString(font, value, valueX, 0, numColor, true);
        pose.popPose();
    }

    /** 分段画行内衬底 */
    private static void drawCard(GuiGraphics gui, int x1, int y1, int x2, int y2,
                                    int color, int a) {
        // Integer division keeps the segment edges exactly covering x1..x2. The alpha is a × (s+1)
        // / 18, so with a = 255 it runs from 14 in the first segment to 85 in the last.
        int width = x2 - x1;
        for (int s = 0; s < CARD_SEGMENTS; s++) {
            int segLeft = x1 + width * s / CARD_SEGMENTS;
            int segRight = x1 + width * (s + 1) / CARD_SEGMENTS;
            if (segRight <= segLeft) {
                continue;
            }
            // 自左向右逐段加深
            int mask = (a * (s + 1) / (CARD_SEGMENTS * 3)) << 24;
            gui.fill(segLeft, y1, segRight, y2, mask | COLOR_CARD);
        }
        // 左侧类型色竖线,alpha 为行 alpha 的 4/5
        gui.fill(x1, y1, x1 + 2, y2, (a * 4 / 5) << 24 | (color & 0xFFFFFF));
    }

    /** 有积压时贴最新行下方的积压摘要(无积压不绘制) */
    private static void drawOverflow(GuiGraphics gui, Font font, int baseRight, int baseY) {
        // Shows the number of queued rows not yet displayed, at 70% of the configured opacity.
        int backlog = waiting.size();
        if (backlog <= 0) {
            return;
        }
        FormattedCharSequence line = styled(Component.translatable(
                "hud.zombies_everywhere.combat.overflow", backlog));
        int a = Math.round(255 * opacity() * 0.7F);
        // Right-aligned to the same right edge as the value column, and placed one ROW_HEIGHT
        // below the newest row.
        int x = baseRight - RIGHT_MARGIN - font.width(line);
        gui.drawString(font, line, x, baseY + ROW_HEIGHT - font.lineHeight + 1,
                a << 24 | COLOR_LABEL, true);
    }

    /** 拖动预览框:右缘对齐 CombatHudPositionConfig.anchorX,底部贴 anchorY */
    private static void drawDragFrame(GuiGraphics gui, Font font) {
        int guiWidth = gui.guiWidth();
        int guiHeight = gui.guiHeight();
        // 与 onRenderGui 同一落位,预览框与实际 HUD 像素对齐
        int anchorX0 = Math.round((float) guiWidth * (float) CombatHudPositionConfig.anchorX());
        int anchorY0 = Math.round((float) guiHeight * (float) CombatHudPositionConfig.anchorY());
        int visibleRows = 0;
        // The highest current slot, rounded up, so the frame stretches over rows that are still
        // sliding up. The newest row sits at slot 0.
        for (Row row : active) {
            visibleRows = Math.max(visibleRows, (int) Math.ceil(row.row));
        }
        // With no rows there is nothing to measure, so the frame falls back to
        // DEFAULT_FRAME_WIDTH.
        int cardWidth = active.isEmpty() ? DEFAULT_FRAME_WIDTH : measure(font).cardWidth();
        float scaledHeight = ROW_HEIGHT * ROW_SCALE * 1.0F;
        // 宽/高按当前行数自适应,空队列退化到默认宽单层;夹取只防溢出屏外
        int x0 = Math.max(0, anchorX0 - Math.round(cardWidth * ROW_SCALE) - 10);
        int fy0 = Math.max(0, Math.round(anchorY0 - visibleRows * scaledHeight - 7F));
        int fy1 = Math.min(guiHeight, anchorY0 + 9);
        // 预览框线
        gui.fill(x0, fy0, anchorX0, fy0 + 1, COLOR_FRAME);
        gui.fill(x0, fy1 - 1, anchorX0, fy1, COLOR_FRAME);
        gui.fill(x0, fy0, x0 + 1, fy1, COLOR_FRAME);
        gui.fill(anchorX0 - 1, fy0, anchorX0, fy1, COLOR_FRAME);
        gui.fill(x0, fy0, anchorX0, fy1, COLOR_FRAME_FILL);
        // 锚点十字标记
        gui.fill(anchorX0 - 7, anchorY0 - 1, anchorX0 - 1, anchorY0 + 1, COLOR_FRAME);
        gui.fill(anchorX0 - 1, anchorY0 - 7, anchorX0 + 1, anchorY0 + 7, COLOR_FRAME);
        Component hint = Component.translatable("hud.zombies_everywhere.combat.move_hint",
                ModKeyBindings.COMBAT_HUD_MOVE.getTranslatedKeyMessage());
        // The hint is drawn at the bottom-left and names the key currently bound to the move
        // action.
        gui.drawString(font, hint, 4, guiHeight - font.lineHeight - 6, 0xFFFFFFFF, true);
    }

    /** === 段内容构造 === */
    private static FormattedCharSequence actorSeq(Row row) {
        // Heal rows, and rows with an empty actor label, show the translated heal label instead of
        // an actor.
        return styled(row.kind == 2 || row.actorLabel.isEmpty()
                ? Component.translatable("hud.zombies_everywhere.combat.heal")
                : entityOrLiteral(row.actorLabel));
    }

    private static FormattedCharSequence targetSeq(Row row) {
        // kind 3 wraps the target name in the self_suffix translation.
        return styled(row.kind == 3
                ? Component.translatable("hud.zombies_everywhere.combat.self_suffix",
                        entityOrLiteral(row.targetKey))
                : entityOrLiteral(row.targetKey));
    }

    private static FormattedCharSequence valueSeq(Row row) {
        String sign = row.kind == 2 ? "+" : "";
        // Whole amounts print with no decimals, so 6.0 prints "6", and other amounts get one
        // decimal place. For example, a crit of 12 with count 3 reads "12! x3", and a heal of 4
        // reads "+4".
        String dmg = row.amount == (int) row.amount
                ? String.valueOf((int) row.amount)
                : String.format("%.1f", row.amount);
        String crit = row.kind == 1 ? "!" : "";
        String mult = row.count > 1 ? " x" + row.count : "";
        return styled(Component.literal(sign + dmg + crit + mult));
    }

    /**
     * A key such as minecraft:zombie becomes entity.minecraft.zombie and is translated if that
     * entry exists. Otherwise, or when the string does not match the key pattern, the raw text is
     * shown.
     */
    private static MutableComponent entityOrLiteral(String key) {
        if (!ENTITY_KEY_PATTERN.matcher(key).matches()) {
            return Component.literal(key); // 非 key 形态的字符串直接显示
        }
        String name = "entity." + key.replace(':', '.');
        return I18n.exists(name) ? Component.translatable(name) : Component.literal(key);
    }

    private static ItemStack icon(Row row) {
        // Heal rows always show the potion; other rows use the weapon stack, and a null or empty
        // stack draws no icon.
        return row.kind == 2 ? healIcon() : row.weapon;
    }

    private static ItemStack healIcon() {
        if (healIcon == null) {
            healIcon = PotionContents.createItemStack(Items.POTION, Potions.HEALING);
        }
        return healIcon;
    }

    private static FormattedCharSequence styled(MutableComponent component) {
        // Measuring and drawing both go through this same style, so the column widths match the
        // drawn text.
        return component.withStyle(style -> style.withFont(FONT_UNIFORM).withBold(true)).getVisualOrderText();
    }

    /** === 单行伤害条目 === */
    private static final class Row {
        final int kind;
        final String actorLabel;
        final String targetKey;
        final ItemStack weapon;
        final int lifetime;
        float amount;
        int count;
        int age;
        float row;          // 纵向槽位(渲染用),每 tick 向目标槽插值
        boolean fresh = true;

        Row(CombatNumberPayload.Entry entry, int lifetime) {
            this.kind = entry.kind();
            this.actorLabel = entry.actorLabel();
            this.targetKey = entry.targetKey();
            this.weapon = entry.weaponStack();
            this.lifetime = lifetime;
            this.amount = entry.amount();
            this.count = entry.count();
        }

        /** 聚合键:同类型 + 目标 + 攻击方标签 + 武器物品(比较 Item,不比 ItemStack 实例) */
        boolean matches(CombatNumberPayload.Entry entry) {
            if (this.kind != entry.kind()) {
                return false;
            }
            if (!this.targetKey.equals(entry.targetKey())) {
                return false;
            }
            if (!this.actorLabel.equals(entry.actorLabel())) {
                return false;
            }
            Item w1 = this.weapon == null ? null : this.weapon.getItem();
            Item w2 = entry.weaponStack() == null ? null : entry.weaponStack().getItem();
            return w1 == w2;
        }
    }
}
