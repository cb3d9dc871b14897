package com.britevio.simplenicknames;

import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Handles each received NicknameMap payload by passing it to the client nickname manager.
 */
public class ClientPayloadHandler implements IPayloadHandler<NicknameMap> {
    @Override
    public void handle(@NotNull NicknameMap data, @NotNull IPayloadContext context) {
        // The whole received map goes to the manager in one call.
        SimpleNicknamesClient.getNicknameManager().setNicknameMap(data);
        SimpleNicknamesMain.LOGGER.debug("Received nickname map with entries: {}", data);
    }
}
