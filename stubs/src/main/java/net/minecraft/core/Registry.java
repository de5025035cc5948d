// Stand-in for Minecraft (not the game itself): a registry's type, used only as a key's type here.
package net.minecraft.core;

public interface Registry<T> {
}
