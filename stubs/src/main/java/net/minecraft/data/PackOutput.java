// Stand-in for Minecraft's PackOutput: only the members this mod calls.
package net.minecraft.data;

import java.nio.file.Path;

/** The folder a data generator writes its pack into. */
public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }
}
