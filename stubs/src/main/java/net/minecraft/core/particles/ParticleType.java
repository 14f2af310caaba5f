// Stand-in for Minecraft's ParticleType: only the members this mod calls.
package net.minecraft.core.particles;

/** A kind of particle, by name. */
public class ParticleType<T extends ParticleOptions> {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
