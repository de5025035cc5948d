// Stand-in for Minecraft (not the game itself): the game's items the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42590_ = new Item(new Item.Properties());
    public static final Item f_42740_ = new Item(new Item.Properties().m_41503_(336));
}
