/*
 * Registers the nickname commands with Brigadier and turns the results of
 * SimpleNicknamesMain.NICKNAME_MANAGER into chat feedback. initialize hooks registerCommands into
 * the registration event. registerCommands builds each command tree and binds each executable node
 * to a handler here. The handlers for setting, clearing one's own and random nicknames call
 * broadcastNicknameUpdate after a change so clients learn the new names. Each handler returns 1
 * when it reports success and 0 after sendFailure.
 */
package com.britevio.simplenicknames;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;

public class NicknameCommands {
    public static void initialize() {
        SimpleNicknamesMain.LOGGER.debug("Nickname commands initializing...");
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> {
            // Commands are added only for dedicated and integrated servers, so any other selection
            // the event passes gets none of them.
            if(environment == Commands.CommandSelection.DEDICATED || environment == Commands.CommandSelection.INTEGRATED) {
                registerCommands(dispatcher);
            }
        });
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        SimpleNicknamesMain.LOGGER.debug("Registering commands now!");

        // Read once at registration, so a later change to adminsOnly does not alter the
        // requirement of commands already registered. Only /nick and /unnick use this level; their
        // username and nickname branches and the other three commands always need admin level.
        // /nick with no argument runs the same handler as /unnick.
        PermissionCheck nickRequirement = Commands.LEVEL_ALL;
        if(Config.getAdminsOnly()) {
            nickRequirement = Commands.LEVEL_ADMINS;
            SimpleNicknamesMain.LOGGER.debug("Admin only mode");
        }

        // /nick
        dispatcher.register(Commands.literal("nick")
                .requires(Commands.hasPermission(nickRequirement))
                .executes(NicknameCommands::resetOwnNickname)
                .then(Commands.argument("nickname", StringArgumentType.greedyString())
                        .executes(NicknameCommands::setOwnNickname)
                )
        );

        // /unnick
        dispatcher.register(Commands.literal("unnick")
                .requires(Commands.hasPermission(nickRequirement))
                .executes(NicknameCommands::resetOwnNickname)
                .then(Commands.literal("username").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                        .then(Commands.argument("username", StringArgumentType.greedyString())
                                .executes(NicknameCommands::resetByUsername)))
                .then(Commands.literal("nickname").requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                        .then(Commands.argument("nickname", StringArgumentType.greedyString())
                                .executes(NicknameCommands::resetByNickname)))
        );

        // No arguments; the whole map is printed through its toString.
        dispatcher.register(Commands.literal("listnicknames")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(NicknameCommands::listNicknames)
        );

        // Without targets the sender is renamed; with a selector each matched player is tried
        // separately.
        dispatcher.register(Commands.literal("randomnick")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .executes(NicknameCommands::randomNickSelf)
                .then(Commands.argument("targets", EntityArgument.players())
                        .executes(NicknameCommands::randomNickPlayers)
                )
        );

        // The target argument accepts exactly one player. The nickname is a greedy string, so
        // everything after the target, spaces included, becomes the nickname.
        dispatcher.register(Commands.literal("setnick")
                .requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
                .then(Commands.argument("target", EntityArgument.player())
                    .then(Commands.argument("nickname", StringArgumentType.greedyString())
                        .executes(NicknameCommands::setOtherNickname)
                    )
                )
        );
    }

    /**
     * Fails with 0 when the source is not a player, such as the console. On success the source
     * gets no extra feedback, since randomNickPlayer already messaged the player.
     */
    private static int randomNickSelf(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayer();
        if(player == null) {
            MutableComponent error = Component.translatable("simplenicknames.failure.commandRequiresPlayer");
            source.sendFailure(error);
            return 0;
        }

        if(randomNickPlayer(player)) {
            SimpleNicknamesMain.NICKNAME_MANAGER.broadcastNicknameUpdate();
            return 1;
        } else {
            MutableComponent failure = Component.translatable("simplenicknames.command.randomNickFailure");
            source.sendFailure(failure);
            return 0;
        }
    }

    /**
     * Counts players whose rename worked. For example, 3 targets with 2 successes send the plural
     * message with 2 and return 1. Only zero successes fails. One broadcast covers the whole
     * batch, not one per player.
     */
    private static int randomNickPlayers(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(context, "targets");

        int successCount = 0;

        for(ServerPlayer target : targets) {
            if(randomNickPlayer(target)) {
                successCount++;
            }
        }

        if(successCount == 0) {
            source.sendFailure(Component.translatable("simplenicknames.command.randomNickFailure"));
            return 0;
        }

        Component feedback;
        // Exactly one success uses the singular key without a count.
        if(successCount == 1) {
            feedback = Component.translatable("simplenicknames.command.randomNickSuccess");
        } else {
            feedback = Component.translatable("simplenicknames.command.randomNicksSuccess", successCount);
        }

        source.sendSuccess(() -> feedback, true);
        SimpleNicknamesMain.NICKNAME_MANAGER.broadcastNicknameUpdate();
        return 1;
    }

    /**
     * Makes up to 3 rounds. In each, the generator tries up to
     * Config.getMaxNicknameGenerationAttempts candidates, so at most 300 candidates are drawn. A
     * round also fails when trySetNickname refuses the free candidate for another reason, such as
     * length or characters. No broadcast is made here; callers broadcast once.
     */
    private static boolean randomNickPlayer(ServerPlayer target) {
        int maxAttempts = 3;
        for (int i = 0; i < maxAttempts; i++) {
            String randomNickname = SimpleNicknamesMain.NICKNAME_GENERATOR.generateUniqueNickname();
            // The generator gives null when it found no free name in this round.
            if (randomNickname == null) continue;
            int exitCode = SimpleNicknamesMain.NICKNAME_MANAGER.trySetNickname(target, randomNickname);
            if(exitCode == ServerNicknameManager.NICKNAME_SUCCESS) {
                target.sendSystemMessage(Component.translatable("simplenicknames.command.randomNickMessage", randomNickname), false);
                return true;
            }
        }
        return false;
    }

    /**
     * Exactly 1 entry uses the singular key without a count. Any other size, 0 included, uses the
     * plural key with the size. For example, 0 gives the plural message with 0 and the map's empty
     * string form.
     */
    private static int listNicknames(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        int nickedUsers = SimpleNicknamesMain.NICKNAME_MANAGER.nickname_map.size();
        MutableComponent feedback;

        if(nickedUsers == 1) {
            feedback = Component.translatable("simplenicknames.command.listNicknamesNickedUser", SimpleNicknamesMain.NICKNAME_MANAGER.nickname_map.toString());
        } else {
            feedback = Component.translatable("simplenicknames.command.listNicknamesNickedUsers", nickedUsers, SimpleNicknamesMain.NICKNAME_MANAGER.nickname_map.toString());
        }

        source.sendSuccess(() -> feedback, false);
        return 1;
    }

    /**
     * The returned array drives the wording: empty gives the no-match message, one name is shown
     * alone, and several are joined with ", ". The result is 1 and success-styled even when
     * nothing matched.
     */
    private static int resetByNickname(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String nickname = StringArgumentType.getString(context, "nickname");

        String[] forceUnnickedUsers = SimpleNicknamesMain.NICKNAME_MANAGER.unnickAllUsersByNick(nickname, "simplenicknames.info.nicknameResetByAdmin");

        MutableComponent feedback;
        if(forceUnnickedUsers.length == 0) {
            feedback = Component.translatable("simplenicknames.command.forceUnnickedNoUserWithNick");
        } else if(forceUnnickedUsers.length == 1) {
            feedback = Component.translatable("simplenicknames.command.forceUnnickedUser", forceUnnickedUsers[0]);
        } else {
            feedback = Component.translatable("simplenicknames.command.forceUnnickedUsers", String.join(", ", forceUnnickedUsers));
        }

        source.sendSuccess(() -> feedback, true);
        return 1;
    }

    /**
     * Returns 1 whether or not a user was found; only the message text differs.
     */
    private static int resetByUsername(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String username = StringArgumentType.getString(context, "username");

        boolean success = SimpleNicknamesMain.NICKNAME_MANAGER.unnickUserByUsername(username, "simplenicknames.info.nicknameResetByAdmin");

        MutableComponent feedback;
        if(success) {
            feedback = Component.translatable("simplenicknames.command.forceUnnickedUser", username);
        } else {
            feedback = Component.translatable("simplenicknames.command.forceUnnickedNoUserWithName");
        }

        source.sendSuccess(() -> feedback, true);
        return 1;
    }

    /**
     * The result of removeByUsername is not checked, so success is reported and a broadcast made
     * even if the player had no nickname stored.
     */
    private static int resetOwnNickname(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayer();
        if(player == null) {
            MutableComponent error = Component.translatable("simplenicknames.failure.commandRequiresPlayer");
            source.sendFailure(error);
            return 0;
        }

        SimpleNicknamesMain.NICKNAME_MANAGER.removeByUsername(player);
        MutableComponent success = Component.translatable("simplenicknames.success.nicknameCleared");
        source.sendSuccess(() -> success, true);
        SimpleNicknamesMain.NICKNAME_MANAGER.broadcastNicknameUpdate();
        return 1;
    }

    /**
     * The argument is read before the player check. A non-player source still fails with 0 before
     * anything changes.
     */
    private static int setOwnNickname(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.getPlayer();
        String nickname = StringArgumentType.getString(context, "nickname");
        if(player == null) {
            MutableComponent error = Component.translatable("simplenicknames.failure.commandRequiresPlayer");
            source.sendFailure(error);
            return 0;
        }

        return setNickname(player, source, nickname);
    }

    /**
     * The target is told by setNickname. This adds a success line to the source showing the
     * target's profile name, and it is skipped on failure because setNickname already sent the
     * error.
     */
    private static int setOtherNickname(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer target = EntityArgument.getPlayer(context, "target");
        String nickname = StringArgumentType.getString(context, "nickname");

        int returnCode = setNickname(target, source, nickname);

        if(returnCode == 1) {
            MutableComponent success = Component.translatable("simplenicknames.success.nicknameSetOther", target.getGameProfile().name(), nickname);
            source.sendSuccess(() -> success, true);
        }

        return returnCode;
    }

    /**
     * Rejects a nickname equal to the current raw nickname, compared case-sensitively. Otherwise
     * it uses the code from trySetNickname. On success the renamed player, not the command source,
     * gets the message. The 1/0 result is what setOtherNickname checks.
     */
    private static int setNickname(ServerPlayer player, CommandSourceStack source, String nickname) {
        if(nickname.equals(SimpleNicknamesMain.NICKNAME_MANAGER.getRawNickname(player))) {
            MutableComponent error = Component.translatable("simplenicknames.failure.nicknameAlreadySet");
            source.sendFailure(error);
            return 0;
        }

        int exitCode = SimpleNicknamesMain.NICKNAME_MANAGER.trySetNickname(player, nickname);
        MutableComponent errorMessage;
        if(exitCode == ServerNicknameManager.NICKNAME_SUCCESS) {
            player.sendSystemMessage(Component.translatable("simplenicknames.success.nicknameSet", nickname));
            SimpleNicknamesMain.NICKNAME_MANAGER.broadcastNicknameUpdate();
            return 1;
        }

        // These cases must stay in step with the codes returned by trySetNickname, where
        // NICKNAME_SUCCESS is handled above.
        switch(exitCode) {
            case ServerNicknameManager.NICKNAME_TOO_LONG:
                // The message includes the configured maximum so the player knows the limit.
                errorMessage = Component.translatable("simplenicknames.failure.nicknameTooLong", Config.getNicknameMaxLength());
                break;
            case ServerNicknameManager.NICKNAME_INVALID_CHARACTERS:
                errorMessage = Component.translatable("simplenicknames.failure.nicknameInvalidChars");
                break;
            case ServerNicknameManager.NICKNAME_TAKEN:
                errorMessage = Component.translatable("simplenicknames.failure.nicknameInUse");
                break;
            case ServerNicknameManager.NICKNAME_RESERVED:
                errorMessage = Component.translatable("simplenicknames.failure.nicknameReserved");
                break;
            // Unmatched codes still fail with 0, and are logged with the player's name and the
            // code.
            default:
                errorMessage = Component.translatable("simplenicknames.failure.unknown");
                SimpleNicknamesMain.LOGGER.warn("Unknown error occurred while setting nickname for player {}: exit code {}", player.getGameProfile().name(), exitCode);
        }

        source.sendFailure(errorMessage);
        return 0;
    }
}
