// Stand-in for Custom NPCs (not the mod itself): the tool that edits an NPC's moving path.
package noppes.npcs.items;

import net.minecraft.world.item.Item;

public class ItemNpcMovingPath extends Item {
    public ItemNpcMovingPath() {
        super(new Item.Properties().m_41487_(1));
    }
}
