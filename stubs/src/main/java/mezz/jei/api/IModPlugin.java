// Stand-in for JEI's IModPlugin: only the members this mod calls.
package mezz.jei.api;

import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.resources.ResourceLocation;

/** A JEI plugin; JEI calls each registration hook once when it starts. */
public interface IModPlugin {
    ResourceLocation getPluginUid();

    /**
     * This stub has only this registration hook; JEI's IModPlugin has many more.
     */
    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
    }
}
