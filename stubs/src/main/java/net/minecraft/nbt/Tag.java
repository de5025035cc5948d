// Stand-in for Minecraft (not the game itself): a value of an NBT compound.
package net.minecraft.nbt;

public interface Tag {
    Tag m_6426_();
}
