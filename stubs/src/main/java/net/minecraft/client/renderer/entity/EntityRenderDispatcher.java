// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

import org.joml.Quaternionf;

/** Shared state for entity renderers: the camera they face. */
public class EntityRenderDispatcher {
    private final Camera camera;

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** The camera's orientation, for billboards that face the viewer. */
    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }
}
