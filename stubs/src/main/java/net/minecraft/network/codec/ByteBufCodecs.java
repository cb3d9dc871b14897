// Stand-in for Minecraft's ByteBufCodecs: COMPOUND_TAG writes the entry count, then each key with a
// type byte (1 boolean, 3 int, 8 string) and its value; strings are length-prefixed UTF-8.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public CompoundTag decode(ByteBuf buffer) {
            CompoundTag tag = new CompoundTag();
            for (int count = buffer.readInt(); count > 0; count--) {
                String key = readString(buffer);
                switch (buffer.readByte()) {
                    case 1 -> tag.putBoolean(key, buffer.readBoolean());
                    case 3 -> tag.putInt(key, buffer.readInt());
                    case 8 -> tag.putString(key, readString(buffer));
                    default -> throw new IllegalArgumentException("Unknown tag type for " + key);
                }
            }
            return tag;
        }

        @Override
        public void encode(ByteBuf buffer, CompoundTag tag) {
            // Minecraft's codec writes NBT instead: each entry begins with its type byte, followed
            // by the key as a modified UTF-8 string with a two-byte length, and a 0 byte closes
            // the compound, so these bytes do not match that format.
            buffer.writeInt(tag.keySet().size());
            for (String key : tag.keySet()) {
                writeString(buffer, key);
                Optional<String> string = tag.getString(key);
                Optional<Integer> number = tag.getInt(key);
                if (string.isPresent()) {
                    buffer.writeByte(8);
                    writeString(buffer, string.get());
                } else if (number.isPresent()) {
                    buffer.writeByte(3);
                    buffer.writeInt(number.get());
                } else {
                    buffer.writeByte(1);
                    buffer.writeBoolean(tag.getBoolean(key).orElseThrow());
                }
            }
        }
    };

    private static void writeString(ByteBuf buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        buffer.writeInt(bytes.length);
        buffer.writeBytes(bytes);
    }

    private static String readString(ByteBuf buffer) {
        return buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8).toString();
    }
}
