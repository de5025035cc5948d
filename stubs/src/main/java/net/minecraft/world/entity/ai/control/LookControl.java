// Stand-in for Minecraft (not the game itself): turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Nothing to look at until something sets a look target. */
    public void m_8128_() {
    }
}
