/*
 * Defines an item type with no behavior beyond the base Item, configured entirely by the
 * properties passed in.
 */
package com.bratetra.zombies_everywhere.items;

import net.minecraft.world.item.Item;

public class CorruptedBloodItem extends Item {

    public CorruptedBloodItem(Properties properties) {
        super(properties);
    }
}
