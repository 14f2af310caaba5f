// Stand-in for Minecraft's SoundSource: only the members this mod calls.
package net.minecraft.sounds;

/** The volume slider a sound belongs to. */
public enum SoundSource {
    /**
     * Minecraft has more sources, ordered differently.
     */
    NEUTRAL, BLOCKS, PLAYERS
}
