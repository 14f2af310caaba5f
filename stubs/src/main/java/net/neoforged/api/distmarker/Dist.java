// Stand-in for NeoForge's Dist: only the members this mod calls.
package net.neoforged.api.distmarker;

/** The side the program runs as: the client (with the integrated server) or the dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
