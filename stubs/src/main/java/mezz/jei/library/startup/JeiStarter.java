// Stand-in for JEI's JeiStarter: finds the @JeiPlugin classes among the loaded mods' classes, builds each plugin and calls its registration hooks, as JEI does once the client has joined a world.
package mezz.jei.library.startup;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.plugins.vanilla.crafting.CraftingRecipeCategory;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.ModLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JeiStarter {
    private static final Logger LOGGER = LoggerFactory.getLogger("JEI");
    private static JeiRuntime runtime;

    /** Starts JEI over the world's recipes; the plugins' hooks run now. */
    public static JeiRuntime start(RecipeManager recipes) {
        CraftingRecipeCategory crafting = new CraftingRecipeCategory();
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : ModLoader.getModClasses()) {
            if (!c.isAnnotationPresent(JeiPlugin.class)) continue;
            try {
                plugins.add((IModPlugin) c.getConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                LOGGER.error("Failed to create plugin {}", c.getName(), e);
            }
        }
        for (IModPlugin plugin : plugins) {
            plugin.registerVanillaCategoryExtensions(() -> crafting);
            LOGGER.info("Registered plugin {}", plugin.getPluginUid());
        }
        runtime = new JeiRuntime(recipes, crafting);
        return runtime;
    }

    /** The running JEI, or null before {@link #start}. */
    public static JeiRuntime getRuntime() {
        return runtime;
    }
}
