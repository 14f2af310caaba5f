// Stand-in for Minecraft's Font: only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/** The default font: every glyph is 5 pixels wide plus 1 pixel of spacing, lines are 9 high. */
public class Font {
    private static final int GLYPH_ADVANCE = 6;

    public final int lineHeight = 9;

    /** The texts drawn since the host last took them (it does so after each part of a frame). */
    private final List<String> drawn = new ArrayList<>();

    /** Width in pixels of a plain string. */
    public int width(String text) {
        // Fixed 6 pixels per character; Minecraft sums each glyph's own width, so real widths
        // differ.
        return text.length() * GLYPH_ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getText());
    }

    /**
     * Draws the text into the buffer source at x, y under the matrix; nothing is drawn here, the
     * text is only noted. Returns the x just past the text.
     */
    public int drawInBatch(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
            Matrix4f matrix, MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        drawn.add(text.getText());
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    /** The texts drawn since the last call, in drawing order; the list starts empty again. */
    public List<String> takeDrawn() {
        List<String> texts = List.copyOf(drawn);
        drawn.clear();
        return texts;
    }

    public enum DisplayMode {
        NORMAL
    }
}
