// Stand-in for Minecraft's KeyMapping: only the members this mod calls.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** A named key binding; presses reach it through {@link #setDown}, and the mod drains them with consumeClick. */
public class KeyMapping {
    private final String name;
    private final int keyCode;
    private final String category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    /** Called by the host input: a press while up counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** Takes one queued click; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** The key's display name, e.g. "R" or "F6". */
    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName(keyCode));
    }

    private static String keyName(int key) {
        if (key >= 32 && key <= 96) {
            return String.valueOf((char) key);
        }
        if (key >= 290 && key <= 314) {
            return "F" + (key - 289);
        }
        return "key." + key;
    }
}
