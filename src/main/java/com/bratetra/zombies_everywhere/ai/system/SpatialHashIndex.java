/*
 * Buckets points into square XZ cells by flooring each coordinate over cellSize and packing both
 * cell numbers into one long key. insert appends to a bucket, getNeighbors gathers the 3×3 block
 * of buckets around a point, and clear empties everything between rebuilds. Y is stored but never
 * affects bucketing.
 */
package com.bratetra.zombies_everywhere.ai.system;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间哈希索引 - 用于快速 Boids 邻居查询
 *
 * <p>按 XZ 平面划分网格，查询时只扫描相邻的 3×3 个单元格</p>
 */
public final class SpatialHashIndex {

    // ==================== 内部条目 ====================

    /**
     * 网格条目 - 存储丧尸位置信息
     */
    public static final class GridEntry {
        public final int zombieIndex;
        public final double x, y, z;

        GridEntry(int zombieIndex, double x, double y, double z) {
            this.zombieIndex = zombieIndex;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    // ==================== 核心数据 ====================

    private final int cellSize;
    /**
     * Keys hold cell X in the high 32 bits and cell Z in the low 32 bits, and buckets are created
     * only by insert.
     */
    private final Map<Long, List<GridEntry>> cells;

    // ==================== 构造 ====================

    /**
     * @param cellSize 网格单元格大小
     */
    public SpatialHashIndex(int cellSize) {
        this.cellSize = cellSize;
        this.cells = new HashMap<>(64);
    }

    // ==================== 公共 API ====================

    /**
     * 插入丧尸到网格
     */
    public void insert(int index, double x, double y, double z) {
        long key = cellKey(x, z);
        cells.computeIfAbsent(key, k -> new ArrayList<>(4))
                .add(new GridEntry(index, x, y, z));
    }

    // 复用 ArrayList 避免每次查询堆分配 + 数组扩容
    private final List<GridEntry> reusableResult = new ArrayList<>(32);

    /**
     * 查询 3×3 网格范围内的所有邻居
     *
     * @return 邻居条目列表（内部复用，调用方用完即走，不可缓存）
     */
    public List<GridEntry> getNeighbors(double x, double y, double z) {
        // One list is shared by all calls, so each query overwrites the previous result.
        reusableResult.clear();
        long ck = cellKey(x, z);
        int cx = (int) (ck >> 32);
        int cz = (int) (ck & 0xFFFFFFFFL);

        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Builds keys the same way cellKey does, so lookups reach the buckets that insert
                // filled.
                long key = ((long) (cx + dx)) << 32 | ((long) (cz + dz) & 0xFFFFFFFFL);
                List<GridEntry> cell = cells.get(key);
                if (cell != null) {
                    reusableResult.addAll(cell);
                }
            }
        }
        return reusableResult;
    }

    /**
     * 获取网格单元格大小
     */
    public int getCellSize() {
        return cellSize;
    }

    /**
     * 获取当前网格中的 cell 数量
     */
    public int size() {
        // Counts occupied cells, not entries.
        return cells.size();
    }

    /**
     * 清空网格
     */
    public void clear() {
        cells.clear();
    }

    // ==================== 私有方法 ====================

    /**
     * 将世界坐标转换为 Long 编码的网格键
     * <p>高 32 位为 cell X，低 32 位为 cell Z</p>
     */
    private long cellKey(double x, double z) {
        // Floor sends negative coordinates to the lower cell: x = -0.5 with cellSize 4 gives cell
        // -1, not 0.
        long cx = (long) Math.floor(x / cellSize);
        long cz = (long) Math.floor(z / cellSize);
        // The mask stops a negative Z, such as -1, from sign-extending over the X bits.
        return (cx << 32) | (cz & 0xFFFFFFFFL);
    }
}
