// Stand-in for Minecraft (not the game itself): the player of the client, in its client level.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** Players are not made from their type, so it has no factory. */
    private static final EntityType<LocalPlayer> TYPE =
            EntityType.Builder.<LocalPlayer>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");

    public LocalPlayer(ClientLevel level) {
        super(TYPE, level);
    }
}
