package com.caltevel.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * One streak of a laser beam: it flies exactly along the direction it is spawned with (no gravity,
 * no drag, no collision), shrinks from its start size to its end size over its short life and is
 * tinted with the given red, green and blue.
 */
public abstract class BeamParticleBase extends TextureSheetParticle {
    /**
     * Ticks a streak lives; a beam is kept on screen by spawning new streaks.
     */
    private static final int LIFETIME = 6;
    private final float startSize;
    private final float endSize;

    protected BeamParticleBase(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
            SpriteSet sprites, float startSize, float endSize, float red, float green, float blue) {
        super(level, x, y, z);
        // Set here, not through the super constructor taking a speed, which would randomise it.
        this.f_107215_ = dx;
        this.f_107216_ = dy;
        this.f_107217_ = dz;
        this.f_107226_ = 0.0F;
        this.f_172258_ = 1.0F;
        this.f_107219_ = false;
        this.f_107225_ = LIFETIME;
        this.startSize = startSize;
        this.endSize = endSize;
        this.m_107253_(red, green, blue);
        this.m_108335_(sprites);
    }

    /**
     * Linear from the start size at spawn to the end size when the lifetime is over.
     */
    @Override
    public float m_5902_(float partialTick) {
        float progress = Math.min(1.0F, (this.f_107224_ + partialTick) / this.f_107225_);
        return startSize + (endSize - startSize) * progress;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }
}
