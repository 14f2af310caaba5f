/*
 * Keeps a client-side list of floating damage and heal numbers, ages them once per client tick and
 * draws them once per frame after entities. Numbers arrive through addDamageNumber, addHealNumber
 * or addBatch, and all of them end in addNumber, which gives each entry a random drift and tilt
 * and drops the oldest entries past a cap that depends on FPS. onClientTick advances each entry's
 * age and removes expired ones. onRenderLevel filters entries by camera distance and frustum, then
 * calls renderNumber, which builds position, rotation, scale, color and alpha from age plus
 * partial tick. The only shared state is the static entries list.
 */
package com.bratetra.zombies_everywhere.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.network.DamageNumberBatchPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * 伤害数字渲染器：在实体位置渲染伤害/治疗数字，向上飘起并快速淡出。
 *
 * 动画档位由 {@code DAMAGE_NUMBER_ANIMATION} 控制：OFF 关闭全部动画；
 * STANDARD 做上浮、水平漂移、弹出缩放、数字滚动、淡出缩小与变亮；
 * RICH 在其上叠加暴击晃动、倾斜、按数值放大、暴击放大与治疗脉动。
 */
@EventBusSubscriber(modid = "zombies_everywhere", value = Dist.CLIENT)
public class DamageNumberRenderer {
    /**
     * Cap used while FPS is at or above LOW_FPS; trimming removes from index 0, so the oldest
     * numbers go first.
     */
    private static final int MAX_ENTRIES = 200;
    /// FPS 低于此值时收紧条目上限
    private static final int LOW_FPS = 45;
    /**
     * Cap used by addNumber when getFps() is below LOW_FPS, checked at each insertion.
     */
    private static final int MAX_ENTRIES_LOW_FPS = 80;

    /// 上浮高度（世界单位）
    private static final double RISE_HEIGHT = 1.15;

    private static final int LIFETIME_DAMAGE = 35; // 伤害 (ticks)
    private static final int LIFETIME_HEAL = 30; // 治疗 (ticks)
    /**
     * The last FADE_TICKS of a lifetime form the fade window; for example, a damage number (35
     * ticks) starts fading at t = 26.
     */
    private static final int FADE_TICKS = 9; // 淡出窗口
    private static final float POP_TICKS = 4.0f; // 入场弹出时长
    private static final float COUNTUP_TICKS = 4.0f; // 数字滚动时长
    private static final double DRIFT_RANGE = 0.24; // 水平漂移幅度
    private static final float MAX_TILT_DEGREES = 7.0f; // 最大倾角
    private static final double DISSIPATE_RISE = 0.28; // 消散时额外上升
    private static final float DISSIPATE_SHRINK = 0.28f; // 消散时额外缩小
    private static final float DISSIPATE_BRIGHTEN = 0.45f; // 淡出时颜色渐亮
    private static final float BASE_SCALE = 0.033f; // 伤害数字基础缩放
    private static final float HEAL_SCALE = 0.036f;
    /**
     * Denominator for amountScale, chosen so that an amount of 50 gives log10(51) / log10(51) = 1,
     * the full enlargement.
     */
    private static final double LOG10_AMOUNT_MAX = Math.log10(51.0);
    /// 渲染剔除距离
    private static final double SKIP_RANGE = 48.0;
    /// 数字使用原版 uniform 字体
    private static final ResourceLocation FONT_DAMAGE = ResourceLocation.withDefaultNamespace("uniform");
    /**
     * Shared source for horizontal drift and tilt, one draw each per new entry.
     */
    private static final Random RANDOM = new Random();

    /**
     * Ordered by insertion, so index 0 is always the oldest entry; tick, render and add all read
     * or change this list.
     */
    private static final List<DamageEntry> entries = new ArrayList<>();

    /**
     * Damage numbers go through addNumber with heal = false, so they get random drift and their
     * lifetime is LIFETIME_DAMAGE.
     */
    public static void addDamageNumber(double x, double y, double z, float damage, boolean isCrit) {
        addNumber(x, y, z, damage, isCrit, false);
    }

    /**
     * Heal numbers are never crits and, in addNumber, get no horizontal drift.
     */
    public static void addHealNumber(double x, double y, double z, float amount) {
        addNumber(x, y, z, amount, false, true);
    }

    public static void clearAll() {
        entries.clear();
    }

    /**
     * Decodes a server batch: each entry's position is a fixed-point offset from the packet's
     * reference point.
     */
    public static void addBatch(DamageNumberBatchPacket packet) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) {return;}

        // Called once per batch when numbers are enabled, before any entry is filtered, even if
        // every entry is later skipped.
        CombatDisplayState.onWorldData();

        Minecraft mc = Minecraft.getInstance();
        // Without a player, distances are measured from x = 0, z = 0.
        double px = mc.player != null ? mc.player.getX() : 0;
        double pz = mc.player != null ? mc.player.getZ() : 0;
        // 跳过与玩家水平距离超过 64 格的数字
        double rangeSq = 64.0 * 64.0;

        for (var e : packet.entries()) {
            double x = DamageNumberBatchPacket.fromFixedOffset(packet.refX(), e.dx());
            double y = DamageNumberBatchPacket.fromFixedOffset(packet.refY(), e.dy());
            double z = DamageNumberBatchPacket.fromFixedOffset(packet.refZ(), e.dz());
            double ddx = x - px;
            double ddz = z - pz;
            // Only horizontal distance counts; for example, dx = 50 and dz = 45 gives 4525 > 4096,
            // so the entry is dropped whatever its height.
            if (ddx * ddx + ddz * ddz > rangeSq) continue;
            addNumber(x, y, z, e.damage(), e.isCrit(), e.isHeal());
        }
    }

    private static void addNumber(double x, double y, double z, float amount, boolean isCrit, boolean isHeal) {
        // Checked again here because the public single-number methods call this directly.
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) {return;}
        // Drift lies in [-0.24, 0.24); tilt is drawn the same way in [-7, 7) degrees.
        double driftX = isHeal ? 0.0 : (RANDOM.nextDouble() - 0.5) * 2.0 * DRIFT_RANGE;
        entries.add(new DamageEntry(x, y, z, amount, isCrit, isHeal, driftX,
                (float) ((RANDOM.nextDouble() - 0.5) * 2.0 * MAX_TILT_DEGREES)));
        // If FPS has fallen, one insertion can trim the list from 200 down to 80 at once.
        int max = Minecraft.getInstance().getFps() < LOW_FPS ? MAX_ENTRIES_LOW_FPS : MAX_ENTRIES;
        while (entries.size() > max) {
            entries.remove(0);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Skips creating an iterator on the common idle frame.
        if (entries.isEmpty()) {return;}
        Iterator<DamageEntry> it = entries.iterator();
        while (it.hasNext()) {
            DamageEntry e = it.next();
            e.age++;
            // Removal at age == lifetime means the renderer sees age at most lifetime - 1, so t
            // stays at or below lifetime and progress never exceeds 1.
            if (e.age >= e.lifetime) {it.remove();}
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for several stages; drawing only at AFTER_ENTITIES keeps it to one pass
        // per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {return;}
        if (entries.isEmpty()) {return;}
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) {return;}

        Config.DamageNumberAnimation level = Config.DAMAGE_NUMBER_ANIMATION.get();

        Minecraft mc = Minecraft.getInstance();
        Camera camera = event.getCamera();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        // Fraction of the current tick, so the animation moves smoothly between the 20 Hz age
        // steps.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);

        // 每帧只刷新一次调色板
        CombatColors.refresh();

        Frustum frustum = event.getFrustum();

        double camX = camera.getPosition().x, camY = camera.getPosition().y, camZ = camera.getPosition().z;
        // 跳过距相机超过 48 格的数字
        final double SKIP_RANGE_SQ = 48.0 * 48.0;
        for (DamageEntry entry : entries) {
            // 先做廉价的距离筛选
            double ddx = entry.x - camX, ddy = entry.y - camY, ddz = entry.z - camZ;
            // Compares squared distance against 48² to avoid a square root; the camera check is a
            // full 3D sphere, unlike the horizontal check in addBatch.
            if (ddx * ddx + ddy * ddy + ddz * ddz > SKIP_RANGE_SQ) continue;
            // 视锥剔除使用固定的 cullBox，不受漂移和晃动影响
            if (!frustum.isVisible(entry.cullBox)) continue;
            // Numbers whose bounding box is off screen are skipped before any pose or text work.
            renderNumber(poseStack, camera, buffer, mc.font, entry, partialTick, level);
        }
        // Flushes every text quad queued by drawInBatch in this loop; it must run after the loop
        // or the queued text is not drawn in this pass.
        buffer.endBatch();
    }

    private static void renderNumber(PoseStack poseStack, Camera camera, MultiBufferSource.BufferSource buffer, Font font, DamageEntry entry, float partialTick, Config.DamageNumberAnimation level) {
        boolean animated = level != Config.DamageNumberAnimation.OFF;
        boolean rich = level == Config.DamageNumberAnimation.RICH;
        // Age in fractional ticks; all easing below is driven by t.
        float t = (entry.age + partialTick);
        float progress = Math.min(1.0f, t / entry.lifetime);
        // Ticks left to live; it becomes small only near the end, which drives fade and alpha.
        float exitWindow = entry.lifetime - t;

        // fade stays 0 until the last 9 ticks and then climbs to 1; for example, with lifetime 35
        // and t = 31, exitWindow = 4 and fade ≈ 0.56.
        float fade = 1.0f - clamp01(exitWindow / FADE_TICKS);

        // 基础上浮 + 淡出时额外上升
        double rise = 0.0;
        if (animated) {
            // Heal numbers rise 15% higher: at progress 1 that is 1.15 × 1.15 ≈ 1.32 blocks.
            double popRise = RISE_HEIGHT * easeOutCubic(progress) * (entry.heal ? 1.15 : 1.0);
            // Squaring fade keeps the extra rise small at the start of the fade and faster at the
            // end.
            double dissipateRise = DISSIPATE_RISE * fade * fade;
            rise = popRise + dissipateRise;
        }
        // 水平漂移
        double driftX = animated ? entry.driftX * progress : 0.0;

        // 暴击时随时间衰减的横向晃动
        double impactWobble = 0.0;
        if (rich && entry.crit) {
            // Sideways shake of up to 0.05 blocks that decays linearly to zero over the lifetime.
            impactWobble = Math.sin(t * 1.9) * 0.05 * (1.0 - progress);
        }

        // Position is made relative to the camera before translating the pose.
        double dx = entry.x + driftX + impactWobble - camera.getPosition().x;
        double dy = entry.y + rise - camera.getPosition().y;
        double dz = entry.z - camera.getPosition().z;

        poseStack.pushPose();
        poseStack.translate(dx, dy, dz);
        // 朝向相机
        poseStack.mulPose(new Quaternionf().rotationYXZ(-(camera.getYRot() - 180) * 0.017453292F, -camera.getXRot() * 0.017453292F, 0));
        // Adds a half turn about Y after the camera-facing rotation; together with the negative
        // scale below, this sets the final orientation of the text.
        poseStack.last().pose().rotate((float) Math.PI, 0, 1, 0);
        // 倾斜随进度回正
        if (rich && entry.tiltDeg != 0) {
            // The tilt angle shrinks linearly to 0 as progress reaches 1.
            poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(entry.tiltDeg * (1.0f - progress))));
        }

        float scale = computeScale(entry, t, level, animated ? fade : 0);
        poseStack.scale(-scale, -scale, -scale);
        // 透明度在淡出窗口内平滑衰减
        float alpha = smoothstep(clamp01(exitWindow / FADE_TICKS));
        // Alpha is 1 before the fade window and eases to 0 inside it; for example, exitWindow 4.5
        // gives smoothstep(0.5) = 0.5, so a = 128.
        int a = Math.round(alpha * 255.0f);
        int color = gradientColor(entry, progress);
        // 淡出时颜色向白色过渡
        if (animated) {
            color = CombatColors.lerp(color, 0xFFFFFF, fade * DISSIPATE_BRIGHTEN);
        }
        // The color keeps only its RGB bits and the computed alpha goes into the top byte.
        int argb = (a << 24) | (color & 0xFFFFFF);

        int light = computeLight(entry.x, entry.y, entry.z);
        float displayAmount = entry.amount;
        // 入场数字滚动
        if (animated && t < COUNTUP_TICKS) {
            // Counts up over the first 4 ticks; for example, amount 10 at t = 2 shows 10 ×
            // easeOutCubic(0.5) = 8.75, formatted as "8.8".
            displayAmount = entry.amount * easeOutCubic(t / COUNTUP_TICKS);
        }
        Component displayText = Component.literal(formatDamage(displayAmount))
                .withStyle(s -> s.withFont(FONT_DAMAGE).withBold(true));
        FormattedCharSequence seq = displayText.getVisualOrderText();
        // Half of the text width, used as a negative x offset to center the text on the entity
        // point.
        float w = font.width(seq) * 0.5f;
        Matrix4f matrix = poseStack.last().pose();
        // 水平居中绘制
        // 透明度过低时不绘制，避免被字体渲染当作不透明
        if (a >= 4) {font.drawInBatch(seq, -w, 0, argb, true, matrix, buffer, Font.DisplayMode.NORMAL, 0, light);}
        // Restores the pose pushed at the start so the next entry starts from the camera pose.
        poseStack.popPose();
    }

    /// 字形缩放：基础 × 入场弹出 × 淡出收缩；RICH 档再乘以数值放大、暴击放大与治疗脉动。
    private static float computeScale(DamageEntry entry, float t, Config.DamageNumberAnimation level, float fade) {
        // With OFF, the scale stays at this base for the whole lifetime.
        float base = entry.heal ? HEAL_SCALE : BASE_SCALE;
        if (level == Config.DamageNumberAnimation.OFF) {return base;}
        // easeOutBack starts at 0 and overshoots; at t = 2, p = 0.5 gives about 1.09 before
        // settling to 1 at t = 4.
        float pop = easeOutBack(Math.min(1.0f, t / POP_TICKS));
        // Extra ramp from 0.85 at t = 0 to 1 at t = 1.2, which softens the first frame of the pop.
        pop = pop * (0.85f + 0.15f * Math.min(1.0f, t / 1.2f));
        if (level == Config.DamageNumberAnimation.RICH) {
            pop *= amountScale(entry.amount, entry.heal);
            if (entry.crit) {pop *= 1.15f;}
            if (entry.heal) {pop *= 1.0f + 0.05f * (float) Math.sin(t * 0.55);}
        }
        // At full fade the glyphs shrink to 72% of their size.
        pop *= (1.0f - DISSIPATE_SHRINK * fade);
        // The 0.05 floor matters at t = 0, where pop is 0 and the text would otherwise have zero
        // scale.
        return base * Math.max(0.05f, pop);
    }

    /// 按伤害数值放大：1 -> 1.0x，51 及以上 -> 1.45x。治疗不放大。
    private static float amountScale(float amount, boolean heal) {
        if (heal || amount <= 1.0f) {return 1.0f;}
        // log10(value+1) / log10(max+1)
        float v = (float) (Math.log10(1.0 + amount) / LOG10_AMOUNT_MAX);
        return 1.0f + 0.45f * Math.min(1.0f, v);
    }

    /// 颜色分类，优先级：治疗 > 暴击 > 普通。
    private static int gradientColor(DamageEntry entry, float progress) {
        if (entry.heal) {return entryGradient(CombatColors.heal(), progress);}
        else if (entry.crit) {return entryGradient(CombatColors.crit(), progress);}
        else {return entryGradient(CombatColors.normal(), progress);}
    }

    private static int entryGradient(int base, float progress) {
        int brightBase = CombatColors.brighten(base, 0.35f);
        // Starts from a brightened version of the category color and moves toward the base color
        // as progress goes from 0 to 1.
        return CombatColors.lerp(brightBase, base, progress);
    }

    /// 光照：DAMAGE_NUMBER_GLOW 开启或所在区块未加载时使用全亮度，否则取所在位置的光照。
    private static int computeLight(double x, double y, double z) {
        if (Config.DAMAGE_NUMBER_GLOW.get()) {
            return 0x00F0_00F0;
        }
        Minecraft mc = Minecraft.getInstance();
        // The full-bright fallback also covers a missing level, so the light lookup below always
        // has a level and a loaded chunk.
        if (mc.level == null) {return 0x00F0_00F0;}
        if (!mc.level.hasChunkAt(BlockPos.containing(x, y, z))) {
            return 0x00F0_00F0;
        }
        // Packed block and sky light at the number's spawn point, not at its drifted position.
        return LevelRenderer.getLightColor(mc.level, BlockPos.containing(x, y, z));
    }

    private static String formatDamage(float damage) {
        // Whole values print without a decimal, for example 7.0 prints "7"; other values are
        // rounded to one decimal, for example 7.25 prints "7.3".
        if (damage == (int) damage) {return String.valueOf((int) damage);}
        return String.format("%.1f", damage);
    }

    // ─── Easing ───
    private static float clamp01(float v) {return v < 0 ? 0 : (v > 1 ? 1 : v);}
    /**
     * Expects input already clamped to [0, 1]; it maps 0 to 0, 0.5 to 0.5 and 1 to 1.
     */
    private static float smoothstep(float v) {return v * v * (3 - 2 * v);}
    private static float easeOutCubic(float p) {float inv = 1 - p;return 1 - inv * inv * inv;}
    private static float easeOutBack(float p) {
        float c1 = 1.70158f, c3 = c1 + 1;
        float x = p - 1;
        return 1 + c3 * x * x * x + c1 * x * x;
    }

    /**
     * State of one number: position, amount and random offsets are fixed when it is created, and
     * only age changes afterwards.
     */
    private static final class DamageEntry {
        final double x, y, z;
        final float amount;
        final boolean crit;
        final boolean heal;
        final int lifetime;
        final double driftX;
        final float tiltDeg;
        /// 固定的视锥剔除包围盒，覆盖漂移与上浮范围
        final AABB cullBox;
        /**
         * Incremented only by onClientTick; the entry is removed when age reaches lifetime.
         */
        int age;

        DamageEntry(double x, double y, double z, float amount, boolean crit, boolean heal, double driftX, float tiltDeg) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.amount = amount;
            this.crit = crit;
            this.heal = heal;
            this.driftX = driftX;
            this.tiltDeg = tiltDeg;
            this.lifetime = heal ? LIFETIME_HEAL : LIFETIME_DAMAGE;
            // The horizontal padding covers the full drift plus 0.5, which also contains the 0.05
            // crit wobble.
            double padXZ = Math.abs(driftX) + 0.5;
            // The top, y + 2.0025, equals the largest rise (heal 1.3225 plus dissipate 0.28,
            // giving 1.6025) plus 0.4 above it, so the box never loses the number as it floats up.
            this.cullBox = new AABB(x - padXZ, y - 0.4, z - padXZ, x + padXZ, y + 2.0025, z + padXZ);
        }
    }
}
