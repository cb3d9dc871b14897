// The stand-in host's game, in place of Minecraft: calls the mod's entrypoints, starts a server on the
// world in ./world with config in ./config, and reads console lines from standard input, running 20
// server ticks after each: "join NAME", "leave NAME", "op NAME", "team NAME PREFIX", "NAME /command",
// "/command" (the console), "render" (client mode: the local client draws every name tag) and "stop".
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.scores.PlayerTeam;

public final class Host {
    private final boolean dedicated;
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private Host(boolean dedicated, MinecraftServer server) {
        this.dedicated = dedicated;
        this.server = server;
    }

    public static void start(JsonObject mod, boolean dedicated) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        FabricLoader.instance = new FabricLoader(dedicated ? EnvType.SERVER : EnvType.CLIENT, Path.of("config"));
        try (InputStream in = Host.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json")) {
            if (in != null) JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .entrySet().forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        }
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) newInstance(entrypoint)).onInitialize();
        }
        if (!dedicated && entrypoints.has("client")) {
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) newInstance(entrypoint)).onInitializeClient();
            }
        }
        SavedDataStorage storage = new SavedDataStorage(Path.of("world", "data"));
        Host host = new Host(dedicated, new MinecraftServer(new ServerLevel(storage)));
        // Registry access is passed as null, where Fabric passes a CommandBuildContext, so a
        // command builder that uses it throws.
        CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(host.dispatcher, null,
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED));
        ServerLifecycleEvents.SERVER_STARTING.listeners().forEach(listener -> listener.onServerStarting(host.server));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(host.server));
        System.out.println("[host] " + (dedicated ? "dedicated server" : "client with integrated server") + " started");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // A stop line is handled by the host and never reaches the dispatcher, unlike Minecraft,
        // where stop is a registered command.
        for (String line = console.readLine(); line != null && !line.equals("stop"); line = console.readLine()) {
            try {
                host.handle(line.trim());
            } catch (RuntimeException e) {
                System.out.println("[host] error: " + e);
            }
            // Twenty ticks run after every console line whatever the time, where a Minecraft
            // server ticks twenty times a second on a clock.
            for (int tick = 0; tick < 20; tick++) {
                ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(host.server));
            }
        }
        // Saved data is written only here, once the loop ends on stop or end of input, where
        // Minecraft also autosaves while it runs.
        storage.save();
        System.out.println("[host] saved and stopped");
    }

    private static Object newInstance(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString(), true, Host.class.getClassLoader()).getConstructor().newInstance();
    }

    private void handle(String line) {
        String[] words = line.split(" ", 3);
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (line.startsWith("/")) {
            runCommand(new CommandSourceStack(server, null), line.substring(1));
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            runCommand(new CommandSourceStack(server, online(words[0])), line.substring(words[0].length() + 2));
        } else if (words[0].equals("join") && words.length == 2) {
            ServerPlayer player = new ServerPlayer(new GameProfile(words[1]), !dedicated && players.isEmpty());
            players.add(player);
            ServerPlayerEvents.JOIN.listeners().forEach(listener -> listener.onJoin(player));
        } else if (words[0].equals("leave") && words.length == 2) {
            players.remove(online(words[1]));
        } else if (words[0].equals("op") && words.length == 2) {
            online(words[1]).permissionLevel = 4;
        } else if (words[0].equals("team") && words.length == 3) {
            online(words[1]).team = new PlayerTeam(words[2]);
        } else if (line.equals("render") && !dedicated) {
            for (ServerPlayer player : players) {
                new PlayerRenderer().renderNameTag(new AbstractClientPlayer(player.getGameProfile(), player.getTeam()), player.getName(),
                        new PoseStack(), new MultiBufferSource(), 0xF000F0, 0f);
            }
        } else if (!line.isEmpty()) {
            throw new IllegalArgumentException("unknown console line: " + line);
        }
    }

    private ServerPlayer online(String name) {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private void runCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (Exception e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }
}
