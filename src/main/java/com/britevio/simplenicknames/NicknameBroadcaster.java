package com.britevio.simplenicknames;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

/**
 * Nickname updates are merged, so at most one map is sent per cooldown period.
 */
public class NicknameBroadcaster {
    private static int broadcastCooldown = 0;
    private static NicknameMap currentNicknameMap;

    /**
     * A later call before the send replaces the earlier map, so only the newest one goes out.
     */
    public static void scheduleNicknamesBroadcast(NicknameMap nickname_map) {
        currentNicknameMap = nickname_map;
    }

    public static void doTick() {
        // as several player's nicknames may be changed within the same tick, we need to wait a tick before broadcasting
        // since nicknames are rarely changed, we dont need to check every tick, so we use the cooldown to check every second instead
        if(broadcastCooldown > 0) {
            broadcastCooldown--;
        }
        // When idle, the cooldown rests at 0, so a newly scheduled map is sent on the next tick.
        // After a send, further maps wait up to 20 ticks.
        if(broadcastCooldown == 0 && currentNicknameMap != null) {
            broadcastNicknames();
            broadcastCooldown = Config.getBroadcastCooldown();
        }
    }

    // the actual broadcasting
    private static void broadcastNicknames() {
        List<ServerPlayer> playerList = SimpleNicknamesMain.SERVER.getPlayerList().getPlayers();
        for(ServerPlayer player : playerList) {
            ServerPlayNetworking.send(player, currentNicknameMap);
        }
        // Clearing the map stops the same map from being sent again on later ticks.
        currentNicknameMap = null;
    }
}
