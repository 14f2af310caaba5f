// Stand-in for Minecraft's Commands: only the members this mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The server's command tree. Creating it posts {@link RegisterCommandsEvent} on the game bus so mods
 * add their commands; {@link #performPrefixedCommand} runs one command line for a source.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Unlike the game, the time argument here is a plain integer (no units such as 1d or 20s, and
     * negatives allowed), and the player argument takes an exact name rather than an entity
     * selector.
     */
    public Commands(MinecraftServer server) {
        // The game's own /time set day|night|<ticks>: gates open only in the dark unless spawnDuringDay is on.
        dispatcher.register(literal("time").requires(s -> s.hasPermission(2)).then(literal("set")
                .then(literal("day").executes(ctx -> setTime(server, ctx.getSource(), 1000)))
                .then(literal("night").executes(ctx -> setTime(server, ctx.getSource(), 13000)))
                .then(argument("time", IntegerArgumentType.integer())
                        .executes(ctx -> setTime(server, ctx.getSource(), IntegerArgumentType.getInteger(ctx, "time"))))));
        // The game's own /loot give <player> loot <table> (e.g. minecraft:chests/simple_dungeon): the
        // table is rolled (the stand-in has no table contents) through the global loot modifiers.
        dispatcher.register(literal("loot").requires(s -> s.hasPermission(2)).then(literal("give")
                .then(argument("player", StringArgumentType.word()).then(literal("loot")
                        .then(argument("table", StringArgumentType.word()).executes(ctx -> giveLoot(server, ctx.getSource(),
                                StringArgumentType.getString(ctx, "player"), StringArgumentType.getString(ctx, "table"))))))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static int giveLoot(MinecraftServer server, CommandSourceStack source, String name, String table) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.getGameProfile().getName().equals(name)) continue;
            LootContext context = new LootContext(ResourceLocation.parse(table), player.level().getRandom(), Map.of());
            List<ItemStack> loot = LootModifierManager.modifyLoot(new ObjectArrayList<>(), context);
            source.sendSuccess(() -> Component.literal("Gave " + loot + " to " + name), true);
            for (ItemStack stack : loot) {
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            return loot.size();
        }
        source.sendFailure(Component.literal("No player was found"));
        return 0;
    }

    private static int setTime(MinecraftServer server, CommandSourceStack source, int time) {
        for (ServerLevel level : server.getAllLevels()) level.setDayTime(time);
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        // The game returns the new day time modulo 24000; this stub always returns 1.
        return 1;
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
