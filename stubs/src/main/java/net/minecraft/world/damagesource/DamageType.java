// Stand-in for Minecraft's DamageType: only the members this mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage: its death-message id and the hunger it costs. */
public record DamageType(String msgId, float exhaustion) {
}
