// Stand-in for brigadier's Suggestion: only the members this mod calls.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the input from {@code start} on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Only the text; brigadier's toString also shows the range and tooltip.
        return text;
    }
}
