/*
 * Looks up a player's stored nickname and turns it into display text. Every lookup goes through
 * the NicknameMap held in nickname_map, and setNicknameMap can swap that map at any time. Each
 * Player, Component or team overload first reduces its input to a username string. It then hands
 * off to the string version of getDisplayName, which picks the nickname, a formatted username or
 * the bare username.
 */
package com.britevio.simplenicknames;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NicknameManager {
    /**
     * Protected so the server subclass can read and edit the same map that it replaces.
     */
    protected NicknameMap nickname_map;

    public NicknameManager() {
        this.nickname_map = new NicknameMap();
    }

    public void setNicknameMap(NicknameMap map) {
        nickname_map = map;
    }

    public @Nullable String getRawNickname(Player player) {
        String username = player.getGameProfile().name();
        return getRawNickname(username);
    }

    public @Nullable String getRawNickname(String username) { return nickname_map.get(username); }

    public @NotNull String getDisplayName(Player player, String format) {
        String username = player.getGameProfile().name();
        return getDisplayName(username, format);
    }

    public @NotNull String getDisplayName(Component component, String format) {
        String username = component.getString();
        return getDisplayName(username, format);
    }

    /**
     * Example: when "Steve" has no nickname, the result is plain "Steve". If formatting of
     * unnicked users is on, "Steve" is passed to the formatter as both nickname and username.
     */
    public @NotNull String getDisplayName(String username, String format) {
        String nickname = getRawNickname(username);
        String formattedNickname;
        if (nickname != null) {
            formattedNickname = NicknameFormater.formatNickname(nickname, username, format);
        } else {
            if (Config.getFormatUnnickedUsers()) {
                formattedNickname = NicknameFormater.formatNickname(username,username,format);
            }
            else formattedNickname = username;
        }
        return formattedNickname;
    }

    public @NotNull Component getColoredDisplayName(@NotNull Player player, String format) {
        String username = player.getGameProfile().name();
        return getColoredDisplayName(username, player.getTeam(),format);
    }

    public @NotNull Component getColoredDisplayName(@NotNull String username, @Nullable Team team, String format) {
        String displayName = getDisplayName(username,format);
        // Team prefix, suffix and colour are added around the text that getDisplayName has already
        // formatted.
        return PlayerTeam.formatNameForTeam(team, Component.literal(displayName));
    }
}
