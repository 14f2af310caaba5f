/*
 * Fixed list of seven gate sizes in increasing order, each with a width and height, where only the
 * smallest (3x4) is limited to underground. Every tuning value is read live from Config arrays
 * indexed by ordinal, so the order of the constants is tied to the order of the config entries.
 * The static block compares each constant with the expected table when the class initializes and
 * throws on any mismatch. The static max and min helpers give 8 wide, 16 high and 4 high, which
 * set the placement probe windows.
 */
package com.bratetra.zombies_everywhere.spawning.gate;

import com.bratetra.zombies_everywhere.Config;

import java.util.Random;

import org.jetbrains.annotations.Nullable;

public enum CorruptionGateType {

    SIZE_3X4(3, 4, true),
    SIZE_3X6(3, 6, false),
    SIZE_4X8(4, 8, false),
    SIZE_5X10(5, 10, false),
    SIZE_6X12(6, 12, false),
    SIZE_7X14(7, 14, false),
    SIZE_8X16(8, 16, false);

    /**
     * Shared by all constants. Used only to draw batch sizes.
     */
    private static final Random RANDOM = new Random();

    public final int width;
    public final int height;
    private final boolean undergroundOnly;

    // 名称=宽x高 与枚举常量、Config 数组均按尺寸递增对应(0:3x4, 1:3x6, ..., 6:8x16)
    static {
        // Row i must hold the width and height of ordinal i, and this same index is used for the
        // Config arrays.
        int[][] expected = {{3, 4}, {3, 6}, {4, 8}, {5, 10}, {6, 12}, {7, 14}, {8, 16}};
        CorruptionGateType[] values = CorruptionGateType.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].width != expected[i][0] || values[i].height != expected[i][1]) {
                // Throwing here fails class initialization, so a reordered enum stops at load
                // instead of reading the wrong config slots.
                throw new IllegalStateException("CorruptionGateType ordinal " + i
                        + " 与宽高不一致，Config 数组绑定将被破坏");
            }
        }
    }

    CorruptionGateType(int width, int height, boolean undergroundOnly) {
        this.width = width;
        this.height = height;
        this.undergroundOnly = undergroundOnly;
    }

    /** 仅地下可成门的尺寸. */
    public boolean isUndergroundOnly() {
        return this.undergroundOnly;
    }

    @Nullable
    public static CorruptionGateType fromWidthHeight(int width, int height) {
        for (CorruptionGateType type : values()) {
            if (type.width == width && type.height == height) return type;
        }
        return null;
    }

    public int getWeight() {
        return Config.GATE_SIZE_WEIGHTS[ordinal()].get();
    }

    public int getSpawnCountMin() {
        return Config.GATE_SIZE_SPAWN_COUNT_MIN[ordinal()].get();
    }

    public int getSpawnCountMax() {
        return Config.GATE_SIZE_SPAWN_COUNT_MAX[ordinal()].get();
    }

    public int getSpawnBatchSize() {
        // 在配置的两个速率值之间随机取批量, 与两者填写顺序无关
        int min = Math.min(Config.GATE_SIZE_SPAWN_RATE_MIN[ordinal()].get(),
                Config.GATE_SIZE_SPAWN_RATE_MAX[ordinal()].get());
        int max = Math.max(Config.GATE_SIZE_SPAWN_RATE_MIN[ordinal()].get(),
                Config.GATE_SIZE_SPAWN_RATE_MAX[ordinal()].get());
        // Example: configured values 5 and 2 give min 2 and max 5. nextInt(4) yields 0 to 3, so
        // the batch is 2 to 5. When both values are equal the result is always that value.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public int getSpacingRadius() {
        return Config.GATE_SIZE_SPACING_RADIUS[ordinal()].get();
    }

    /** 该尺寸门孵化某种僵尸的权重. */
    public int getZombieWeight(ZombieKind kind) {
        // Indexed by gate size first and zombie kind second, so the order of both enums must match
        // the config layout.
        return Config.GATE_SIZE_ZOMBIE_WEIGHTS[ordinal()][kind.ordinal()].get();
    }

    public static int maxWidth() {
        int max = 0;
        // Over the seven constants this yields 8.
        for (CorruptionGateType type : values()) max = Math.max(max, type.width);
        return max;
    }

    public static int maxHeight() {
        int max = 0;
        // Over the seven constants this yields 16.
        for (CorruptionGateType type : values()) max = Math.max(max, type.height);
        return max;
    }

    public static int minHeight() {
        int min = Integer.MAX_VALUE;
        // Starting at Integer.MAX_VALUE lets the first constant replace it. The result is 4.
        for (CorruptionGateType type : values()) min = Math.min(min, type.height);
        return min;
    }

}
