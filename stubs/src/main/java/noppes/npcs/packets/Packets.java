// Stand-in for Custom NPCs (not the mod itself): sends its packets to a player's connection.
package noppes.npcs.packets;

import net.minecraft.server.level.ServerPlayer;

public class Packets {
    public static void send(ServerPlayer player, Object packet) {
        player.f_8906_.sent.add(packet);
    }
}
