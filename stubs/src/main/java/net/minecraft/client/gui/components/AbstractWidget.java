// Stand-in for Minecraft's AbstractWidget: only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget on a screen: its label, size and optional tooltip. */
public abstract class AbstractWidget {
    private Component message;
    private final int width;
    private final int height;
    private final Tooltip tooltip;

    protected AbstractWidget(Component message, int width, int height, Tooltip tooltip) {
        this.message = message;
        this.width = width;
        this.height = height;
        this.tooltip = tooltip;
    }

    public Component getMessage() {
        return message;
    }
}
