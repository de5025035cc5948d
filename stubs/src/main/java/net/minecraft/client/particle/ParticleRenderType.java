// Stand-in for Minecraft (not the game itself): how a particle is drawn.
package net.minecraft.client.particle;

public class ParticleRenderType {
    public static final ParticleRenderType f_107430_ = new ParticleRenderType();
    public static final ParticleRenderType f_107434_ = new ParticleRenderType();
}
