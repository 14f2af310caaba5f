// Stand-in for Minecraft's MobSpawnType: only the members this mod calls.
package net.minecraft.world.entity;

/** Why a mob is being spawned (the mod only passes it on). */
public enum MobSpawnType {
    NATURAL
}
