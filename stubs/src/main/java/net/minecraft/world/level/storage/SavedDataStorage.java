// Stand-in for Minecraft's saved data storage of a level: each kind lives in
// <folder>/<namespace>/<path>.json, read and written through its codec; dirty data is written on save.
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class SavedDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public SavedDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            try {
                // The JSON is read with no data upgrade here, while Minecraft reads compressed NBT
                // .dat files and upgrades older data through the type's DataFixTypes.
                return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void save() throws IOException {
        for (Map.Entry<SavedDataType<?>, SavedData> entry : loaded.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            Path file = file(entry.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, ((Codec<SavedData>) entry.getKey().codec()).encode(entry.getValue()).toString());
            entry.getValue().setDirty(false);
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
