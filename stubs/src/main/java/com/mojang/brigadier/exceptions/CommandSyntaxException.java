// Stand-in for brigadier's CommandSyntaxException: only the members this mod calls.
package com.mojang.brigadier.exceptions;

/** A command line that could not be parsed or run; carries the input and the cursor position. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        // getMessage gives only this text; brigadier appends the cursor position and the input
        // around it.
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }
}
