/*
 * Server side of nickname handling: checks requested nicknames, edits the shared map and pushes
 * the result to clients. trySetNickname runs getAvailabilityCode and writes only on
 * NICKNAME_SUCCESS. Every write, removal or map replacement ends in handleChanges, which logs the
 * map and schedules a broadcast. Forced removals collect the affected usernames, remove each one,
 * and then message those of them who are online. On join, if nicknames may not equal player names,
 * the joining player's username is stripped from anyone using it as a nickname.
 */
package com.britevio.simplenicknames;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class ServerNicknameManager extends NicknameManager {

    /**
     * Result codes returned by trySetNickname and getAvailabilityCode. They are plain ints, so
     * callers compare against these constants.
     */
    public static final int NICKNAME_SUCCESS = 0;
    public static final int NICKNAME_TOO_LONG = 1;
    public static final int NICKNAME_INVALID_CHARACTERS = 2;
    public static final int NICKNAME_TAKEN = 3;
    public static final int NICKNAME_RESERVED = 4;

    public ServerNicknameManager() {
        super();
    }

    public void broadcastNicknameUpdate() {
        NicknameBroadcaster.scheduleNicknamesBroadcast(nickname_map);
    }

    private boolean nicknameTooLong(String nickname) {
        return nickname.length() > Config.getNicknameMaxLength();
    }

    private boolean nicknameValidCharacters(String nickname) {
        String nicknameRegex = Config.getNicknameRegex();
        // A missing or empty pattern turns the character check off.
        if (nicknameRegex == null || nicknameRegex.isEmpty()) return true;

        // String.matches needs the whole nickname to match the pattern, not just part of it.
        return nickname.matches(nicknameRegex);
    }

    private boolean nicknameTaken(String nickname) {
        return nickname_map.containsNickname(nickname);
    }

    /**
     * A name counts as reserved if it is a username already in the map, which covers offline
     * players who have a nickname. It also counts if it is the name of a player now online.
     */
    private boolean nicknameInPlayerNames(String nickname) {
        if (nickname_map.containsUsername(nickname)) return true;
        // Depends on SERVER, which is set when the server starts.
        List<ServerPlayer> onlinePlayers = SimpleNicknamesMain.SERVER.getPlayerList().getPlayers();
        for (ServerPlayer onlinePlayer : onlinePlayers) {
            if (onlinePlayer.getGameProfile().name().equals(nickname)) {
                return true;
            }
        }
        return false;
    }

    public void setNickname(@NotNull Player player, String nickname) {
        String username = player.getGameProfile().name();
        SimpleNicknamesMain.LOGGER.debug("Setting nickname {} for user {}",nickname,username);
        SimpleNicknamesMain.LOGGER.debug("Setting nickname {} for user {}",nickname,username);
        setNickname(nickname, username);
    }

    @SuppressWarnings("SameParameterValue")
    private void setNickname(String nickname, @NotNull String username) {
        nickname_map.put(username,nickname);
        SimpleNicknamesMain.LOGGER.debug("Nickname put in map.");
        handleChanges();
    }

    /**
     * Example: with a maximum length of 16, a 20-character nickname returns NICKNAME_TOO_LONG and
     * leaves the map untouched.
     */
    public int trySetNickname(@NotNull ServerPlayer player, String nickname) {
        SimpleNicknamesMain.LOGGER.debug("Trying to set nickname {} for user {}", nickname, player.getGameProfile().name());
        int availabilityCode = getAvailabilityCode(nickname);
        if (availabilityCode != NICKNAME_SUCCESS) return availabilityCode;

        SimpleNicknamesMain.LOGGER.debug("Requirements for nickname fulfilled.");
        setNickname(player,nickname);
        return NICKNAME_SUCCESS;
    }

    /**
     * Checks run in a fixed order and the first failure wins. So a nickname that is both too long
     * and taken reports NICKNAME_TOO_LONG. The taken and reserved checks run only when the config
     * forbids those cases.
     */
    public int getAvailabilityCode(String nickname) {
        if (nicknameTooLong(nickname)) {
            SimpleNicknamesMain.LOGGER.debug("Nickname too long.");
            return NICKNAME_TOO_LONG;
        }
        else if (!nicknameValidCharacters(nickname)) {
            SimpleNicknamesMain.LOGGER.debug("Nickname characters invalid.");
            return NICKNAME_INVALID_CHARACTERS;
        }
        else if (!Config.getAllowDuplicateNicknames() && nicknameTaken(nickname)) {
            SimpleNicknamesMain.LOGGER.debug("Nickname already taken.");
            return NICKNAME_TAKEN;
        }
        else if (!Config.getAllowNickToPlayerName() && nicknameInPlayerNames(nickname)) {
            SimpleNicknamesMain.LOGGER.debug("Nickname matches a player's username.");
            return NICKNAME_RESERVED;
        }
        else return NICKNAME_SUCCESS;
    }

    public void removeByUsername(@NotNull ServerPlayer player) {
        String username = player.getGameProfile().name();
        removeByUsername(username);
    }

    private void removeByUsername(String username) {
        nickname_map.remove(username);
        handleChanges();
    }

    public void handlePlayerJoin(ServerPlayer player) {
        SimpleNicknamesMain.LOGGER.debug("Handling player join: {}", player.getGameProfile().name());
        if (!Config.getAllowNickToPlayerName()) {
            // If others use the joining player's username as a nickname, they are forced back to
            // their plain names and notified.
            unnickAllUsersByNick(player.getGameProfile().name(), "simplenicknames.info.nicknameNoLongerValid");
        }
        // Broadcasts even when nothing changed, so the joining client gets the current map.
        broadcastNicknameUpdate();
    }

    /**
     * Returns false and notifies no one when the username has no nickname.
     */
    public boolean unnickUserByUsername(String username, String notificationTranslationKey) {
        if (nickname_map.containsUsername(username)) {
            unnickUsersAndNotify(new String[] {username}, notificationTranslationKey);
            return true;
        }
        else return false;
    }

    public String[] unnickAllUsersByNick(String nicknameToRemove, String notificationTranslationKey) {
        String[] forceUnnickedUsers = nickname_map.getUsernamesWithNickname(nicknameToRemove);
        return unnickUsersAndNotify(forceUnnickedUsers, notificationTranslationKey);
    }

    /**
     * Each removal runs its own handleChanges, so removing several users schedules several
     * broadcasts. Messages go out only after all removals are done. Returns the given array as it
     * is, which is empty when nothing matched.
     */
    private String @NotNull [] unnickUsersAndNotify(String @NotNull [] forceUnnickedUsers, String notificationTranslationKey) {
        if (forceUnnickedUsers.length > 0) {
            List<ServerPlayer> playersToNotify = new ArrayList<>();
            List<ServerPlayer> onlinePlayers = SimpleNicknamesMain.SERVER.getPlayerList().getPlayers();
            for (String nickedUser : forceUnnickedUsers) {
                removeByUsername(nickedUser);
                for (ServerPlayer onlinePlayer : onlinePlayers) {
                    if (onlinePlayer.getGameProfile().name().equals(nickedUser)) {
                        playersToNotify.add(onlinePlayer);
                        // A username matches at most one online player, so the search stops at the
                        // first hit.
                        break;
                    }
                }
            }
            for (ServerPlayer forcedUnnickedPlayer :  playersToNotify) {
                forcedUnnickedPlayer.sendSystemMessage(Component.translatable(notificationTranslationKey));
            }
        }
        return forceUnnickedUsers;
    }

    @Override
    public void setNicknameMap(NicknameMap map) {
        super.setNicknameMap(map);
        handleChanges();
    }

    public void handleChanges() {
        SimpleNicknamesMain.LOGGER.debug("Nickname map after changes: {}", nickname_map);
        broadcastNicknameUpdate();
    }
}
