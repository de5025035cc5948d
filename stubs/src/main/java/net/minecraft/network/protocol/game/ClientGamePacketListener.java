// Stand-in for Minecraft (not the game itself): what handles game packets on the client.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
