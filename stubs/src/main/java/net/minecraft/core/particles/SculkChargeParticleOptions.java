// Stand-in for Minecraft's SculkChargeParticleOptions: only the members this mod calls.
package net.minecraft.core.particles;

/** A sculk charge particle with its roll angle. */
public record SculkChargeParticleOptions(float roll) implements ParticleOptions {
}
