// Stand-in for Minecraft (not the game itself): a goal of a mob's AI.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean m_8036_();

    public void m_8037_() {
    }
}
