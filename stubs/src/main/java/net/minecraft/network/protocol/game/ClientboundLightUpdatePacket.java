// Stand-in for Minecraft's ClientboundLightUpdatePacket: only the members this mod calls.
package net.minecraft.network.protocol.game;

import java.util.BitSet;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.lighting.LevelLightEngine;

/** Resends the light of a chunk's sections (one bit per section in each mask; null = none). */
public class ClientboundLightUpdatePacket implements Packet<ClientGamePacketListener> {
    private final ChunkPos chunkPos;
    private final BitSet skyYMask;
    private final BitSet blockYMask;

    public ClientboundLightUpdatePacket(ChunkPos chunkPos, LevelLightEngine lightEngine, BitSet skyYMask, BitSet blockYMask) {
        // lightEngine is ignored here, unlike Minecraft, which reads the sections' light from it.
        this.chunkPos = chunkPos;
        this.skyYMask = skyYMask == null ? new BitSet() : (BitSet) skyYMask.clone();
        this.blockYMask = blockYMask == null ? new BitSet() : (BitSet) blockYMask.clone();
    }
}
