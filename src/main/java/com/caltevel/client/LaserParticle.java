/*
 * Defines a beam particle built on BeamParticleBase with a fixed set of five numeric settings, and
 * the provider that creates it. The provider keeps the sprite set it was given and passes it to
 * each particle, so all particles it makes share those sprites.
 */
package com.caltevel.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public final class LaserParticle extends BeamParticleBase {
    private LaserParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            SpriteSet sprites) {
        // Every LaserParticle passes the same five trailing values, so particles differ only in
        // position, speed and level.
        super(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites, 0.125f, 0.038f, 1.0f, 0.08f, 0.035f);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        /**
         * Builds the particle directly from the provider's stored sprites.
         */
        public Particle createParticle(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed) {
            return new LaserParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
        }

        /**
         * Interface entry point; it only forwards to createParticle, so both paths produce
         * identical particles.
         */
        @Override
        public Particle m_6966_(
                SimpleParticleType type,
                ClientLevel level,
                double x,
                double y,
                double z,
                double xSpeed,
                double ySpeed,
                double zSpeed) {
            return createParticle(type, level, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
