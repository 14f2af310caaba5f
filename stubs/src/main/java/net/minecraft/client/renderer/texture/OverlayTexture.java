// Stand-in for Minecraft's OverlayTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

/** The overlay (hurt flash / white flash) coordinates packed into one int: u low, v high. */
public class OverlayTexture {
    /** u = 0 (no white flash), v = 10 (not hurt). */
    public static final int NO_OVERLAY = 10 << 16;
}
