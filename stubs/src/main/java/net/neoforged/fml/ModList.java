// Stand-in for NeoForge's ModList: only the members this mod calls.
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The mods the host loaded: the ones the loader constructed, plus any ids listed (comma separated)
 * in the system property {@code standin.mods}, so that optional-mod paths can be run.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    /** The loaded mod ids, read fresh from the loader and the system property each time. */
    public Set<String> getModIds() {
        Set<String> ids = new LinkedHashSet<>();
        ids.add("minecraft");
        ids.add("neoforge");
        for (ModContainer mod : ModLoader.getContainers()) {
            ids.add(mod.getModId());
        }
        String extra = System.getProperty("standin.mods", "");
        for (String id : extra.split(",")) {
            if (!id.isBlank()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    public boolean isLoaded(String modId) {
        return getModIds().contains(modId);
    }
}
