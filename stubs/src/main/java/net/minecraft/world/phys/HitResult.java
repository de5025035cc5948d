// Stand-in for Minecraft (not the game itself): what a ray or a moving projectile hit, and where.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_;

    public enum Type { MISS, BLOCK, ENTITY }

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    public Vec3 m_82450_() {
        return f_82445_;
    }

    public abstract Type m_6662_();
}
