// Stand-in for Minecraft (not the game itself): a packet for a listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
