/*
 * Lets zombies notice players beyond direct pursuit: spotting a player in view who stands in
 * bright block light while the zombie is out of sunlight, and walking toward the nearest recorded
 * sound. Both methods throttle themselves with per-slot countdowns in DimensionAIState,
 * decremented on each call, so they are meant to run once per tick per zombie; isExposedToSun
 * serves as the daylight gate for the light check.
 */
package com.bratetra.zombies_everywhere.ai.system.behavior;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.TargetSelector;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;

/**
 * 感知行为系统：基于光照的警觉、声音侦测。
 * 零状态、纯静态工具类。
 */
public final class SensoryBehaviorSystem {

    private SensoryBehaviorSystem() {}

    // ------------------------------------------------------------------
    // 常量
    // ------------------------------------------------------------------

    /** 光照警觉扫描间隔 */
    private static final int LIGHT_SCAN_INTERVAL = 60;
    /** 听觉检测间隔 */
    private static final int HEARING_CHECK_INTERVAL = 40;

    // ------------------------------------------------------------------
    // 公开 API
    // ------------------------------------------------------------------

    /**
     * 基于光照的警觉系统：不在阳光下的僵尸会发现处于明亮方块光照下的玩家。
     *
     * @return true 表示检测到玩家并设置了目标
     */
    public static boolean tryLightAwareness(
            DimensionAIState state, int i, BaseZombie zombie,
            ServerLevel level,
            Player[] playerRefs, double[] playerX, double[] playerZ,
            int playerCount) {

        // The pre-decrement means a slot at 0 scans immediately, then once every 60 calls; the
        // cooldown resets even when the scan finds nothing.
        if (--state.lightAwarenessCooldowns[i] > 0) {
            return false;
        }
        state.lightAwarenessCooldowns[i] = LIGHT_SCAN_INTERVAL;

        // 在阳光直射下不触发警觉
        if (isExposedToSun(zombie, level)) {
            return false;
        }

        double range = Config.LIGHT_AWARENESS_RANGE.get();
        double rangeSq = range * range;

        for (int p = 0; p < playerCount; p++) {
            double dx = state.posX[i] - playerX[p];
            double dz = state.posZ[i] - playerZ[p];
            // Range is measured horizontally only; the height difference is ignored.
            double distSq = dx * dx + dz * dz;
            if (distSq > rangeSq) {
                continue;
            }

            Player player = playerRefs[p];
            if (TargetSelector.isForbiddenTarget(player)) {
                continue;
            }

            BlockPos playerPos = player.blockPosition();
            int blockLight = level.getBrightness(LightLayer.BLOCK, playerPos);
            // Block light at the player's feet must be 8 or more; sky light doesn't count toward
            // it.
            if (blockLight <= 7) {
                continue;
            }

            // 有视线直达
            if (zombie.getSensing().hasLineOfSight(player)) {
                // The first qualifying player in array order with line of sight is chosen, not the
                // nearest.
                zombie.setTarget(player);
                return true;
            }
        }
        return false;
    }

    /**
     * 听觉系统：移向附近最近的声音来源。
     *
     * @return true 表示检测到声音并设置了移动目标
     */
    public static boolean tryHearing(
            DimensionAIState state, int i, BaseZombie zombie,
            ServerLevel level) {
        if (--state.hearingCooldowns[i] > 0) {
            return false;
        }
        state.hearingCooldowns[i] = HEARING_CHECK_INTERVAL;

        double range = Config.HEARING_RANGE.get();
        BlockPos nearest = state.getNearestSound(zombie.blockPosition(), range);
        // Sounds within 2 blocks (squared distance 4) are ignored, so a zombie that has reached a
        // source stops being sent back onto it.
        if (nearest != null && nearest.distSqr(zombie.blockPosition()) > 4.0) {
            zombie.getMoveControl().setWantedPosition(
                    nearest.getX() + 0.5, nearest.getY(), nearest.getZ() + 0.5, 0.8D
            );
            return true;
        }
        return false;
    }

    /**
     * 检查僵尸是否暴露在阳光下。
     */
    public static boolean isExposedToSun(BaseZombie zombie, ServerLevel level) {
        if (level.isNight()) {
            return false;
        }
        BlockPos pos = zombie.blockPosition();
        // Daytime exposure needs open sky above the block and sky light above 11.
        return level.canSeeSky(pos) && level.getBrightness(LightLayer.SKY, pos) > 11;
    }
}
