/*
 * Picks gate anchor positions around a player by distance, giving each whole-block distance a
 * weight from a piecewise curve read from config. paramsFor builds the parameters for the level's
 * dimension, and buildTable evaluates weight at each distance from minDist to maxDist. sample
 * draws a distance from that table in proportion to its weight, then a uniform random angle, and
 * returns only X and Z.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * 蚀化之门选址的距离-权重分布。
 *
 * 一条分段权重曲线 w(d) 驱动采样。
 *
 *   - d < minDist          : 0
 *   - minDist..peakStart   : tailW → peakW 线性爬升
 *   - peakStart..peakEnd   : peakW 恒定
 *   - peakEnd..tailStart   : peakW → tailW 线性下降
 *   - tailStart..maxDist   : tailW 恒定
 */
public final class GateDistanceCurve {
    /**
     * Number of angle draws sample makes before it gives up and returns null.
     */
    public static final int RETRY_LIMIT = 8;

    private GateDistanceCurve() {
    }

    /** 分段权重曲线参数集。访问器由 record 生成，钳制委托 {@link #normalized()}。 */
    public record Params(
            int minDist,
            int peakStart,
            int peakEnd,
            int tailStart,
            int peakW,
            int tailW,
            int maxDist,
            int yDelta
    ) {
        /**
         * Clamps so that minDist <= peakStart <= peakEnd <= tailStart <= maxDist, each breakpoint
         * pushed into the range from the previous one up to maxDist; peakW is raised to at least
         * tailW, and tailW keeps its value.
         */
        public Params normalized() {
            int m = Math.min(minDist, maxDist);
            int ps = Math.min(Math.max(peakStart, m), maxDist);
            int pe = Math.min(Math.max(peakEnd, ps), maxDist);
            int ts = Math.min(Math.max(tailStart, pe), maxDist);
            int pw = Math.max(peakW, tailW);
            int tw = Math.min(tailW, pw);
            return new Params(m, ps, pe, ts, pw, tw, maxDist, yDelta);
        }
    }

    /** 从当前 Config 读参数，按维度分支并自动 normalize。 */
    public static Params paramsFor(ServerLevel level) {
        // The Nether reads its own distance and Y-delta keys, while the weights and the radius are
        // shared; the radius becomes maxDist in blocks, at 16 per chunk.
        boolean isNether = level.dimension().location().equals(Level.NETHER.location());
        if (isNether) {
            return new Params(
                    Config.GATE_NETHER_MIN_DISTANCE.get(),
                    Config.GATE_NETHER_PEAK_DISTANCE_START.get(),
                    Config.GATE_NETHER_PEAK_DISTANCE_END.get(),
                    Config.GATE_NETHER_TAIL_DISTANCE_START.get(),
                    Config.GATE_PEAK_WEIGHT.get(),
                    Config.GATE_TAIL_MIN_WEIGHT.get(),
                    Config.SPAWN_RADIUS_CHUNKS.get() * 16,
                    Config.GATE_NETHER_MAX_Y_DELTA_FROM_PLAYER.get()
            ).normalized();
        }
        return new Params(
                Config.GATE_MIN_DISTANCE.get(),
                Config.GATE_PEAK_DISTANCE_START.get(),
                Config.GATE_PEAK_DISTANCE_END.get(),
                Config.GATE_TAIL_DISTANCE_START.get(),
                Config.GATE_PEAK_WEIGHT.get(),
                Config.GATE_TAIL_MIN_WEIGHT.get(),
                Config.SPAWN_RADIUS_CHUNKS.get() * 16,
                Config.GATE_MAX_Y_DELTA_FROM_PLAYER.get()
        ).normalized();
    }

    /** 权重曲线 w(d)。 */
    public static int weight(Params p, int d) {
        if (d < p.minDist()) return 0;
        // Reached only when minDist <= d < peakStart, so the divisor is positive. Integer division
        // truncates: with minDist 16, peakStart 48, tailW 1, peakW 9 and d 32, the result is 1 +
        // 8*16/32 = 5.
        if (d < p.peakStart()) {
            return p.tailW() + (p.peakW() - p.tailW())
                    * (d - p.minDist()) / (p.peakStart() - p.minDist());
        }
        if (d <= p.peakEnd()) return p.peakW();
        // Reached only when peakEnd < d <= tailStart, so this divisor is positive too.
        if (d <= p.tailStart()) {
            return p.peakW() - (p.peakW() - p.tailW())
                    * (d - p.peakEnd()) / (p.tailStart() - p.peakEnd());
        }
        return p.tailW();
    }

    /** 按 d 索引的权重表，长度 = maxDist-minDist+1。 */
    public static int[] buildTable(Params p) {
        // After normalization minDist <= maxDist, so the table has at least one entry.
        int len = p.maxDist() - p.minDist() + 1;
        int[] w = new int[len];
        for (int d = p.minDist(); d <= p.maxDist(); d++) {
            w[d - p.minDist()] = weight(p, d);
        }
        return w;
    }

    /**
     * 采样一个 XZ 锚点（Y=0 占位；由 Placement.collectGroundYs 填充）。
     * 8 次重试，重试仍越界返回 null；权重总和不为正时也返回 null。
     */
    public static BlockPos sample(Random random, Params p, int px, int pz) {
        int[] table = buildTable(p);
        long total = 0;
        for (int v : table) total += v;
        if (total <= 0) return null;

        for (int attempt = 0; attempt < RETRY_LIMIT; attempt++) {
            // Clearing the sign bit keeps r in 0..total-1. Subtracting weights in order stops at
            // index i with chance table[i]/total; for example, table {0,2,3} with r 1 stops at i
            // 1.
            long r = (random.nextLong() & Long.MAX_VALUE) % total;
            int d = p.minDist();
            for (int i = 0; i < table.length; i++) {
                r -= table[i];
                if (r < 0) {
                    d = p.minDist() + i;
                    break;
                }
            }
            double theta = random.nextDouble() * Math.PI * 2.0;
            int bx = px + (int) Math.round(d * Math.cos(theta));
            int bz = pz + (int) Math.round(d * Math.sin(theta));
            long dx = bx - px, dz = bz - pz;
            // Rounding to whole blocks can pull the point inside minDist, so such a draw is
            // rejected and retried.
            if (dx * dx + dz * dz < (long) p.minDist() * p.minDist()) continue;
            return new BlockPos(bx, 0, bz);
        }
        return null;
    }
}
