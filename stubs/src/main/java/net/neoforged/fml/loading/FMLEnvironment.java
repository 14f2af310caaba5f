// Stand-in for NeoForge's FMLEnvironment: only the members this mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The dist the program runs as; the loader sets it before it constructs the mod. */
public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
}
