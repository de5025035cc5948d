// Stand-in for Custom NPCs (not the mod itself): the NBT book, which shows an entity's saved data.
package noppes.npcs.items;

import net.minecraft.world.item.Item;

public class ItemNbtBook extends Item {
    public ItemNbtBook() {
        super(new Item.Properties().m_41487_(1));
    }
}
