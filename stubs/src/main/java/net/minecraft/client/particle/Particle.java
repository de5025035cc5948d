// Stand-in for Minecraft (not the game itself): a client particle that moves, falls and expires.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected int f_107225_ = 20;
    protected float f_107226_;
    protected boolean f_107219_ = true;
    protected float f_172258_ = 0.98F;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected int f_107224_;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    /** A tick: gone once its lifetime is over, else it falls by its gravity, moves and slows by its friction. */
    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04 * f_107226_;
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void m_107253_(float red, float green, float blue) {
        f_107227_ = red;
        f_107228_ = green;
        f_107229_ = blue;
    }

    /** Particles are not drawn: there is no window. */
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
    }

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() {
        removed = true;
    }

    boolean isRemoved() {
        return removed;
    }

    /** Where it is now (a helper for tests). */
    public Vec3 position() {
        return new Vec3(f_107212_, f_107213_, f_107214_);
    }
}
