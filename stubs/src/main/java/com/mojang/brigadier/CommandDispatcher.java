// Stand-in for brigadier's CommandDispatcher: only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * A small working command dispatcher: a tree of literal and argument nodes, parsed word by word
 * (tokens are separated by single spaces). A node whose requirement the source fails is invisible
 * to it. The first complete parse wins; otherwise the deepest failure is reported.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) {
            throw parse.getError();
        }
        if (parse.getNode().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", parse.getInput(), parse.getCursor());
        }
        return parse.getNode().getCommand().run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        return descend(root, new StringReader(input), source, new LinkedHashMap<>());
    }

    /** Completions for the last (partial) word of the parsed line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        // The word to complete starts after the last space, even inside a quoted phrase; Brigadier
        // finds that start from the parsed nodes instead.
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> prefix = parse(input.substring(0, start), parse.getSource());
        if (prefix.getError() != null) {
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        CommandContext<S> context = prefix.getContext();
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        List<Suggestions> parts = new ArrayList<>();
        for (CommandNode<S> child : prefix.getNode().getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    builder.suggest(child.getName());
                }
                parts.add(builder.build());
            } else if (child.getCustomSuggestions() != null) {
                try {
                    parts.add(child.getCustomSuggestions().getSuggestions(context, builder).join());
                } catch (CommandSyntaxException e) {
                    // no completions from this argument
                }
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(parts));
    }

    private ParseResults<S> descend(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        String input = reader.getString();
        int start = reader.getCursor();
        if (!reader.canRead()) {
            return new ParseResults<>(input, source, node, args, start, null);
        }
        ParseResults<S> deepest = new ParseResults<>(input, source, node, args, start,
                new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command",
                        input, start));
        // Literals are tried before arguments, and arguments are still tried after a matching
        // literal fails further on; Brigadier tries only that literal when one matches the word.
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.isLiteral()) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : ordered) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            try {
                if (child.isLiteral()) {
                    if (!reader.readUnquotedString().equals(child.getName())) {
                        continue;
                    }
                } else {
                    childArgs.put(child.getName(), child.getType().parse(reader));
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument", input, reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (e.getCursor() >= deepest.getCursor()) {
                    deepest = new ParseResults<>(input, source, node, args, e.getCursor(), e);
                }
                continue;
            }
            if (reader.canRead()) {
                reader.skip();
            }
            ParseResults<S> result = descend(child, reader, source, childArgs);
            if (result.getError() == null) {
                return result;
            }
            if (result.getCursor() >= deepest.getCursor()) {
                deepest = result;
            }
        }
        return deepest;
    }
}
