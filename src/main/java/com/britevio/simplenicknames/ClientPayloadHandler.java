/*
 * Receives a NicknameMap payload on the client, passes it unchanged to the client's nickname
 * manager, and then writes the received entries to the debug log.
 */
package com.britevio.simplenicknames;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.jetbrains.annotations.NotNull;

public class ClientPayloadHandler implements ClientPlayNetworking.PlayPayloadHandler<NicknameMap> {
    @Override
    public void receive(@NotNull NicknameMap data, @NotNull ClientPlayNetworking.Context context) {
        SimpleNicknamesClient.getNicknameManager().setNicknameMap(data);
        SimpleNicknamesMain.LOGGER.debug("Received nickname map with entries: {}", data);
    }
}
