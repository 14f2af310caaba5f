// Stand-in for Minecraft's PathType: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

/** What a block cell is to a walking mob, with its default cost malus (negative: impassable). */
public enum PathType {
    BLOCKED(-1.0F),
    OPEN(0.0F),
    WALKABLE(0.0F),
    DOOR_OPEN(0.0F),
    DOOR_WOOD_CLOSED(-1.0F);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}
