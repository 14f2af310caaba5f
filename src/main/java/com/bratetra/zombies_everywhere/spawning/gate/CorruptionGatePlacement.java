/*
 * Picks a spot and a size for a corruption gate around a player, reading only chunks that are
 * already loaded. tryPlace samples up to eight positions from the distance curve. For each one it
 * sets an axis so the gate faces the player and collects the floor heights in that column, nearest
 * to the player's height first. For each height it draws, by weight, among the sizes that fit the
 * measured open space. A drawn size is kept only if the shared GatePlacementSession allows it
 * under the chunk and player gate limits and canFit accepts its blocks, ground, headroom,
 * entities, light and spacing. Otherwise that size is dropped and another is drawn.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.spawning.spawn.SpawnValidator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * 门方块选址与落位。选址流程：
 *
 * <pre>
 * 距离采样(GateDistanceCurve)
 *   → 门朝向 (门面朝向玩家)
 *   → 垂直地面扫描 (该列所有 地面Y = 实心地面头顶, 按玩家高度近优排序)
 *   → 可放置的尺寸 (按配置权重抽取)
 *   → 门洞可进入 + 门下地面实心 + 门上方空气 + 无生物堵门 +
 *     光照等级约束 + 间距 + 同区块配额
 * </pre>
 *
 * 地面 Y 多选一允许在台阶边缘成门。
 */
public final class CorruptionGatePlacement {

    /** 单次选址采样随机候选位的次数上限. */
    private static final int POSITION_ATTEMPTS = 8;

    /**
     * 落位前"上空+水平"的可进入格探测窗:
     * 上空窗取最大门高+1, 横向每侧最多探测 (最大门宽+1)/2 格.
     */
    private static final int MAX_PROBE_HALF = (CorruptionGateType.maxWidth() + 1) / 2;
    /**
     * With the tallest type at 16 blocks this is 17, which covers every height plus its one block
     * of clearance. With the widest type at 8, MAX_PROBE_HALF is (8+1)/2 = 4, so the side probe
     * spans at most 9 cells.
     */
    private static final int MAX_PROBE_HEIGHT = CorruptionGateType.maxHeight() + 1;

    /** 最小可用高度需求 (最小门高+1格空气). */
    private static final int MIN_REQUIRED_HEIGHT = CorruptionGateType.minHeight() + 1;

    private CorruptionGatePlacement() {
    }

    /** 在玩家周围采样多个候选位尝试选址, 全部失败返回 null. */
    static PlacementResult tryPlace(ServerLevel level, Player player, boolean underground,
                                    Random random, GatePlacementSession session) {
        // Read once per call. Its yDelta limits how far above or below the player a gate floor may
        // lie.
        GateDistanceCurve.Params params = GateDistanceCurve.paramsFor(level);
        int px = player.getBlockX();
        int pz = player.getBlockZ();
        int py = player.getBlockY();

        for (int attempt = 0; attempt < POSITION_ATTEMPTS; attempt++) {
            BlockPos cand = GateDistanceCurve.sample(random, params, px, pz);
            // A null sample still uses up one of the eight attempts.
            if (cand == null) continue;
            int x = cand.getX();
            int z = cand.getZ();

            // Unloaded columns are skipped rather than loaded.
            if (!GateBlockView.isLoaded(level, x, z)) continue;
            // Checked before the column scan because the session caches player counts, so this
            // rejection is cheap.
            if (!session.underPlayerGateLimit(x, z)) continue;

            Direction.Axis axis = computeAxis(x, z, player);

            // 该列所有"门底Y": 该格可进入 + 脚下1格为实心.
            // 同一坐标多选允许门底贴地面(台阶), 按与玩家高度近优排序
            List<Integer> ys = collectGroundYs(level, x, z, py, params.yDelta());
            if (ys.isEmpty()) continue;

            // Heights are tried nearest first, and the first size that passes returns at once, so
            // nearer floors win over farther ones.
            for (int groundY : ys) {
                BlockPos anchor = new BlockPos(x, groundY, z);
                // 可用尺寸按配置权重抽取; 放不下/间距等失败则剔除后重抽
                List<CorruptionGateType> sizes = suitableSizes(level, anchor, axis, underground);
                // Every failed size is removed, so this loop ends after at most as many draws as
                // there were suitable sizes.
                while (!sizes.isEmpty()) {
                    CorruptionGateType size = pickByWeight(sizes, random);
                    List<BlockPos> blocks = CorruptionGateBlockEntity.computeBlocks(size, anchor, axis);
                    // The chunk quota runs first and short-circuits canFit, which does block,
                    // entity and light queries.
                    if (session.underChunkGateLimit(blocks)
                            && canFit(level, anchor, size, axis, session, blocks)) {
                        return new PlacementResult(anchor, axis, size);
                    }
                    sizes.remove(size);
                }
            }
        }
        // Reached only when all eight samples give no accepted height and size.
        return null;
    }

    /** 玩家所在方块上方直到世界顶端存在非空气、非可替换方块 => 地下. */
    public static boolean isUnderground(ServerLevel level, Player player) {
        BlockPos eye = player.blockPosition();
        GateBlockView.Column column = GateBlockView.column(level, eye.getX(), eye.getZ());
        // Peek returns null for an unloaded column and above the build limit, so such cells count
        // as open sky rather than cover.
        for (int y = eye.getY() + 1; y <= level.getMaxBuildHeight(); y++) {
            BlockState state = column.peek(y);
            // Replaceable blocks such as plants or snow layers do not make the player count as
            // underground.
            if (state != null && !state.isAir() && !state.canBeReplaced()) return true;
        }
        return false;
    }

    /** 给定朝向与地下判定下, 选址点上空/水平可容纳的全部尺寸. */
    private static List<CorruptionGateType> suitableSizes(ServerLevel level, BlockPos anchor,
                                                          Direction.Axis axis, boolean underground) {
        int availHeight = measureVerticalAir(level, anchor);
        // MIN_REQUIRED_HEIGHT is 4+1 = 5, so with fewer than 5 open cells above the anchor not
        // even the smallest gate fits.
        if (availHeight < MIN_REQUIRED_HEIGHT) return List.of();
        int availWidth = measureHorizontalAir(level, anchor, axis);
        List<CorruptionGateType> list = new ArrayList<>();
        for (CorruptionGateType t : CorruptionGateType.values()) {
            // Each size needs its height plus one cell of headroom. Example: availHeight 7 admits
            // 3x6 (6+1=7) but not 4x8. availWidth is odd, from 1 to 9, so a width-4 gate needs at
            // least 5. The underground-only size is left out on the surface.
            if (t.width <= availWidth && t.height + 1 <= availHeight
                    && (underground || !t.isUndergroundOnly())) {
                list.add(t);
            }
        }
        return list;
    }

    /** 按各类型尺寸权重抽取一个; 总权重 ≤0 时退化为首个候选. */
    private static CorruptionGateType pickByWeight(List<CorruptionGateType> list, Random random) {
        int total = 0;
        for (CorruptionGateType t : list) total += t.getWeight();
        if (total <= 0) return list.get(0);
        // Example weights 5, 0, 3: total 8, and r=6 leaves 1 after the first, 1 after the second
        // and -2 after the third, so the third is chosen. A zero weight is never chosen while the
        // total is positive.
        int r = random.nextInt(total);
        for (CorruptionGateType t : list) {
            r -= t.getWeight();
            if (r < 0) return t;
        }
        return list.get(list.size() - 1);
    }

    /** 自选址 Y(含)向上连续可进入格数, 上限 MAX_PROBE_HEIGHT. */
    private static int measureVerticalAir(ServerLevel level, BlockPos anchor) {
        GateBlockView.Column column = GateBlockView.column(level, anchor.getX(), anchor.getZ());
        // Example: anchor at y=64 gives a limit of 64+17 = 81, so at most 17 cells are counted.
        // Counting stops at the first cell that is not open.
        int limit = Math.min(level.getMaxBuildHeight(), anchor.getY() + MAX_PROBE_HEIGHT);
        int h = 0;
        for (int y = anchor.getY(); y < limit && column.isOpen(y); y++) h++;
        return h;
    }

    /** 沿门轴两侧同时可进入的对称格数*2+1(含中心格), 上限 MAX_PROBE_HALF*2+1. */
    private static int measureHorizontalAir(ServerLevel level, BlockPos anchor, Direction.Axis axis) {
        int half = 0;
        for (; half < MAX_PROBE_HALF; half++) {
            BlockPos left = axis == Direction.Axis.X
                    ? anchor.offset(-(half + 1), 0, 0)
                    : anchor.offset(0, 0, -(half + 1));
            BlockPos right = axis == Direction.Axis.X
                    ? anchor.offset(half + 1, 0, 0)
                    : anchor.offset(0, 0, half + 1);
            // Both sides must be open at the same distance. A wall two cells away on one side
            // stops at half=1, which gives a width of 3. Only the anchor's own row is probed. The
            // centre cell is counted as open because collectGroundYs already required it.
            if (!GateBlockView.isOpen(level, left) || !GateBlockView.isOpen(level, right)) break;
        }
        return half * 2 + 1;
    }

    /**
     * 该列所有成门合法底Y: 在玩家高度 ±maxDelta 与构建高度内, y-1 为实心地面、y 为可进入格。
     * 按距玩家高度排序。
     */
    private static List<Integer> collectGroundYs(ServerLevel level, int x, int z, int playerY, int maxDelta) {
        GateBlockView.Column column = GateBlockView.column(level, x, z);
        if (!column.isLoaded()) return List.of();
        // Starting one above the minimum build height keeps y-1 inside the world.
        int minY = Math.max(level.getMinBuildHeight() + 1, playerY - maxDelta);
        int maxY = Math.min(playerY + maxDelta, level.getMaxBuildHeight() - 1);
        List<Integer> ys = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) {
            BlockState below = column.peek(y - 1);
            BlockState cur = column.peek(y);
            if (below != null && cur != null && below.isSolid() && GateBlockView.isOpenState(cur)) ys.add(y);
        }
        // List.sort is stable, so for a player at y=70 the heights 68 and 72, both 2 away, stay in
        // scan order with 68 first.
        ys.sort(Comparator.comparingInt(groundY -> Math.abs(groundY - playerY)));
        return ys;
    }

    /** 门轴与玩家方向正交(门面朝向玩家). */
    private static Direction.Axis computeAxis(int x, int z, Player player) {
        int dx = player.getBlockX() - x;
        int dz = player.getBlockZ() - z;
        // Example: a sample at (0,0) with the player at (10,3) has |dx| > |dz|, so the gate runs
        // along Z and its face points along X toward the player. Ties choose X.
        return Math.abs(dx) > Math.abs(dz) ? Direction.Axis.Z : Direction.Axis.X;
    }

    /** 门底下一行的地面格. */
    private static List<BlockPos> groundRow(CorruptionGateType type, BlockPos anchor, Direction.Axis axis) {
        // For even widths the extra cell goes on the positive side. Width 4 gives half 1 and
        // offsets -1 to 2.
        int half = (type.width - 1) / 2;
        List<BlockPos> row = new ArrayList<>(type.width);
        for (int i = 0; i < type.width; i++) {
            row.add(axis == Direction.Axis.X
                    ? anchor.offset(i - half, -1, 0)
                    : anchor.offset(0, -1, i - half));
        }
        return row;
    }

    private static boolean canFit(ServerLevel level, BlockPos anchor, CorruptionGateType type,
                                  Direction.Axis axis, GatePlacementSession session,
                                  List<BlockPos> blocks) {
        List<BlockPos> grounds = groundRow(type, anchor, axis);
        // The cell directly above the anchor column at the gate's full height, which must be air.
        BlockPos top = anchor.offset(0, type.height, 0);

        // 全块占用范围 + 其下地面 + 门上方头顶都必须已加载
        if (!GateBlockView.areLoaded(level, blocks) || !GateBlockView.areLoaded(level, grounds)
                || !GateBlockView.isLoaded(level, top)) return false;

        // 门洞全部方块须为可进入格
        for (BlockPos pos : blocks) {
            if (!GateBlockView.isOpen(level, pos)) return false;
        }
        // 门下一行须全为实心地面
        for (BlockPos ground : grounds) {
            if (!GateBlockView.isSolid(level, ground)) return false;
        }
        // 门上方一格必须为空气
        {
            BlockState topState = GateBlockView.peek(level, top);
            if (topState == null || !topState.isAir()) return false;
        }
        // 门洞范围(外扩0.5)内不得有生物
        {
            // The union of all gate cells. After inflate(0.5) any living entity overlapping the
            // doorway or half a block around it blocks placement.
            AABB box = null;
            for (BlockPos pos : blocks) {
                AABB single = new AABB(pos);
                box = box == null ? single : box.minmax(single);
            }
            if (box != null && !level.getEntitiesOfClass(LivingEntity.class, box.inflate(0.5)).isEmpty()) {
                return false;
            }
        }
        // 光照约束: 白天且不允许白天生成时要求极暗
        SpawnValidator validator = new SpawnValidator();
        // The Nether flag is passed on to the light check together with the darkness requirement.
        boolean inNether = level.dimension().location().equals(Level.NETHER.location());
        boolean requireExtremeDarkness = validator.isDayTime(level) && !(boolean) Config.SPAWN_DURING_DAY.get();
        if (!validator.isValidLightLevel(level, anchor, requireExtremeDarkness, inNether)) return false;

        // 与附近已有门的水平距离须不小于两者间距半径的较大值
        for (CorruptionGateManager.GateInfo existing : session.gatesNear(anchor, CorruptionGateManager.maxGateSpacing())) {
            BlockPos existingAnchor = existing.geometricCenter();
            double dx = existingAnchor.getX() - anchor.getX();
            double dz = existingAnchor.getZ() - anchor.getZ();
            double distSq = dx * dx + dz * dz;
            // Example: radii 16 and 24 give 24, so any existing gate with distSq < 576, closer
            // than 24 blocks, rejects this spot.
            int required = Math.max(type.getSpacingRadius(), existing.type().getSpacingRadius());
            if (distSq < (double) required * required) return false;
        }
        return true;
    }
}
