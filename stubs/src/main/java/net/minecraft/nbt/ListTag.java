// Stand-in for Minecraft (not the game itself): an NBT list, a real list of values.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Object> implements Tag {
    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        forEach(value -> copy.add(value instanceof Tag t ? t.m_6426_() : value));
        return copy;
    }
}
