// Stand-in for Minecraft (not the game itself): an item.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    public static class Properties {
    }
}
