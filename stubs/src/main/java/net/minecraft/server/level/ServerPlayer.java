// Stand-in for Minecraft's ServerPlayer: a player on the server; its messages print as "[NAME] text".
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** True for the integrated server's local player, whose client receives the payloads. */
    public final boolean local;
    /** 0, or 4 after the host's "op" console line. */
    public int permissionLevel;

    public ServerPlayer(GameProfile gameProfile, boolean local) {
        super(gameProfile, null);
        this.local = local;
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[" + getGameProfile().name() + "] " + message.getString());
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        sendSystemMessage(message);
    }
}
