// Stand-in for Minecraft (not the game itself): a player on the server, with its connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private static final EntityType<ServerPlayer> TYPE = EntityType.Builder.<ServerPlayer>m_20704_(
            (type, level) -> new ServerPlayer((ServerLevel) level), MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level) {
        super(TYPE, level);
    }
}
