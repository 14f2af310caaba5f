// Stand-in for Minecraft's EntityRenderDispatcher: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

/** Shared state for entity renderers: the camera they face; and the renderer of each entity type. */
public class EntityRenderDispatcher {
    private final Camera camera;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** The camera's orientation, for billboards that face the viewer. */
    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    /** Builds each type's renderer from its provider. */
    public void setRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        renderers.clear();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    /** The renderer of the entity's type, or null (vanilla renderers are not kept here). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }
}
