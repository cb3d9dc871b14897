/*
 * Static access to the settings, held as one ClothConfig instance that setClothConfig swaps out
 * whole; the getters read its fields at call time. Before any swap they read a freshly built
 * ClothConfig, and three getters return fixed numbers instead of stored values.
 */
package com.britevio.simplenicknames;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public class Config {
    /**
     * Replaced whole by setClothConfig, never merged, so a later getter call sees only the newest
     * instance's values.
     */
    private static ClothConfig clothConfig = new ClothConfig();
    public static void setClothConfig(ClothConfig clothConfig) {
        Config.clothConfig = clothConfig;
    }

    /**
     * Sends whichever instance is held when called, so a player sent it before a later
     * setClothConfig keeps the older values until sent again.
     */
    public static void sendClothConfigToPlayer(ServerPlayer player) {
        ServerPlayNetworking.send(player, clothConfig);
    }

    public static boolean getAllowNickToPlayerName() {
        return clothConfig.allowNickToPlayerName;
    }

    public static boolean getAllowDuplicateNicknames() {
        return clothConfig.allowDuplicateNicknames;
    }

    public static int getNicknameMaxLength() {
        return clothConfig.nicknameMaxLength;
    }

    public static String getNicknameRegex() {
        return clothConfig.nicknameRegex;
    }

    public static String getNameFormatChat() {
        return clothConfig.nameFormatChat;
    }

    public static String getNameFormatTabList() {
        return clothConfig.nameFormatTabList;
    }

    public static String getNameFormatScoreboard() {
        return clothConfig.nameFormatScoreboard;
    }

    public static String getNameFormatNametag() {
        return clothConfig.nameFormatNametag;
    }

    public static boolean getFormatUnnickedUsers() {
        return clothConfig.formatUnnickedUsers;
    }

    public static int getNatoAlphabetNamesSuffixLength() {
        return clothConfig.natoAlphabetNamesSuffixLength;
    }

    public static boolean getFetchUnusedPlayerNames() {
        return clothConfig.fetchUnusedPlayerNames;
    }

    /**
     * Fixed at 100; it bounds the candidate loop in NicknameGenerator.generateUniqueNickname for
     * each call.
     */
    public static int getMaxNicknameGenerationAttempts() {
        return 100;
    }

    /**
     * Fixed value, not read from the ClothConfig.
     */
    public static int getMaxApiPage() {
        return 5000;
    }

    public static boolean getAdminsOnly() {
        return clothConfig.adminsOnly;
    }

    /**
     * NicknameBroadcaster.doTick counts this many calls down after each broadcast, so a pending
     * map waits at most that long before being sent.
     */
    public static int getBroadcastCooldown() {
        return 20;
    }
}
