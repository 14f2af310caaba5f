/*
 * JEI finds this class through @JeiPlugin and calls it to attach both enhancement extensions to
 * its vanilla crafting category.
 */
package com.bratetra.zombies_everywhere.compat.jei;

import com.bratetra.zombies_everywhere.recipe.EnhancementRecipe;
import com.bratetra.zombies_everywhere.recipe.VanillaEnhancementRecipe;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class ZombiesEverywhereJeiPlugin implements IModPlugin {

    @Override
    public ResourceLocation getPluginUid() {
        // The namespace matches the one used in the extensions' translation keys.
        return ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "jei_plugin");
    }

    @Override
    public void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
        // Each extension is bound to its own recipe class, so JEI sends each recipe type's holders
        // to the matching layout code.
        registration.getCraftingCategory().addExtension(EnhancementRecipe.class,
                new EnhancementRecipeJeiExtension());
        registration.getCraftingCategory().addExtension(VanillaEnhancementRecipe.class,
                new VanillaEnhancementRecipeJeiExtension());
    }
}
