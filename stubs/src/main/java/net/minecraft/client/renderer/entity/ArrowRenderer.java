// Stand-in for Minecraft's ArrowRenderer: only the members this mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.projectile.AbstractArrow;

/** Base for arrow renderers; subclasses name the arrow texture through getTextureLocation. */
public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    /**
     * Renders nothing, unlike Minecraft's.
     */
    protected ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
