package com.caltevel.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Builds one beam particle type. The Provider keeps the sprite set it is given and, for each spawn
 * request, constructs a LaserV24Particle at the requested position and direction. Beam behaviour
 * lives in BeamParticleBase; this subclass only fixes the five float settings handed to it.
 */
public final class LaserV24Particle extends BeamParticleBase {

    private LaserV24Particle(
        ClientLevel level,
        double x,
        double y,
        double z,
        double dirX,
        double dirY,
        double dirZ,
        SpriteSet sprites
    ) {
        // The five float constants are passed unchanged to BeamParticleBase, which defines what
        // each one controls.
        super(level, x, y, z, dirX, dirY, dirZ, sprites, 0.13F, 0.04F, 1.00F, 0.72F, 0.04F);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        public Particle createParticle(
            SimpleParticleType type,
            ClientLevel level,
            double x,
            double y,
            double z,
            double dirX,
            double dirY,
            double dirZ
        ) {
            return new LaserV24Particle(level, x, y, z, dirX, dirY, dirZ, sprites);
        }

        /**
         * The overridden interface method forwards to createParticle, so both entry points build
         * the same particle. The type argument is not used.
         */
        @Override
        public Particle m_6966_(
            SimpleParticleType type,
            ClientLevel level,
            double x,
            double y,
            double z,
            double dirX,
            double dirY,
            double dirZ
        ) {
            return createParticle(type, level, x, y, z, dirX, dirY, dirZ);
        }
    }
}
