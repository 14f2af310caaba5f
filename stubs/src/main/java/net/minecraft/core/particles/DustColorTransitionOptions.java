// Stand-in for Minecraft's DustColorTransitionOptions: only the members this mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** A dust particle fading from one RGB colour to another, at a size. */
public class DustColorTransitionOptions implements ParticleOptions {
    private final Vector3f fromColor;
    private final Vector3f toColor;
    private final float scale;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        // Unlike Minecraft, scale is unclamped.
        this.scale = scale;
    }
}
