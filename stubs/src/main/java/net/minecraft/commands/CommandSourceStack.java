// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console (level 4).
// Replies print as "[NAME] text" or "[console] text", failures marked "failure:".
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() { return server; }

    public ServerPlayer getPlayer() { return player; }

    public int permissionLevel() { return player == null ? 4 : player.permissionLevel; }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        print(message.get().getString());
    }

    public void sendFailure(Component message) {
        print("failure: " + message.getString());
    }

    private void print(String text) {
        System.out.println("[" + (player == null ? "console" : player.getGameProfile().name()) + "] " + text);
    }
}
