// Stand-in for Custom NPCs (not the library itself): a Custom NPCs NPC.
package noppes.npcs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityCustomNpc extends EntityNPCInterface {
    public EntityCustomNpc(EntityType<? extends EntityCustomNpc> type, Level level) {
        super(type, level);
    }
}
