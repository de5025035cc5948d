/*
 * Sets up a deferred register for particle types in the "caltevel" namespace and queues three
 * simple particle types on it. Each RegistryObject resolves only after the register runs during
 * game registration.
 */
package com.caltevel.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Particle types for this mod, registered lazily under the "caltevel" namespace; the names below
 * become the particle ids.
 */
public class ModParticles {
    /**
     * Every RegistryObject below hangs off this register, and their suppliers run only when it
     * fires.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(Registries.f_256890_, "caltevel");

    public static final RegistryObject<SimpleParticleType> LASER =
            PARTICLES.register("laser", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> LASERV24 =
            PARTICLES.register("laserv24", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BLOOD =
            PARTICLES.register("blood", () -> new SimpleParticleType(false));
}
