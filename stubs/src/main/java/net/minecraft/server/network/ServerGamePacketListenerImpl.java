// Stand-in for Minecraft (not the game itself): a player's connection; it keeps what was sent to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    public final List<Object> sent = new ArrayList<>();
}
