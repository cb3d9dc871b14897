// Stand-in for Minecraft's Player: its profile, name and team.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Team;

public abstract class Player {
    private final GameProfile gameProfile;
    /** Set by the host's "team" console line. */
    public Team team;

    protected Player(GameProfile gameProfile, Team team) {
        this.gameProfile = gameProfile;
        this.team = team;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Component getName() { return Component.literal(gameProfile.name()); }

    public Team getTeam() { return team; }
}
