// Stand-in for Minecraft's EntityArgument for players: a player name, @s (the sender) or @a (all
// online players), resolved when the command reads it.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    /**
     * Unlike Minecraft, player() and players() build the same argument here, so only getPlayer
     * rejects several matches.
     */
    public static EntityArgument player() { return new EntityArgument(); }

    public static EntityArgument players() { return new EntityArgument(); }

    @Override
    public String parse(String text) { return text; }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = getPlayers(context, name);
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players.iterator().next();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        // Unlike Minecraft, only "@a", "@s" and exact names resolve here; selectors such as @p
        // find no player.
        List<ServerPlayer> players = switch (selector) {
            case "@a" -> List.copyOf(online);
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            default -> online.stream().filter(player -> player.getGameProfile().name().equals(selector)).toList();
        };
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
