// Stand-in for Minecraft's Commands: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The server's command tree. Creating it posts {@link RegisterCommandsEvent} on the game bus so mods
 * add their commands; {@link #performPrefixedCommand} runs one command line for a source.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(MinecraftServer server) {
        // The game's own /time set day|night|<ticks>: gates open only in the dark unless spawnDuringDay is on.
        dispatcher.register(literal("time").requires(s -> s.hasPermission(2)).then(literal("set")
                .then(literal("day").executes(ctx -> setTime(server, ctx.getSource(), 1000)))
                .then(literal("night").executes(ctx -> setTime(server, ctx.getSource(), 13000)))
                .then(argument("time", IntegerArgumentType.integer())
                        .executes(ctx -> setTime(server, ctx.getSource(), IntegerArgumentType.getInteger(ctx, "time"))))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int setTime(MinecraftServer server, CommandSourceStack source, int time) {
        for (ServerLevel level : server.getAllLevels()) level.setDayTime(time);
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return 1;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (a leading '/' is dropped); errors go to the source as failures. Returns the result, 0 on error. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage() + " at position " + e.getCursor() + ": " + command));
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
            return 0;
        }
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
