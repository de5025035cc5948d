// Stand-in for Minecraft (not the game itself): a block, with its default state and state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private final BlockState defaultState;

    public Block(boolean air) {
        this.defaultState = new BlockState(this, air);
        synchronized (STATE_IDS) {
            STATE_IDS.add(defaultState);
        }
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public static int m_49956_(BlockState state) {
        synchronized (STATE_IDS) {
            return Math.max(0, STATE_IDS.indexOf(state));
        }
    }

    public static BlockState m_49803_(int id) {
        synchronized (STATE_IDS) {
            return STATE_IDS.get(id);
        }
    }
}
