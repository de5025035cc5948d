/*
 * Attaches particle factories on the client when particle providers are registered. The two
 * caltevelParticles blood explosions and ModParticles.BLOOD get single-sprite factories that call
 * BloodParticle.createLegacy. The two laser types get sprite-set providers instead.
 */
package com.caltevel.client;

import com.caltevel.caltevelParticles;
import com.caltevel.registry.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class LegacyBloodParticleRegistration {
    private LegacyBloodParticleRegistration() {
    }

    /**
     * LOWEST priority orders this handler after any higher-priority subscribers to the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void register(RegisterParticleProvidersEvent event) {
        // The lambdas forward all eight arguments unchanged, which is the same call the method
        // reference makes for ModParticles.BLOOD below.
        event.registerSprite(
            caltevelParticles.BLOOD_EXPLOSION.get(),
            (options, level, x, y, z, dx, dy, dz) ->
                BloodParticle.createLegacy(options, level, x, y, z, dx, dy, dz)
        );
        event.registerSprite(
            caltevelParticles.BIG_BLOOD_EXPLOSION.get(),
            (options, level, x, y, z, dx, dy, dz) ->
                BloodParticle.createLegacy(options, level, x, y, z, dx, dy, dz)
        );
        event.registerSprite(ModParticles.BLOOD.get(), BloodParticle::createLegacy);
        event.registerSpriteSet(ModParticles.LASER.get(), LaserParticle.Provider::new);
        event.registerSpriteSet(ModParticles.LASERV24.get(), LaserV24Particle.Provider::new);
    }
}
