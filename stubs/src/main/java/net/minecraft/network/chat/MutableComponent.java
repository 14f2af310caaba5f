// Stand-in for Minecraft's MutableComponent: only the members this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** A component whose style and siblings can be changed in place (each change returns this). */
public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for a literal text. */
    public String getKey() {
        return key;
    }

    /** The translation arguments (empty for a literal text). */
    public Object[] getArgs() {
        return args.clone();
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(key != null ? key : text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        // Siblings are copied recursively here; Minecraft's copy puts the same sibling objects
        // into a new list.
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        copy.style = style;
        for (Component sibling : siblings) {
            copy.siblings.add(sibling.copy());
        }
        return copy;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // This stub's Style sets only colours; in Minecraft, BOLD or RESET change other fields.
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(Style newStyle) {
        style = newStyle.applyTo(style);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Minecraft gives a debug form here, not the plain text.
        return getString();
    }
}
