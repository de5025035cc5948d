// Stand-in for Minecraft (not the game itself): a player's abilities; instabuild is creative mode.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
