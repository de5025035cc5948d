// Stand-in for Minecraft (not the game itself): a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {
}
