// Stand-in for Minecraft's Abilities: only the members this mod calls.
package net.minecraft.world.entity.player;

/** What a player's game mode allows; creative sets instabuild. */
public class Abilities {
    public boolean invulnerable;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
