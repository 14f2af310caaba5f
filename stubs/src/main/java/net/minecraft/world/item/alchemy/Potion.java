// Stand-in for Minecraft's Potion: only the members this mod calls.
package net.minecraft.world.item.alchemy;

/** A kind of potion, known by its name (e.g. "healing"). */
public class Potion {
    private final String name;

    /**
     * Carries no effects, unlike Minecraft's Potion.
     */
    public Potion(String name) {
        this.name = name;
    }
}
