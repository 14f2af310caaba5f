// Stand-in for Minecraft's MouseHandler: only the members this mod calls.
package net.minecraft.client;

/** Cursor position in window pixels and whether the game holds (grabs) the cursor. */
public class MouseHandler {
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** Called by the host when the cursor moves. */
    public void onMove(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        // Minecraft also locks the cursor; here only flagged.
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }
}
