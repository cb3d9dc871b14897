/*
 * Common entry point. It registers the config, both clientbound payload types and the commands,
 * then hooks server events. At server start it loads the saved nickname map from the overworld,
 * installs it in the shared ServerNicknameManager, and picks a nickname generator by config. Each
 * joining player triggers a nickname check, a broadcast and a config send, and each server tick
 * drives the broadcaster.
 */
package com.britevio.simplenicknames;

import com.mojang.logging.LogUtils;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.JanksonConfigSerializer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.slf4j.Logger;

public class SimpleNicknamesMain implements ModInitializer {
    public static final String MODID = "simplenicknames";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Created with an empty map at class load; the saved map replaces it at server start.
     */
    public static final ServerNicknameManager NICKNAME_MANAGER = new ServerNicknameManager();
    /**
     * Stays null until the server begins starting.
     */
    public static MinecraftServer SERVER;
    public static NicknameGenerator NICKNAME_GENERATOR;

    @Override
    public void onInitialize() {
        AutoConfig.register(ClothConfig.class, JanksonConfigSerializer::new);
        // Each payload type is registered with its codec so packets of that type can be encoded
        // when sent to clients.
        PayloadTypeRegistry.clientboundPlay().register(NicknameMap.PAYLOAD_TYPE, NicknameMap.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClothConfig.TYPE, ClothConfig.STREAM_CODEC);

        // Loads the config into Config before the commands and event handlers that read it are set
        // up.
        Config.setClothConfig(AutoConfig.getConfigHolder(ClothConfig.class).getConfig());
        LOGGER.debug("Config loaded, name format chat: {}",Config.getNameFormatChat());

        NicknameCommands.initialize();

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // SERVER is captured before SERVER_STARTED, so manager methods that look up online
            // players can use it.
            SERVER = server;
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // The overworld's data storage holds the single map used for the whole server.
            ServerLevel level = server.overworld();
            NicknameMap nicknameMap = NicknameMap.getNicknameMapFromLevel(level);
            NICKNAME_MANAGER.setNicknameMap(nicknameMap);
            LOGGER.info("Loaded nickname map: {}", nicknameMap);

            if (Config.getFetchUnusedPlayerNames()) {
                LOGGER.info("Fetching unused player names enabled, initializing generator.");
                NICKNAME_GENERATOR = new UnusedPlayerNameGenerator(NICKNAME_MANAGER);
            }
            else {
                LOGGER.info("Fetching unused player names disabled, using NATO alphabet generator.");
                NICKNAME_GENERATOR = new NatoNicknameGenerator(NICKNAME_MANAGER);
            }
        });

        ServerPlayerEvents.JOIN.register(player -> {
            LOGGER.debug("Player {} joined, sending info now",  player.getName());
            NICKNAME_MANAGER.handlePlayerJoin(player);
            // The config is sent after the join handling has scheduled the nickname broadcast.
            Config.sendClothConfigToPlayer(player);
        });

        // Drives the broadcaster that scheduleNicknamesBroadcast hands the map to, once at the end
        // of every server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> NicknameBroadcaster.doTick());
    }
}
