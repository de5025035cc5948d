// Stand-in for Custom NPCs (not the mod itself): its editing tools.
package noppes.npcs;

import net.minecraft.world.item.Item;
import noppes.npcs.items.ItemNbtBook;
import noppes.npcs.items.ItemNpcMovingPath;

public class CustomItems {
    public static final Item wand = new Item(new Item.Properties().m_41487_(1));
    public static final Item cloner = new Item(new Item.Properties().m_41487_(1));
    public static final Item scripter = new Item(new Item.Properties().m_41487_(1));
    public static final Item moving = new ItemNpcMovingPath();
    public static final Item nbt_book = new ItemNbtBook();
}
