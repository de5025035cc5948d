// Stand-in for Minecraft (not the game itself): moves a mob toward its wanted position.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    private final Mob mob;
    private Vec3 wanted;
    private double speed;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        this.wanted = new Vec3(x, y, z);
        this.speed = speed;
    }

    /** One step of at most speed times the mob's movement speed toward the wanted position. */
    public void m_8126_() {
        if (wanted == null) {
            return;
        }
        Vec3 way = wanted.m_82546_(mob.m_20182_());
        double step = speed * mob.m_21133_(Attributes.f_22279_);
        Vec3 next = way.m_82553_() <= step ? wanted : mob.m_20182_().m_82549_(way.m_82541_().m_82490_(step));
        mob.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        if (next == wanted) {
            wanted = null;
        }
    }
}
