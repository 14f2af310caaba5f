// Stand-in for Minecraft's ItemProperties: only the members this mod calls.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item model properties (e.g. a bow's pull) by item and property name. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** The property registered for the item under that name, or null. */
    public static ClampedItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        // Minecraft's generic properties for every item, such as damage and cooldown, are absent
        // here.
        Map<ResourceLocation, ClampedItemPropertyFunction> props = PROPERTIES.get(item);
        return props == null ? null : props.get(name);
    }

    /** Every property registered for the item, by name; the item model's overrides read them. */
    public static Map<ResourceLocation, ClampedItemPropertyFunction> getProperties(Item item) {
        return PROPERTIES.getOrDefault(item, Map.of());
    }
}
