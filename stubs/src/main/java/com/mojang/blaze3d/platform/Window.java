// Stand-in for Minecraft's Window: only the members this mod calls.
package com.mojang.blaze3d.platform;

/** The game window: its size in pixels and the GUI scale; there is no real window behind it. */
public class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The window's size in screen coordinates, as the mouse reports them: the framebuffer's size here. */
    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    /** Width in GUI units: window pixels divided by the GUI scale, rounded up. */
    public int getGuiScaledWidth() {
        return (width + guiScale - 1) / guiScale;
    }

    public int getGuiScaledHeight() {
        return (height + guiScale - 1) / guiScale;
    }
}
