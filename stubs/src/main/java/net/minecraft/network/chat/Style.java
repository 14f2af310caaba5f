// Stand-in for Minecraft's Style: only the members this mod calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** Immutable text style: colour (RGB), bold and font; null fields are unset. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final ResourceLocation font;

    private Style(Integer color, Boolean bold, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.font = font;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, font);
    }

    public Style withBold(Boolean newBold) {
        return new Style(color, newBold, font);
    }

    public Style withFont(ResourceLocation newFont) {
        return new Style(color, bold, newFont);
    }

    /** This style with a formatting code applied (the colour codes set the colour). */
    public Style applyFormat(ChatFormatting format) {
        // Only the colour is applied here, unlike Minecraft, which also handles bold, italic,
        // reset and other non-colour codes.
        return withColor(format.getColor());
    }

    /** This style's set fields laid over {@code base}. */
    public Style applyTo(Style base) {
        return new Style(color != null ? color : base.color, bold != null ? bold : base.bold,
                font != null ? font : base.font);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", font=" + font + "}";
    }
}
