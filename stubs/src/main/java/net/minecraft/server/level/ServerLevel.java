// Stand-in for Minecraft's ServerLevel: a level with its saved data.
package net.minecraft.server.level;

import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel {
    private final SavedDataStorage dataStorage;

    public ServerLevel(SavedDataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    public SavedDataStorage getDataStorage() { return dataStorage; }
}
