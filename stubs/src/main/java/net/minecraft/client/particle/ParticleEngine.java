// Stand-in for Minecraft (not the game itself): the client's particles, made by their types' providers.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    /** The game's own types come with its own providers: here each makes a plain particle that ages and dies. */
    public ParticleEngine() {
        for (SimpleParticleType type : List.of(ParticleTypes.f_123744_, ParticleTypes.f_123762_, ParticleTypes.f_123798_, ParticleTypes.f_123813_)) {
            register(type, (options, level, x, y, z, dx, dy, dz) -> new GameParticle(level, x, y, z, dx, dy, dz));
        }
    }

    /** A later registration for the same type replaces the earlier one. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** A type without a provider makes no particle. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        ParticleProvider provider = providers.get(options.m_6012_());
        Particle particle = provider == null ? null : provider.m_6966_(options, level, x, y, z, dx, dy, dz);
        if (particle != null) {
            particles.add(particle);
        }
    }

    public void tick() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(Particle::isRemoved);
    }

    public void clear() {
        particles.clear();
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }

    /** The live particles (a helper for tests). */
    public List<Particle> particles() {
        return List.copyOf(particles);
    }

    /** One of the game's own particles: it drifts at the speed it was given until its lifetime is over. */
    private static final class GameParticle extends Particle {
        GameParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
            super(level, x, y, z);
            f_107215_ = dx;
            f_107216_ = dy;
            f_107217_ = dz;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107430_;
        }
    }
}
