// Stand-in for Minecraft's SoundType: only the members this mod calls.
package net.minecraft.world.level.block;

/** How a block sounds, by name (the stand-in plays no audio). */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType GLASS = new SoundType("glass");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
