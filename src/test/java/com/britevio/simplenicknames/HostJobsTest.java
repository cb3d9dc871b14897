package com.britevio.simplenicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as users run it: the stand-in host started in a game folder, fed console lines. */
class HostJobsTest {
    /**
     * A new folder for each test keeps one test's config and saved map away from every other test.
     */
    @TempDir
    Path game;

    /** Runs the host in the game folder; options starting with -D go to the JVM, the rest to the host. */
    static String host(Path game, String console, String... options) throws Exception {
        // The child runs the java binary of this JVM, so both sides use the same Java version
        // without relying on PATH.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // Options beginning with -D must come before the main class to become system properties of
        // the child; placed after it they would reach Launch as program arguments.
        Arrays.stream(options).filter(option -> option.startsWith("-D")).forEach(command::add);
        // The classes folder is made absolute because the child starts in the game folder, where
        // the relative path would not resolve; target/classpath must already exist or readString
        // throws, and trim drops surrounding whitespace such as a final newline.
        command.addAll(List.of("-cp", Path.of("target", "classes").toAbsolutePath() + File.pathSeparator
                + Files.readString(Path.of("target", "classpath")).trim(), "host.launch.Launch"));
        Arrays.stream(options).filter(option -> !option.startsWith("-D")).forEach(command::add);
        // Standard error goes to a file in the game folder, so no unread pipe can fill and stall
        // the child, and only standard output comes back to the test.
        Process process = new ProcessBuilder(command).directory(game.toFile()).redirectError(game.resolve("stderr.txt").toFile()).start();
        // The whole script is written up front and the input closed, so the host's readLine
        // returns null after the last line and it saves and exits even without a stop line.
        process.getOutputStream().write(console.getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        // Reading to the end blocks until the child closes its standard output, normally when it
        // exits; waitFor then checks that it ended within 60 seconds.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return output;
    }

    /**
     * The test texts give only the keys they change, and the file must be written before host
     * runs, since it is read at start.
     */
    static void config(Path game, String json5) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/simplenicknames.json5"), json5);
    }

    /**
     * Counts occurrences: limit -1 keeps trailing empty pieces, so "a[x]b[x]" split on "[x]" gives
     * a, b and an empty piece, three pieces for two hits; quote makes the brackets literal.
     */
    static int count(String output, String line) {
        return output.split(Pattern.quote(line), -1).length - 1;
    }

    @Test
    void startWritesTheDefaultConfigAndRegistersTheCommands() throws Exception {
        // No config file exists yet, so this run also creates the default one read below.
        String output = host(game, "/listnicknames\n");
        // The start line must be followed directly by the reply, so nothing is printed between
        // start and the first command.
        assertTrue(output.contains("[host] client with integrated server started\n[console] 0 users have a nickname: {}"), output);
        String config = Files.readString(game.resolve("config/simplenicknames.json5"));
        assertTrue(config.contains("// If true, only admins will be able to change nicknames.\n\t\"adminsOnly\": false"), config);
        assertTrue(config.contains("\"nicknameMaxLength\": 16"), config);
    }

    @Test
    void nickSetsTheOwnNicknameOrSaysWhyNot() throws Exception {
        // Steve takes a nickname and asks for it again; Alex tries Steve's nickname, then Steve's
        // username, then a 17-character name against the default limit of 16; the console has no
        // player and can't use /nick.
        String output = host(game, """
                join Steve
                join Alex
                Steve /nick Bob the Builder
                Steve /nick Bob the Builder
                Alex /nick Bob the Builder
                Alex /nick Steve
                Alex /nick SeventeenLetters1
                /nick Bob
                """);
        assertTrue(output.contains("[Steve] Your nickname is now Bob the Builder\n"), output);
        assertTrue(output.contains("[Steve] failure: That is already the nickname\n"), output);
        assertTrue(output.contains("[Alex] failure: That nickname is already in use\n"), output);
        assertTrue(output.contains("[Alex] failure: That nickname is a player's username\n"), output);
        assertTrue(output.contains("[Alex] failure: That nickname is too long, at most 16 characters are allowed\n"), output);
        assertTrue(output.contains("[console] failure: This command must be run by a player\n"), output);
    }

    @Test
    void nickAndUnnickWithoutArgumentClearTheOwnNickname() throws Exception {
        // Each way of clearing is followed by /listnicknames, so the reply and the empty map each
        // appear twice.
        String output = host(game, "join Steve\nSteve /nick Bob\nSteve /nick\n/listnicknames\nSteve /nick Bob\nSteve /unnick\n/listnicknames\n");
        assertEquals(2, count(output, "[Steve] Your nickname was cleared\n"), output);
        assertEquals(2, count(output, "[console] 0 users have a nickname: {}\n"), output);
    }

    @Test
    void unnickUsernameClearsThatUserAndTellsThem() throws Exception {
        // Steve has no admin level, so his /unnick username is refused; the first console call
        // clears and tells Steve, and the second finds nothing left.
        String output = host(game, "join Steve\nSteve /nick Bob\nSteve /unnick username Steve\n/unnick username Steve\n/unnick username Steve\n");
        // A refused permission shows as an unknown command because the dispatcher skips nodes
        // whose requirement the source fails.
        assertTrue(output.contains("[Steve] failure: Unknown or incomplete command: unnick username Steve\n"), output);
        assertTrue(output.contains("[Steve] Your nickname was removed by an admin\n[console] Removed the nickname of Steve\n"), output);
        assertTrue(output.contains("[console] No user with that name has a nickname\n"), output);
    }

    @Test
    void unnickNicknameClearsEveryUserWithIt() throws Exception {
        // Duplicates are allowed so that both players can hold Twin at once.
        config(game, "{ allowDuplicateNicknames: true }");
        String output = host(game, """
                join Steve
                join Alex
                Steve /nick Twin
                Alex /nick Twin
                /unnick nickname Twin
                /unnick nickname Twin
                Alex /nick Solo
                /unnick nickname Solo
                """);
        assertTrue(output.contains("[Steve] Your nickname was removed by an admin\n"), output);
        assertTrue(output.contains("[Alex] Your nickname was removed by an admin\n"), output);
        // The order of the names is not fixed, so the regex accepts either; (?s) lets .* cross
        // line breaks.
        assertTrue(output.matches("(?s).*\\[console] Removed the nickname of (Steve, Alex|Alex, Steve)\n.*"), output);
        assertTrue(output.contains("[console] No user has that nickname\n"), output);
        // Alex is the only holder of Solo, so only Alex is named.
        assertTrue(output.contains("[console] Removed the nickname of Alex\n"), output);
    }

    @Test
    void setnickSetsAnotherPlayersNickname() throws Exception {
        // The nickname after the player name keeps its space; Nobody is not online, and Steve,
        // without an admin level, can't see /setnick.
        String output = host(game, "join Steve\n/setnick Steve Captain Jack\n/setnick Nobody Jack\nSteve /setnick Steve Jack\n");
        assertTrue(output.contains("[Steve] Your nickname is now Captain Jack\n[console] Set the nickname of Steve to Captain Jack\n"), output);
        assertTrue(output.contains("[console] failure: No player was found\n"), output);
        assertTrue(output.contains("[Steve] failure: Unknown or incomplete command: setnick Steve Jack\n"), output);
    }

    @Test
    void randomnickGivesNatoNames() throws Exception {
        // Steve is made op before naming himself; the console then names all players, then Alex,
        // then nobody, which must fail as the console has no player.
        String output = host(game, "join Steve\njoin Alex\nop Steve\nSteve /randomnick\n/randomnick @a\n/randomnick Alex\n/randomnick\n");
        // Three digits match the suffix length the default config gives; [A-Z][a-z]+ covers every
        // NATO word.
        assertTrue(output.matches("(?s).*\\[Steve] Your random nickname is [A-Z][a-z]+\\d{3}\n.*"), output);
        // Alex is named twice, once through @a and once by name.
        assertEquals(2, count(output, "[Alex] Your random nickname is "), output);
        assertTrue(output.contains("[console] Gave random nicknames to 2 players\n"), output);
        assertTrue(output.contains("[console] Gave a random nickname\n"), output);
        assertTrue(output.contains("[console] failure: This command must be run by a player\n"), output);
    }

    @Test
    void listnicknamesShowsTheCountAndTheMap() throws Exception {
        String output = host(game, "join Steve\njoin Alex\nSteve /nick Bob\n/listnicknames\nAlex /nick Al\n/listnicknames\nAlex /listnicknames\n");
        assertTrue(output.contains("[console] 1 user has a nickname: {Steve=Bob}\n"), output);
        // The map's order is not fixed, so both orders of the two entries are accepted.
        assertTrue(output.matches("(?s).*\\[console] 2 users have a nickname: \\{(Steve=Bob, Alex=Al|Alex=Al, Steve=Bob)}\n.*"), output);
        assertTrue(output.contains("[Alex] failure: Unknown or incomplete command: listnicknames\n"), output);
    }

    @Test
    void adminsOnlyPutsNickBehindTheAdminLevel() throws Exception {
        config(game, "{ adminsOnly: true }");
        // With adminsOnly, Steve's /nick is unknown until op raises his level, after which the
        // same line succeeds.
        String output = host(game, "join Steve\nSteve /nick Bob\nop Steve\nSteve /nick Bob\n");
        assertTrue(output.contains("[Steve] failure: Unknown or incomplete command: nick Bob\n"), output);
        assertTrue(output.contains("[Steve] Your nickname is now Bob\n"), output);
    }

    @Test
    void aJoiningPlayerTakesBackTheirUsername() throws Exception {
        // Alex takes Steve's username as a nickname before Steve joins; the join both sends Steve
        // the config and takes the nickname back.
        String output = host(game, "join Alex\nAlex /nick Steve\njoin Steve\n/listnicknames\n");
        assertTrue(output.contains("[network] simplenicknames:cloth_config -> Steve"), output);
        assertTrue(output.contains("[Alex] Your nickname was removed because a player with that username joined\n"), output);
        assertTrue(output.contains("[console] 0 users have a nickname: {}\n"), output);

        // The second run reuses the folder and so starts from the map the first run saved empty;
        // with allowNickToPlayerName, Alex keeps the nickname.
        config(game, "{ allowNickToPlayerName: true }");
        output = host(game, "join Alex\nAlex /nick Steve\njoin Steve\n/listnicknames\n");
        assertTrue(output.contains("[console] 1 user has a nickname: {Alex=Steve}\n"), output);
    }

    @Test
    void changesGoOutAsOneBroadcastPerCooldown() throws Exception {
        String output = host(game, "join Steve\njoin Alex\n/randomnick @a\n");
        // Two joins and two nicknames in one line: three maps reach Steve, each after the command.
        assertEquals(3, count(output, "[network] simplenicknames:nickname_map -> Steve"), output);
        // The reply comes before the first map that follows it, so the changes go out in the ticks
        // after the line, not from inside the command.
        assertTrue(output.contains("[console] Gave random nicknames to 2 players\n[network] simplenicknames:nickname_map -> Steve"), output);
    }

    @Test
    void theClientReceivesTheMapAndDrawsNameTagsWithIt() throws Exception {
        // Client mode is the default without --server, so render draws every player's tag; Alex
        // has no nickname and shows his plain username with no reset code.
        String output = host(game, "join Steve\njoin Alex\nSteve /nick Bob\nrender\n");
        assertTrue(output.contains("[render] Steve: Bob§r\n[render] Alex: Alex\n"), output);
    }

    @Test
    void nameTagsFollowTheFormatTheTeamAndFormatUnnickedUsers() throws Exception {
        config(game, "{ nameFormatNametag: \"$NICKNAME ($USERNAME)\", formatUnnickedUsers: true }");
        String output = host(game, "join Steve\njoin Alex\nteam Steve [Red]\nSteve /nick Bob\nrender\n");
        // The team prefix comes before the formatted name, and Alex, with no nickname, is
        // formatted with his username in both places.
        assertTrue(output.contains("[render] Steve: [Red]Bob (Steve)§r\n[render] Alex: Alex (Alex)§r\n"), output);
        // With --server the host runs dedicated, treats render as unknown, prints the error and
        // goes on.
        assertTrue(host(game, "join Steve\nrender\n", "--server").contains("[host] error: java.lang.IllegalArgumentException: unknown console line: render"));
    }

    @Test
    void theMapIsSavedOnStopAndLoadedAtTheNextStart() throws Exception {
        // The stop line ends the console loop, after which the host saves the world data into the
        // shared folder.
        host(game, "join Steve\nSteve /nick Bob\nstop\n");
        assertTrue(host(game, "/listnicknames\n").contains("[console] 1 user has a nickname: {Steve=Bob}\n"));
    }

    @Test
    void editedConfigValuesTakeEffectAtTheNextStart() throws Exception {
        // Length is checked before characters: abcdef fails on length alone, Abc on its capital,
        // and abc passes; every NATO candidate, such as Kilo123, has a capital and at least seven
        // characters, so no random nickname fits.
        config(game, "{ nicknameMaxLength: 5, nicknameRegex: \"[a-z]*\" }");
        String output = host(game, "join Steve\nSteve /nick abcdef\nSteve /nick Abc\nSteve /nick abc\n/randomnick Steve\n");
        assertTrue(output.contains("[Steve] failure: That nickname is too long, at most 5 characters are allowed\n"), output);
        assertTrue(output.contains("[Steve] failure: That nickname contains invalid characters\n"), output);
        assertTrue(output.contains("[Steve] Your nickname is now abc\n"), output);
        assertTrue(output.contains("[console] failure: No free random nickname was found\n"), output);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes before the port is used, so
        // the number is only likely to stay free.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void randomnickTakesNamesFromTheApiAndRefillsTheStore() throws Exception {
        int port = freePort();
        host.UnusedNamesApi.main(new String[] {String.valueOf(port)});
        config(game, "{ fetchUnusedPlayerNames: true }");
        // Twelve /randomnick @a lines name two players each, 24 names in all; the API address goes
        // to the host JVM as a system property.
        String output = host(game, "join Steve\njoin Alex\n" + "/randomnick @a\n".repeat(12), "-Dsimplenicknames.apiUrl=http://localhost:" + port + "/");
        assertEquals(12, count(output, "[console] Gave random nicknames to 2 players\n"), output);
        // Each page gives 20 names whose number is the page: 24 names come from more than one page.
        Set<String> pages = new HashSet<>();
        // The captured digits are the page number each name came from.
        Matcher names = Pattern.compile("] Your random nickname is [A-Z][a-z]+(\\d+)\n").matcher(output);
        while (names.find()) pages.add(names.group(1));
        // Two or more distinct numbers show that the store was refilled from a further page.
        assertTrue(pages.size() > 1, output);
    }

    @Test
    void randomnickReportsApiPagesWithoutNamesAsNoFreeNickname() throws Exception {
        int port = freePort();
        host.UnusedNamesApi.main(new String[] {String.valueOf(port), "0"});
        config(game, "{ fetchUnusedPlayerNames: true }");
        String output = host(game, "join Steve\n/randomnick Steve\n", "-Dsimplenicknames.apiUrl=http://localhost:" + port + "/");
        assertTrue(output.contains("[console] failure: No free random nickname was found\n"), output);
    }

    @Test
    void randomnickReportsAnUnreachableApiAndTheServerGoesOn() throws Exception {
        config(game, "{ fetchUnusedPlayerNames: true }");
        // Nothing listens on the fresh port, so the request is refused; the host reports the
        // wrapped ConnectException as a failure, and the next line shows the server still
        // answering with no nickname set.
        String output = host(game, "join Steve\n/randomnick Steve\n/listnicknames\n", "-Dsimplenicknames.apiUrl=http://localhost:" + freePort() + "/");
        assertTrue(output.contains("[console] failure: An unexpected error occurred trying to execute that command: java.lang.RuntimeException: "
                + "java.util.concurrent.ExecutionException: java.net.ConnectException"), output);
        assertTrue(output.contains("[console] 0 users have a nickname: {}\n"), output);
    }
}
