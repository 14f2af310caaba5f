// Stand-in for brigadier's ParseResults: only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/**
 * The outcome of parsing a command line: the deepest node reached, the arguments read on the way,
 * where parsing stopped, and the error if the line did not parse completely.
 */
public class ParseResults<S> {
    private final String input;
    private final S source;
    private final CommandNode<S> node;
    private final Map<String, Object> arguments;
    private final int cursor;
    private final CommandSyntaxException error;

    public ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments, int cursor,
                        CommandSyntaxException error) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.cursor = cursor;
        this.error = error;
    }

    public String getInput() {
        return input;
    }

    public S getSource() {
        return source;
    }

    /** The last node matched (the root when nothing matched). */
    public CommandNode<S> getNode() {
        return node;
    }

    /** How far the input was consumed. */
    public int getCursor() {
        return cursor;
    }

    /** Null when the whole line parsed. */
    public CommandSyntaxException getError() {
        return error;
    }

    /**
     * A built context is returned here, whereas brigadier's ParseResults gives a
     * CommandContextBuilder.
     */
    public CommandContext<S> getContext() {
        return new CommandContext<>(source, input, arguments);
    }
}
