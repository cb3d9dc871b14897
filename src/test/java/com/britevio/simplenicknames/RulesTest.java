/*
 * Tests the mod's rules in this JVM, with no host process: availability checks, the nickname
 * formatter, both payload codecs, the saved-data codec and NATO candidates. They set shared static
 * state directly, the ClothConfig held by Config, SimpleNicknamesMain.SERVER and
 * FabricLoader.instance, before calling the code that reads it, and that state stays set for any
 * test that runs after.
 */
package com.britevio.simplenicknames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The rules that need no host: availability checks, the formatter, the codecs, NATO candidates. */
class RulesTest {
    @Test
    void availabilityChecksRunInOrderAndHonourTheConfig() {
        ClothConfig config = new ClothConfig();
        config.nicknameMaxLength = 5;
        config.nicknameRegex = "[A-Za-z]*";
        // Config keeps this object, so the flags changed on it further down take effect without a
        // second setClothConfig.
        Config.setClothConfig(config);
        SimpleNicknamesMain.SERVER = new MinecraftServer(new ServerLevel(null));
        // Alex is online but has no nickname, so his name is reserved only through the player
        // list.
        SimpleNicknamesMain.SERVER.getPlayerList().getPlayers().add(new ServerPlayer(new GameProfile("Alex"), false));
        ServerNicknameManager manager = new ServerNicknameManager();
        manager.setNicknameMap(new NicknameMap(new HashMap<>(Map.of("Steve", "Bobby"))));

        // Checks run length, characters, taken, reserved: Bobby1 has 6 characters, over 5, so its
        // digit is never checked; Bob1 fits but fails the regex; Bobby passes both and is Steve's
        // nickname.
        assertEquals(ServerNicknameManager.NICKNAME_TOO_LONG, manager.getAvailabilityCode("Bobby1"));
        assertEquals(ServerNicknameManager.NICKNAME_INVALID_CHARACTERS, manager.getAvailabilityCode("Bob1"));
        assertEquals(ServerNicknameManager.NICKNAME_TAKEN, manager.getAvailabilityCode("Bobby"));
        // Steve is offline and reserved only as a key of the nickname map.
        assertEquals(ServerNicknameManager.NICKNAME_RESERVED, manager.getAvailabilityCode("Steve"));
        assertEquals(ServerNicknameManager.NICKNAME_RESERVED, manager.getAvailabilityCode("Alex"));
        assertEquals(ServerNicknameManager.NICKNAME_SUCCESS, manager.getAvailabilityCode("Carl"));

        config.allowDuplicateNicknames = true;
        config.allowNickToPlayerName = true;
        // Both flags lift their checks, so a taken nickname and a username now pass.
        assertEquals(ServerNicknameManager.NICKNAME_SUCCESS, manager.getAvailabilityCode("Bobby"));
        assertEquals(ServerNicknameManager.NICKNAME_SUCCESS, manager.getAvailabilityCode("Steve"));
    }

    @Test
    void formatterReplacesPlaceholdersAndEndsClientTextWithAReset() {
        // On the server side no reset code is added, and an inserted nickname of $USERNAME is not
        // expanded again.
        FabricLoader.instance = new FabricLoader(EnvType.SERVER, null);
        assertEquals("Bob (Steve)", NicknameFormater.formatNickname("Bob", "Steve", "$NICKNAME ($USERNAME)"));
        assertEquals("$USERNAME", NicknameFormater.formatNickname("$USERNAME", "Steve", "$NICKNAME"));
        FabricLoader.instance = new FabricLoader(EnvType.CLIENT, null);
        assertEquals("Bob (Steve)§r", NicknameFormater.formatNickname("Bob", "Steve", "$NICKNAME ($USERNAME)"));
        // A nickname holding § codes comes back unchanged, with neither the format nor a second
        // reset applied.
        assertEquals("§cBob§r", NicknameFormater.formatNickname("§cBob§r", "Steve", "$NICKNAME ($USERNAME)"));
    }

    @Test
    void payloadCodecsRoundTripThroughABuffer() {
        // One buffer carries both payloads in turn, so each decode must read exactly what its
        // encode wrote.
        ByteBuf buffer = Unpooled.buffer();
        NicknameMap.STREAM_CODEC.encode(buffer, new NicknameMap(Map.of("Steve", "Bob the Builder", "Alex", "Zoë")));
        NicknameMap map = NicknameMap.STREAM_CODEC.decode(buffer);
        assertEquals("Bob the Builder", map.get("Steve"));
        assertEquals("Zoë", map.get("Alex"));

        ClothConfig config = new ClothConfig();
        config.nicknameMaxLength = 7;
        config.nameFormatNametag = "[$NICKNAME]";
        config.adminsOnly = true;
        ClothConfig.STREAM_CODEC.encode(buffer, config);
        ClothConfig received = ClothConfig.STREAM_CODEC.decode(buffer);
        assertEquals(7, received.nicknameMaxLength);
        assertEquals("[$NICKNAME]", received.nameFormatNametag);
        // adminsOnly was set true but arrives false, so the stream codec does not carry its value.
        assertFalse(received.adminsOnly);
    }

    @Test
    void savedDataCodecRoundTripsIntoAChangeableMap() {
        var codec = NicknameMap.SAVED_DATA_TYPE.codec();
        // Map decoding gives an immutable copy, so the put below working shows that NicknameMap
        // holds a changeable map, and the put marks it dirty for saving.
        NicknameMap map = codec.decode(codec.encode(new NicknameMap(new HashMap<>(Map.of("Steve", "Bob")))));
        assertEquals("Bob", map.get("Steve"));
        map.put("Alex", "Al");
        assertTrue(map.isDirty());
        assertEquals("Al", map.get("Alex"));
    }

    @Test
    void natoCandidatesAreAWordAndTheConfiguredNumberOfDigits() {
        ClothConfig config = new ClothConfig();
        config.natoAlphabetNamesSuffixLength = 5;
        Config.setClothConfig(config);
        // The suffix length is read from the Config set just above at the moment the candidate is
        // built.
        String candidate = new NatoNicknameGenerator(new ServerNicknameManager()).generateNicknameCandidate();
        assertTrue(candidate.matches("(Alfa|Bravo|Charlie|Delta|Echo|Foxtrot|Golf|Hotel|India|Juliett|Kilo|Lima|Mike|November"
                + "|Oscar|Papa|Quebec|Romeo|Sierra|Tango|Uniform|Victor|Whiskey|Xray|Yankee|Zulu)\\d{5}"), candidate);
    }
}
