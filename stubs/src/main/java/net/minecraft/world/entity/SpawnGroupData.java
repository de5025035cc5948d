// Stand-in for Minecraft (not the game itself): data shared by mobs spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
