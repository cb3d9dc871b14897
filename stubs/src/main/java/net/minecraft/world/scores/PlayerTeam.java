// Stand-in for Minecraft's PlayerTeam: a team whose prefix is shown before its members' names.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam extends Team {
    private final String prefix;

    public PlayerTeam(String prefix) {
        this.prefix = prefix;
    }

    public static MutableComponent formatNameForTeam(Team team, Component name) {
        return Component.literal(team instanceof PlayerTeam playerTeam ? playerTeam.prefix + name.getString() : name.getString());
    }
}
