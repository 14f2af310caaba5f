// Stand-in for Minecraft's Component: only the members this mod calls.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

/**
 * A chat text: literal text or a translation key with arguments, a style, and appended siblings.
 * There are no language files, so a translatable text reads as its key.
 */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** The plain text: this text (or key) followed by the siblings' texts. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A mutable deep copy. */
    MutableComponent copy();

    /** The text as a styled character sequence for drawing. */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString(), getStyle());
    }
}
