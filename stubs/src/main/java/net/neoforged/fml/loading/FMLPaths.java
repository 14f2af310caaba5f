// Stand-in for NeoForge's FMLPaths: only the members this mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Well-known directories: the game directory is the current working directory. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    public Path get() {
        // Here the game directory is the working directory; NeoForge takes it from the launch
        // arguments.
        Path gameDir = Path.of(System.getProperty("user.dir")).toAbsolutePath().normalize();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
