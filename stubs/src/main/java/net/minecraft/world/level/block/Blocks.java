// Stand-in for Minecraft (not the game itself): the blocks in use.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block(true);
    public static final Block f_50069_ = new Block(false);
}
