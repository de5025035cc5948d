// Stand-in for Minecraft (not the game itself): an explosion's centre, power and cause.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity source;
    private final Vec3 position;
    private final float radius;

    public Explosion(Entity source, Vec3 position, float radius) {
        this.source = source;
        this.position = position;
        this.radius = radius;
    }

    public Entity m_252906_() {
        return source;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float radius() {
        return radius;
    }
}
