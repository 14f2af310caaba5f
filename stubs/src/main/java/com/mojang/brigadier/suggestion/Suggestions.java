// Stand-in for brigadier's Suggestions: only the members this mod calls.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

/** A list of completions. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    /** All completions of several lists, in order, without repeated texts. */
    public static Suggestions merge(List<Suggestions> parts) {
        // Keeps first-seen order and drops repeats by text alone; brigadier compares whole
        // suggestions and sorts the result.
        List<Suggestion> all = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Suggestions part : parts) {
            for (Suggestion s : part.list) {
                if (!seen.contains(s.getText())) {
                    seen.add(s.getText());
                    all.add(s);
                }
            }
        }
        return new Suggestions(all);
    }
}
