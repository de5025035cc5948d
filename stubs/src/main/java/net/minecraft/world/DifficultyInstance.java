// Stand-in for Minecraft (not the game itself): the difficulty at a spawn place.
package net.minecraft.world;

public class DifficultyInstance {
}
