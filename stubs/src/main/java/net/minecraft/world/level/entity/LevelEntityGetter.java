// Stand-in for Minecraft's LevelEntityGetter: only the members this mod calls.
package net.minecraft.world.level.entity;

/** Read access to the entities a level holds. */
@FunctionalInterface
public interface LevelEntityGetter<T> {
    Iterable<T> getAll();
}
