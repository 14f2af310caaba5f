/*
 * Registers an operator-only command that reloads configuration through ConfigReloadManager, for
 * every key or one named key, and reports each result to the sender. Suggestions offer "all"
 * before the manager's keys; execution sends one line per result and, for "all", a success count.
 */
package com.bratetra.zombies_everywhere.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.bratetra.zombies_everywhere.filemanager.ConfigReloadManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class ZombiesCommands {

    private static final String ROOT = "zombieseverywhere";

    private ZombiesCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        // Without a target argument the command reloads "all".
        event.getDispatcher().register(Commands.literal(ROOT)
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload")
                        .executes(ctx -> reload(ctx.getSource(), "all"))
                        .then(Commands.argument("target", StringArgumentType.word())
                                .suggests((ctx, builder) -> {
                                    List<String> keys = new ArrayList<>(ConfigReloadManager.keys());
                                    // The keys are copied into a new list so that "all" can be put
                                    // first without touching the manager's collection.
                                    keys.add(0, "all");
                                    return SharedSuggestionProvider.suggest(keys, builder);
                                })
                                .executes(ctx -> reload(ctx.getSource(), StringArgumentType.getString(ctx, "target"))))));
    }

    private static int reload(CommandSourceStack source, String key) {
        List<ConfigReloadManager.ReloadResult> results = ConfigReloadManager.reload(key);
        long ok = 0L;
        for (ConfigReloadManager.ReloadResult r : results) {
            if (r.success()) {
                ok++;
                source.sendSuccess(() -> Component.literal("[ZombiesEverywhere] §a" + r.displayName() + " (" + r.key() + ") " + r.message() + "§r"), false);
            } else {
                source.sendFailure(Component.literal("[ZombiesEverywhere] §c" + r.displayName() + " (" + r.key() + ") " + r.message() + "§r"));
            }
        }
        // The summary is sent only for "all", compared ignoring case.
        if ("all".equalsIgnoreCase(key)) {
            // The lambda needs an effectively final copy of the counter.
            long finalOk = ok;
            source.sendSuccess(() -> Component.literal("[ZombiesEverywhere] §a热重载完成: " + finalOk + "/" + results.size() + " 成功§r"), false);
        }
        // The result is 1 if at least one reload succeeded, for example 2 of 3, and 0 if none did
        // or the results are empty.
        return ok > 0 ? 1 : 0;
    }
}
