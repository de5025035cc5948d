// Stand-in for Minecraft (not the game itself): a tool material.
package net.minecraft.world.item;

public interface Tier {
    int m_6609_();

    float m_6631_();
}
