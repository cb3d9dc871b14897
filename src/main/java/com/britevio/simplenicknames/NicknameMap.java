/*
 * Holds the username-to-nickname table and carries it in two forms. As world saved data it is
 * persisted under the codec's "map" field. As a clientbound network payload it is encoded as a
 * compound NBT tag with one string entry per username. put and remove mark the data dirty so the
 * game saves it. The server gets the stored instance from the level through
 * getNicknameMapFromLevel.
 */
package com.britevio.simplenicknames;

import com.google.common.collect.ImmutableMap;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.SavedDataStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NicknameMap extends SavedData implements CustomPacketPayload {
    public static final String ID = "nickname_map";
    public static final Type<@NotNull NicknameMap> PAYLOAD_TYPE = new Type<>(Identifier.fromNamespaceAndPath(SimpleNicknamesMain.MODID, ID));
    /**
     * Decoding yields an immutable map, so the codec copies it into a HashMap to keep the loaded
     * instance open to put and remove. Encoding copies the live map into an ImmutableMap.
     */
    public static final SavedDataType<@NotNull NicknameMap> SAVED_DATA_TYPE = new SavedDataType<>(Identifier.fromNamespaceAndPath(SimpleNicknamesMain.MODID, ID), NicknameMap::new, RecordCodecBuilder.create(instance -> instance.group(Codec.unboundedMap(Codec.STRING, Codec.STRING).<Map<String, String>>xmap(immutableMap -> new HashMap<>(immutableMap), ImmutableMap::copyOf).fieldOf("map").forGetter(NicknameMap::getMap)).apply(instance, map -> new NicknameMap(new HashMap<>(map)))), null);
    /**
     * For the network, toNbt flattens the map into a compound tag and fromNbtTag rebuilds it on
     * the receiving side.
     */
    public static final StreamCodec<ByteBuf, NicknameMap> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.COMPOUND_TAG, NicknameMap::toNbt, NicknameMap::fromNbtTag);
    /**
     * Keys are usernames and values are nicknames. A username holds at most one nickname, but one
     * nickname may appear under several usernames.
     */
    private final Map<String, String> nickname_map;

    public NicknameMap() { this(new HashMap<>()); }

    public NicknameMap(Map<String,String> map) {
        nickname_map = map;
    }

    public @Nullable String get(@NotNull String username) {
        // Returns null when the username has no entry.
        return nickname_map.getOrDefault(username,null);
    }

    public boolean containsNickname(String nickname) {
        // Scans every value, so the cost grows linearly with the number of entries.
        return nickname_map.containsValue(nickname);
    }

    public boolean containsUsername(String username) {
        return nickname_map.containsKey(username);
    }
    public int size() { return  nickname_map.size(); }

    public void put(@NotNull String username, @NotNull String nickname) {
        nickname_map.put(username, nickname);
        setDirty();
    }

    public void remove(@NotNull String username) {
        nickname_map.remove(username);
        setDirty();
    }

    public CompoundTag toNbt() {
        return toNbt(new CompoundTag());
    }

    /**
     * Writes each entry into the given tag as a string tag keyed by username, overwriting any
     * existing key of the same name.
     */
    public CompoundTag toNbt(CompoundTag tag) {
        for (Map.Entry<String, String> entry : nickname_map.entrySet()) {
            String username = entry.getKey();
            String nickname = entry.getValue();
            tag.putString(username, nickname);
        }
        return tag;
    }

    /**
     * A key whose tag cannot be read as a string comes back as an empty Optional. That entry is
     * logged and skipped, and the rest of the decode carries on.
     */
    public static NicknameMap fromNbtTag(CompoundTag tag) {
        NicknameMap map = new NicknameMap();
        for (String username : tag.keySet()) {
            Optional<String> nickname = tag.getString(username);
            if (nickname.isEmpty()) {
                SimpleNicknamesMain.LOGGER.warn("Nickname for user {} is empty. Skipping.", username);
                continue;
            }
            map.put(username, nickname.get());
        }
        return map;
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return PAYLOAD_TYPE;
    }

    @Override
    public String toString() {
        return nickname_map.toString();
    }

    /**
     * Example: for {"a":"X","b":"X","c":"Y"}, asking for "X" returns a and b. They come in map
     * iteration order, which a HashMap does not fix.
     */
    public String[] getUsernamesWithNickname(String nickname) {
        List<String> users = new ArrayList<>();
        for (Map.Entry<String, String> entry : nickname_map.entrySet()) {
            String username = entry.getKey();
            String nick = entry.getValue();
            if (nick.equals(nickname)) {
                users.add(username);
            }
        }
        return users.toArray(new String[0]);
    }

    private Map<String,String> getMap() { return nickname_map; }

    /**
     * computeIfAbsent returns the stored instance for this saved-data type. If none exists yet, it
     * creates an empty one through the no-argument constructor.
     */
    public static NicknameMap getNicknameMapFromLevel(ServerLevel level) {
        SavedDataStorage storage = level.getDataStorage();
        return storage.computeIfAbsent(SAVED_DATA_TYPE);
    }
}
