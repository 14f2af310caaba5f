// Stand-in for Minecraft's ChunkStatus: only the members this mod calls.
package net.minecraft.world.level.chunk.status;

/** How far a chunk is generated. Flat chunks are made whole at once, so FULL is the only status. */
public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
