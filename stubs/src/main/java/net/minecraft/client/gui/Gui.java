// Stand-in for Minecraft's Gui: only the members this mod calls.
package net.minecraft.client.gui;

/** The in-game HUD: the heights taken by the vanilla elements left and right above the hotbar. */
public class Gui {
    /** Height of the left stack (health, armour) above the bottom of the screen. */
    public int leftHeight = 39;
    /** Height of the right stack (food, air) above the bottom of the screen. */
    public int rightHeight = 39;
}
