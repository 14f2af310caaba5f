// Stand-in for Minecraft's CraftingBookCategory: only the members this mod calls.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

import java.util.Locale;

/** The recipe-book tab of a crafting recipe; written in JSON as its lower-case name. */
public enum CraftingBookCategory {
    BUILDING,
    REDSTONE,
    EQUIPMENT,
    MISC;

    /**
     * Unknown names throw here; Minecraft's codec returns an error.
     */
    public static final Codec<CraftingBookCategory> CODEC = Codec.STRING.xmap(
            name -> CraftingBookCategory.valueOf(name.toUpperCase(Locale.ROOT)),
            category -> category.name().toLowerCase(Locale.ROOT));
}
