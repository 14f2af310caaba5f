// Stand-in for Minecraft's I18n: only the members this mod calls.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.Map;

/** The client's current language: translation keys to text. With no language files, it is empty. */
public class I18n {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static boolean exists(String key) {
        return TRANSLATIONS.containsKey(key);
    }
}
