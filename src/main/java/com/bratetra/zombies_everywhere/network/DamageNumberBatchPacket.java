package com.bratetra.zombies_everywhere.network;

import com.bratetra.zombies_everywhere.client.DamageNumberRenderer;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 批量伤害数字包。
 *
 * <h3>压缩协议</h3>
 * <ul>
 *   <li><b>1. Fixed-point 量化坐标</b>：world 坐标 × {@link #FIXED_SCALE}（=32，即 1/32 格精度）
 *       量化成整数。</li>
 *   <li><b>2. 包头带参考点 in 固定点</b>：
 *       格式：<code>refX, refY, refZ</code>（绝对固定点） + 每个 entry 的 <code>dx, dy, dz</code>
 *       （short，相对 ref 的偏移）。</li>
 *   <li><b>3. flags 位掩码</b>：crit/heal 打包到单字节。</li>
 * </ul>
 *
 * 每个 entry：<code>dx,dy,dz 各 2 字节 + damage 4 字节 + flags 1 字节</code> = 11 字节。
 */
public record DamageNumberBatchPacket(
        int refX, int refY, int refZ,
        List<Entry> entries
) implements CustomPacketPayload {
    public static final Type<DamageNumberBatchPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "damage_number_batch"));

    /** 坐标量化缩放：1/32 格精度。 */
    private static final int FIXED_SCALE = 32;

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * 单个伤害条目：相对 ref + flags。
     * @param dx short（-32768..32767，1/32 格 → ±1024 格覆盖范围）
     */
    public record Entry(short dx, short dy, short dz, float damage, byte flags) {
        /**
         * Flags are single bits so crit and heal can be set together; a new flag needs the next
         * free bit, 4.
         */
        private static final byte FLAG_CRIT = 1;
        private static final byte FLAG_HEAL = 2;

        public static byte flags(boolean crit, boolean heal) {
            return (byte) ((crit ? FLAG_CRIT : 0) | (heal ? FLAG_HEAL : 0));
        }

        public boolean isCrit() { return (flags & FLAG_CRIT) != 0; }
        public boolean isHeal() { return (flags & FLAG_HEAL) != 0; }

        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.SHORT, Entry::dx,
                ByteBufCodecs.SHORT, Entry::dy,
                ByteBufCodecs.SHORT, Entry::dz,
                ByteBufCodecs.FLOAT, Entry::damage,
                ByteBufCodecs.BYTE, Entry::flags,
                Entry::new
        );
    }

    /**
     * The ref coordinates go as full ints and each entry only stores short offsets from them,
     * which keeps each entry at 11 bytes.
     */
    public static final StreamCodec<ByteBuf, DamageNumberBatchPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, DamageNumberBatchPacket::refX,
            ByteBufCodecs.INT, DamageNumberBatchPacket::refY,
            ByteBufCodecs.INT, DamageNumberBatchPacket::refZ,
            ByteBufCodecs.<ByteBuf, Entry, List<Entry>>collection(
                    ArrayList::new, Entry.STREAM_CODEC), DamageNumberBatchPacket::entries,
            DamageNumberBatchPacket::new
    );

    /** 把 double 坐标量化成固定点整数。 */
    public static int toFixed(double v) {
        // floor rounds toward negative infinity, so -0.01 maps to -1, not 0, keeping the grid
        // uniform across the origin.
        return (int) Math.floor(v * FIXED_SCALE);
    }

    /** 把 entry 的 double 世界坐标转成相对 ref 的 short 偏移，越界时饱和（不会翻转方向）。 */
    public static short toOffset(double v, int ref) {
        // The offset is rounded, not floored, and held as long so values far outside the short
        // range clamp instead of overflowing.
        long delta = Math.round(v * FIXED_SCALE - ref);
        // Clamping pins a far entry to the edge of the ±1024-block window rather than letting it
        // wrap to the opposite side.
        if (delta > Short.MAX_VALUE) return Short.MAX_VALUE;
        if (delta < Short.MIN_VALUE) return Short.MIN_VALUE;
        return (short) delta;
    }

    /** 客户端还原 world 坐标。 */
    public static double fromFixedOffset(int ref, short off) {
        // ref + off is summed as int before dividing; e.g. ref 320, off -16 gives 304 / 32 = 9.5.
        return (ref + off) / (double) FIXED_SCALE;
    }

    /**
     * 客户端入口：交给 {@link DamageNumberRenderer#addBatch} 处理。
     */
    public static void handle(DamageNumberBatchPacket data, IPayloadContext context) {
        if (!context.flow().isClientbound()) return;
        DamageNumberRenderer.addBatch(data);
    }
}
