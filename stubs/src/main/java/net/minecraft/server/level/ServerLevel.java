// Stand-in for Minecraft (not the game itself): the server side of a level.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server = new MinecraftServer();

    public ServerLevel() {
        super(false);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : entitiesForRendering()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Sends particles to the players of this level: the single-player client, when it shows this level,
     * spawns them as the game's particle packet says (count 0: one particle moving by the deltas times
     * the speed; else count particles spread by the deltas, moving at random up to the speed).
     * Returns the number of players reached.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        if (client == null || !client.shows(this)) {
            return 0;
        }
        if (count == 0) {
            client.m_7106_(particle, x, y, z, dx * speed, dy * speed, dz * speed);
        }
        for (int i = 0; i < count; i++) {
            client.m_7106_(particle, x + f_46441_.m_188583_() * dx, y + f_46441_.m_188583_() * dy, z + f_46441_.m_188583_() * dz,
                    f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed, f_46441_.m_188583_() * speed);
        }
        return 1;
    }
}
