/*
 * Registers one client-side particle provider for each of 38 particle types held by
 * caltevelParticles, all built from the same GenericAaaParticle factory class and differing only
 * in the emitter name they carry. When the game asks a factory for a particle, it builds a
 * GenericAaaParticle holding that name. On that particle's first m_5989_ call, the name becomes an
 * identifier under the "caltevel" namespace. That emitter is positioned at the particle's
 * coordinates, handed to AAALevel.addParticle, and then m_107274_ runs. The particle itself writes
 * nothing to the vertex buffer, so anything seen comes from the AAALevel emitter.
 */
package com.caltevel;

import com.mojang.blaze3d.vertex.VertexConsumer;

import mod.chloeprime.aaaparticles.api.common.AAALevel;
import mod.chloeprime.aaaparticles.api.common.ParticleEmitterInfo;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Provider registration is a mod-bus event, so a FORGE-bus listener would never see it, and the
 * Dist.CLIENT value registers this subscriber only on the client, where the particle client
 * classes exist.
 */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class ClientParticleBootstrap {
    // Each game particle type is tied to one emitter name; the name becomes the path of a
    // "caltevel" resource location when the particle first ticks.
    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
// registerSpecial takes a ready ParticleProvider rather than a sprite-set function, which fits a
// particle that draws no sprites. Each name must be a valid resource location path (lowercase
// letters, digits, "_", "-", ".", "/"), or building the identifier fails at the particle's first
// m_5989_ call.
event.registerSpecial(caltevelParticles.BIG_YELLOW_EXPLOSION.get(), new GenericAaaParticle.Factory("big_yellow_explosion"));
 event.registerSpecial(caltevelParticles.SMALL_YELLOW_EXPLOSION.get(), new GenericAaaParticle.Factory("small_yellow_explosion"));
 event.registerSpecial(caltevelParticles.YELLOW_EXPLOSION.get(), new GenericAaaParticle.Factory("yellow_explosion"));
 event.registerSpecial(caltevelParticles.TINY_YELLOW_BEAM.get(), new GenericAaaParticle.Factory("tiny_yellow_beam"));
 event.registerSpecial(caltevelParticles.SMALL_YELLOW_BEAM.get(), new GenericAaaParticle.Factory("small_yellow_beam"));
 event.registerSpecial(caltevelParticles.YELLOW_BEAM.get(), new GenericAaaParticle.Factory("yellow_beam"));
 event.registerSpecial(caltevelParticles.PARTICLE_YELLOW.get(), new GenericAaaParticle.Factory("particle_yellow"));
 event.registerSpecial(caltevelParticles.SMALL_GROUND.get(), new GenericAaaParticle.Factory("small_ground"));
 event.registerSpecial(caltevelParticles.GROUND.get(), new GenericAaaParticle.Factory("ground"));
 event.registerSpecial(caltevelParticles.BIG_GROUND.get(), new GenericAaaParticle.Factory("big_ground"));
 event.registerSpecial(caltevelParticles.LARGE_CLOUD.get(), new GenericAaaParticle.Factory("large_cloud"));
 event.registerSpecial(caltevelParticles.ATTACK_IMPACT.get(), new GenericAaaParticle.Factory("attack_impact"));
 event.registerSpecial(caltevelParticles.CLOUD.get(), new GenericAaaParticle.Factory("cloud"));
 event.registerSpecial(caltevelParticles.BLOOD_EXPLOSION.get(), new GenericAaaParticle.Factory("blood_explosion"));
 event.registerSpecial(caltevelParticles.ALTERNATE_SHOCKWAVE_SMALL.get(), new GenericAaaParticle.Factory("alternate_shockwave_small"));
 event.registerSpecial(caltevelParticles.ALTERNATE_SHOCKWAVE.get(), new GenericAaaParticle.Factory("alternate_shockwave"));
 event.registerSpecial(caltevelParticles.ALTERNATE_SHOCKWAVE_BIG.get(), new GenericAaaParticle.Factory("alternate_shockwave_big"));
 event.registerSpecial(caltevelParticles.ALTERNATE_SHOCKWAVE_GIANT.get(), new GenericAaaParticle.Factory("alternate_shockwave_giant"));
 // Registration order carries no meaning here; each call binds one type to its own factory
 // independently of the others.
 event.registerSpecial(caltevelParticles.BIG_YELLOW_BEAM.get(), new GenericAaaParticle.Factory("big_yellow_beam"));
 event.registerSpecial(caltevelParticles.ULTIMATE_SHOCKWAVE.get(), new GenericAaaParticle.Factory("ultimate_shockwave"));
 event.registerSpecial(caltevelParticles.SMALL_ATTACK_IMPACT.get(), new GenericAaaParticle.Factory("small_attack_impact"));
 event.registerSpecial(caltevelParticles.BIG_BLOOD_EXPLOSION.get(), new GenericAaaParticle.Factory("big_blood_explosion"));
 event.registerSpecial(caltevelParticles.BIG_EXPLOSION.get(), new GenericAaaParticle.Factory("big_explosion"));
 event.registerSpecial(caltevelParticles.EXPLOSION.get(), new GenericAaaParticle.Factory("explosion"));
 event.registerSpecial(caltevelParticles.FIREBALL.get(), new GenericAaaParticle.Factory("fireball"));
 event.registerSpecial(caltevelParticles.FLAME.get(), new GenericAaaParticle.Factory("flame"));
 event.registerSpecial(caltevelParticles.FLARE_EXPLODE.get(), new GenericAaaParticle.Factory("flare_explode"));
 event.registerSpecial(caltevelParticles.PARTICLE_ORANGE.get(), new GenericAaaParticle.Factory("particle_orange"));
 event.registerSpecial(caltevelParticles.LIGHTNING.get(), new GenericAaaParticle.Factory("lightning"));
 event.registerSpecial(caltevelParticles.TINY_RED_BEAM.get(), new GenericAaaParticle.Factory("tiny_red_beam"));
 event.registerSpecial(caltevelParticles.SMALL_RED_BEAM.get(), new GenericAaaParticle.Factory("small_red_beam"));
 event.registerSpecial(caltevelParticles.RED_BEAM.get(), new GenericAaaParticle.Factory("red_beam"));
 event.registerSpecial(caltevelParticles.BIG_RED_BEAM.get(), new GenericAaaParticle.Factory("big_red_beam"));
 event.registerSpecial(caltevelParticles.PARTICLE_RED.get(), new GenericAaaParticle.Factory("particle_red"));
 event.registerSpecial(caltevelParticles.SMALL_RED_EXPLOSION.get(), new GenericAaaParticle.Factory("small_red_explosion"));
 event.registerSpecial(caltevelParticles.RED_EXPLOSION.get(), new GenericAaaParticle.Factory("red_explosion"));
 event.registerSpecial(caltevelParticles.BIG_RED_EXPLOSION.get(), new GenericAaaParticle.Factory("big_red_explosion"));
 event.registerSpecial(caltevelParticles.SHOCKWAVE.get(), new GenericAaaParticle.Factory("shockwave"));
}

    // A particle whose only job is to hand one AAALevel emitter to the level at its own position;
    // every instance of a given type carries the same effectName from its factory.
    private static class GenericAaaParticle extends Particle {
        /**
         * The path part of the caltevel emitter identifier, fixed per factory, so all particles of
         * one type resolve to the same emitter.
         */
        private final String effectName;
        private final Vec3 direction;
        /**
         * Set on the first m_5989_ call, before the library call, so a later call on the same
         * instance never adds a second emitter.
         */
        private boolean spawned = false;
        /**
         * Only level and x, y, z go to the Particle constructor; vx, vy, vz are kept in direction
         * instead of being handed on.
         */
        protected GenericAaaParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, String effectName) {
            super(level, x, y, z);
            this.effectName = effectName;
            this.direction = new Vec3(vx, vy, vz);
            this.f_107225_ = 1;
            this.f_107219_ = false;
            this.f_107226_ = 0.0F;
        }
        /**
         * Example with effectName "yellow_beam": the first call builds caltevel:yellow_beam,
         * places a clone of its emitter info at f_107212_, f_107213_, f_107214_ and passes it with
         * f_107208_ to AAALevel. m_107274_ then runs on this call and every later one.
         */
        public void m_5989_() {
            if (!spawned) {
                // The flag flips before addParticle, so even if that call throws, the next m_5989_
                // call does not retry it.
                spawned = true;
                ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("caltevel", effectName);
                ParticleEmitterInfo effect = new ParticleEmitterInfo(loc);
                // position is applied to a clone, and the positioned clone returned by that chain
                // is what replaces effect and gets added.
                effect = effect.clone().position(this.f_107212_, this.f_107213_, this.f_107214_);
                AAALevel.addParticle(this.f_107208_, false, effect);
            }
            this.m_107274_();
        }
        /**
         * Empty body: nothing is written to the buffer for any camera or partial tick, so the
         * particle adds no geometry of its own.
         */
        public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        }
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107434_;
        }
        /**
         * One instance per particle type, created in registerParticleFactories; it holds only the
         * name, so a single factory can build any number of particles.
         */
        public static final class Factory implements ParticleProvider<SimpleParticleType> {
            private final String effectName;
            public Factory(String effectName) {
                this.effectName = effectName;
            }
            @Override
            public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
                // The SimpleParticleType argument is ignored; the emitter depends only on the name
                // captured when this factory was registered.
                return new GenericAaaParticle(level, x, y, z, vx, vy, vz, effectName);
            }
        }
    }
}
