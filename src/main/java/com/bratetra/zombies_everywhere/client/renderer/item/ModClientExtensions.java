package com.bratetra.zombies_everywhere.client.renderer.item;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Client-side item extensions registered for our corrupted items. Returns
 * {@link CorruptedItemRenderer#INSTANCE} as the custom renderer.
 */
public final class ModClientExtensions implements IClientItemExtensions {

    /**
     * Stateless, so one shared instance serves every item it is registered for.
     */
    public static final ModClientExtensions INSTANCE = new ModClientExtensions();

    private ModClientExtensions() {
    }

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Every registered item gets the same renderer, which then chooses per item.
        return CorruptedItemRenderer.INSTANCE;
    }
}
