// Stand-in for Minecraft's GameEvent: only the members this mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

/** A vibration-style world event, by name, that an entity can emit. */
public class GameEvent {
    public static final Holder<GameEvent> PROJECTILE_LAND = Holder.direct(new GameEvent("projectile_land"));

    private final String name;
    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
