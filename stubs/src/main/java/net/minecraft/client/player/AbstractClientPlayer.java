// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.Team;

public class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(GameProfile gameProfile, Team team) {
        super(gameProfile, team);
    }
}
