// Stand-in for Custom NPCs (not the library itself): the base of every NPC, with its display data and the freeze.
package noppes.npcs.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import noppes.npcs.CustomNpcs;
import noppes.npcs.entity.data.DataDisplay;

public abstract class EntityNPCInterface extends PathfinderMob {
    public DataDisplay display = new DataDisplay();
    /** The animation the NPC is drawn with (0: none), looked up in AnimationHandler. */
    public int currentAnimation;

    protected EntityNPCInterface(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /** Frozen NPCs skip their own AI. */
    @Override
    protected void m_6140_() {
        if (!CustomNpcs.FreezeNPCs) {
            super.m_6140_();
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Name", display.getName());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Name")) {
            display.setName(tag.m_128461_("Name"));
        }
    }
}
