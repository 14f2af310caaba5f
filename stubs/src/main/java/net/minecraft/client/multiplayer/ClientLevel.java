// Stand-in for Minecraft's ClientLevel: only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The level as the client sees it; it also keeps the particles spawned in it (newest last, capped). */
public class ClientLevel extends Level {
    private static final int MAX_PARTICLES = 16384;

    private final Deque<Particle> particles = new ArrayDeque<>();

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(true, dimension, registryAccess);
    }

    /** The players among the level's live entities. */
    @Override
    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : getEntities().getAll()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Keeps the particle; past the cap the oldest one goes. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        if (particles.size() >= MAX_PARTICLES) {
            particles.removeFirst();
        }
        particles.addLast(new Particle(particle, x, y, z, dx, dy, dz));
    }

    /** One spawned particle: its options, position and velocity. */
    public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }
}
