// Stand-in for Minecraft (not the game itself): the key of one value of an entity's data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
