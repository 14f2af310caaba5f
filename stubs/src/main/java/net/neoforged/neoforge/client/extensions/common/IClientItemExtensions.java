// Stand-in for NeoForge's IClientItemExtensions: only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

/** Client-side hooks an item can supply. */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() { };

    /** The extensions registered for the item, or DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return ClientExtensionsManager.ITEMS.getOrDefault(item, DEFAULT);
    }

    /** The renderer for items whose model is "builtin/entity"; by default the vanilla one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // This builds a new renderer on every call, unlike NeoForge, which returns the item
        // renderer's shared one.
        Minecraft mc = Minecraft.getInstance();
        return new BlockEntityWithoutLevelRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
    }
}
