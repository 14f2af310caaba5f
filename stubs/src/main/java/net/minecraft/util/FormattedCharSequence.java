// Stand-in for Minecraft's FormattedCharSequence: only the members this mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Text ready for drawing. The stand-in carries plain text only (no per-character style), read
 * through {@link #getText()} by the font that measures or draws it.
 */
@FunctionalInterface
public interface FormattedCharSequence {
    String getText();

    /** The text in one style (the stand-in keeps the text only). */
    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
