// Stand-in for AAA Particles (not the library itself): which effect to start, and where.
package mod.chloeprime.aaaparticles.api.common;

import net.minecraft.resources.ResourceLocation;

public class ParticleEmitterInfo {
    public final ResourceLocation effect;
    public double x;
    public double y;
    public double z;

    public ParticleEmitterInfo(ResourceLocation effect) {
        this.effect = effect;
    }

    @Override
    public ParticleEmitterInfo clone() {
        return new ParticleEmitterInfo(effect).position(x, y, z);
    }

    public ParticleEmitterInfo position(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }
}
