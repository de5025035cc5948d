// Stand-in for Minecraft (not the game itself): turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    private Vec3 wanted;

    /** Looks at the entity's eyes from the next tick on. */
    public void m_24960_(Entity entity, float yMaxRot, float xMaxRot) {
        this.wanted = entity.m_146892_();
    }

    /** Turns the mob toward the look target, if any. */
    public void m_8128_() {
        if (wanted == null) {
            return;
        }
        Vec3 delta = wanted.m_82546_(mob.m_146892_());
        mob.m_146922_((float) (Math.atan2(delta.f_82481_, delta.f_82479_) * (180F / Math.PI)) - 90.0F);
        mob.m_146926_((float) -(Math.atan2(delta.f_82480_, Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_)) * (180F / Math.PI)));
        wanted = null;
    }
}
