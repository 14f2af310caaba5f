// Stand-in for NeoForge's ClientExtensionsManager: only the members this mod calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

/** Holds the client extensions registered through RegisterClientExtensionsEvent. */
public final class ClientExtensionsManager {
    /** Item extensions by item; the host hands this map to the registration event. */
    public static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();
}
