// Stand-in for Minecraft (not the game itself): the client's level in single-player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The integrated server runs in the same process, so this level shows the server level's own entity
 * objects and blocks rather than copies sent over the network: an entity is seen while the server
 * keeps it (a dying one through its death ticks) and gone once the server removes it.
 */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    /** Whether this is the client's view of that level. */
    public boolean shows(Level level) {
        return level == server;
    }

    @Override
    public Entity m_6815_(int id) {
        return server.m_6815_(id);
    }

    @Override
    public Iterable<Entity> entitiesForRendering() {
        return server.entitiesForRendering();
    }

    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        return server.m_45547_(context);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.m_91087_().f_91061_.createParticle(particle, this, x, y, z, dx, dy, dz);
    }
}
