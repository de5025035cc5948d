// Stand-in for Minecraft (not the game itself): a mob's way to a place, handed step by step to its move control.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.speed = speed;
        return true;
    }

    /** Steers the move control to the target until the mob is there. */
    public void m_7638_() {
        if (target == null) {
            return;
        }
        if (mob.m_20182_().m_82557_(target) < 1.0E-4) {
            target = null;
            return;
        }
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }

    public void m_26573_() {
        target = null;
    }

    public boolean m_26571_() {
        return target == null;
    }
}
