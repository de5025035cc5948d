package com.caltevel.entity;

import com.caltevel.caltevel;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Bursts into a cloud of smoke on hitting a block or an entity, and deals no damage.
 */
public class SmokeBombProjectile extends ThrowableItemProjectile {
    public SmokeBombProjectile(EntityType<? extends SmokeBombProjectile> type, Level level) {
        super(type, level);
    }

    public SmokeBombProjectile(Level level, LivingEntity thrower) {
        super(caltevel.SMOKE_BOMB_PROJECTILE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return caltevel.SMOKE_BOMB.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    120, 1.5, 1.0, 1.5, 0.02);
            this.m_146870_();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
