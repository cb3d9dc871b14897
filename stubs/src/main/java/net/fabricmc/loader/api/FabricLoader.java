// Stand-in for Fabric Loader's FabricLoader: the side and the config folder, set by the host.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;

public record FabricLoader(EnvType getEnvironmentType, Path getConfigDir) {
    /** Set by the host at start. */
    public static FabricLoader instance;

    public static FabricLoader getInstance() { return instance; }
}
