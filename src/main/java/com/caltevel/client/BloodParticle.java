package com.caltevel.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A drop of blood drawn with the blood sprite: it leaves with exactly the given speed, falls under
 * full gravity and is gone after 20 to 39 ticks.
 */
public final class BloodParticle extends TextureSheetParticle {
    private BloodParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz) {
        super(level, x, y, z);
        // Set here, not through the super constructor taking a speed, which would randomise it.
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;
        this.f_107226_ = 1.0F;
        this.f_107225_ = 20 + level.f_46441_.m_188503_(20);
    }

    /**
     * Sprite factory for every blood particle type; the type itself changes nothing.
     */
    public static BloodParticle createLegacy(
            SimpleParticleType type,
            ClientLevel level,
            double x,
            double y,
            double z,
            double dx,
            double dy,
            double dz) {
        return new BloodParticle(level, x, y, z, dx, dy, dz);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }
}
