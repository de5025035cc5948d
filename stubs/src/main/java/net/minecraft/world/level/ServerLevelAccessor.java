// Stand-in for Minecraft (not the game itself): a level as seen by spawning code.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
    boolean m_5776_();
}
