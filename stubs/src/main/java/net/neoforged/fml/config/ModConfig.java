// Stand-in for NeoForge's ModConfig: only the members this mod calls.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A registered config: a spec bound to a TOML file {@code <modid>-<type>.toml}. All loading is
 * here: {@link #load(Path)} reads the file with night-config (when present), fills in missing or
 * invalid entries with their defaults and comments, writes the file back when it changed, and
 * hands the values to the spec.
 */
public class ModConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModConfig");
    private static final List<ModConfig> ALL = new ArrayList<>();

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    private Path filePath;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = container.getModId() + "-" + type.name().toLowerCase() + ".toml";
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    /** Loads every registered config of the given type from the given directory. */
    public static void loadAll(Type type, Path configDir) {
        List<ModConfig> copy;
        synchronized (ALL) {
            copy = new ArrayList<>(ALL);
        }
        for (ModConfig config : copy) {
            if (config.type == type) {
                config.load(configDir);
            }
        }
    }

    /** Reads (or creates) {@code configDir/fileName}, corrects it against the spec, and applies it. */
    public void load(Path configDir) {
        Path file = configDir.resolve(fileName);
        // Entries are kept in the spec's order; keys the spec does not know are dropped.
        CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
        boolean existed = Files.exists(file);
        if (existed) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                CommentedConfig read = TomlFormat.instance().createParser().parse(reader);
                spec.copyKnownEntries(read, data);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                LOGGER.warn("Config file {} could not be parsed ({}); it is rewritten with defaults", file, e.getMessage());
                data = TomlFormat.newConfig(LinkedHashMap::new);
                existed = false;
            }
        }
        int corrected = spec.correct(data);
        this.filePath = file;
        spec.acceptConfig(data, this);
        if (!existed || corrected > 0) {
            if (existed) {
                LOGGER.info("Config file {}: {} entries missing or invalid, set to defaults", file, corrected);
            } else {
                LOGGER.info("Config file {} not found, written with defaults", file);
            }
            save();
        } else {
            LOGGER.info("Loaded config file {}", file);
        }
    }

    /** Writes the spec's current data back to the file. */
    public void save() {
        if (filePath == null || spec.getData() == null) {
            return;
        }
        try {
            Files.createDirectories(filePath.getParent());
            TomlFormat.instance().createWriter().write(spec.getData(), filePath, WritingMode.REPLACE, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
