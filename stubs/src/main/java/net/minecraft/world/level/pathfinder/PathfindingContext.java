// Stand-in for Minecraft's PathfindingContext: only the members this mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.level.PathNavigationRegion;

/** The world view of one path search. */
public class PathfindingContext {
    private final PathNavigationRegion level;

    public PathfindingContext(PathNavigationRegion level) {
        this.level = level;
    }

    public PathNavigationRegion level() {
        return level;
    }
}
