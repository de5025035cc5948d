// Stand-in for Minecraft (not the game itself): a particle drawn as one square facing the camera.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    protected float f_107663_ = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** The square's half size in blocks at this point of the frame. */
    public float m_5902_(float partialTick) {
        return f_107663_;
    }
}
