// Stand-in for Minecraft's AbstractTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

/** A texture the texture manager can hold. */
public abstract class AbstractTexture {
    private boolean closed;

    /** Releases the texture; the manager closes a texture it replaces. */
    public void close() {
        closed = true;
    }
}
