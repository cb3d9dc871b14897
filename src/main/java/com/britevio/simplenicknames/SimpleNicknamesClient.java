/*
 * Client entry point. It keeps a client-side NicknameManager and registers receivers for the
 * nickname map payload and the server's config payload. The config receiver replaces the local
 * config with the server's copy.
 */
package com.britevio.simplenicknames;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.slf4j.Logger;

public class SimpleNicknamesClient implements ClientModInitializer {
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Its map is empty until a nickname payload arrives.
     */
    private static final NicknameManager nicknameManager = new NicknameManager();

    public static NicknameManager getNicknameManager() { return nicknameManager; }


    @Override
    public void onInitializeClient() {
        LOGGER.debug("Initializing SimpleNicknamesClient");
        ClientPlayNetworking.registerGlobalReceiver(NicknameMap.PAYLOAD_TYPE, new ClientPayloadHandler());

        ClientPlayNetworking.registerGlobalReceiver(ClothConfig.TYPE, (clothConfig, context) -> {
            Config.setClothConfig(clothConfig);
            LOGGER.debug("Received config, name format chat: {}", Config.getNameFormatChat());
        });
    }
}
