// Stand-in for Minecraft's ChatFormatting: only the members this mod calls.
package net.minecraft;

/** Named text colours (RGB). */
public enum ChatFormatting {
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    WHITE(0xFFFFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
