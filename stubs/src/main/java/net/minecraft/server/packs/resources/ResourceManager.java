// Stand-in for Minecraft's ResourceManager: only the members this mod calls.
package net.minecraft.server.packs.resources;

/** The loaded resource packs; handed to reload listeners (the mod reads nothing from it). */
public interface ResourceManager {
}
