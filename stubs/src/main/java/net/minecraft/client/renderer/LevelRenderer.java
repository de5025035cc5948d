// Stand-in for Minecraft (not the game itself): the level renderer's light lookup.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    /** There is no light engine: every place has full sky and block light (15 each, packed). */
    public static int m_109541_(Level level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }
}
