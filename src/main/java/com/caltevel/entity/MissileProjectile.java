/*
 * Implements a missile that flies without gravity, trails particles on the client and explodes
 * once, on its first entity or block hit. The blast combines a level explosion that breaks blocks
 * like TNT with the missile's own area damage and knockback. That damage and knockback fall off
 * linearly with distance and skip the thrower and InfinityPolicy holders. The whole explosion runs
 * between InfinityPolicy's begin and end damage markers, and the spawn packet comes from Forge's
 * NetworkHooks.
 */
package com.caltevel.entity;

import com.caltevel.compat.InfinityPolicy;
import com.caltevel.caltevel;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

public class MissileProjectile extends ThrowableItemProjectile {
    private static final float EXPLOSION_DAMAGE = 24.0F;
    private static final float EXPLOSION_RADIUS = 7.0F;
    private static final float BLOCK_EXPLOSION_POWER = 5.0F;

    /**
     * Makes explode run its effects once even if both hit overrides call it.
     */
    private boolean exploded = false;

    public MissileProjectile(EntityType<? extends MissileProjectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public MissileProjectile(Level level, LivingEntity thrower) {
        super(caltevel.MISSILE_PROJECTILE.get(), thrower, level);
        this.m_20242_(true);
    }

    @Override
    protected Item m_7881_() {
        return caltevel.MISSILE.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Re-asserted each tick, so gravity stays off even if something else resets it.
        this.m_20242_(true);

        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 2; i++) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.05, this.m_20189_(), 0, 0.01, 0);
            }
            this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        explode();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            explode();
        }
    }

    private void explode() {
        // Opened before the exploded check, so every early return still goes through finally and
        // stays paired with endCalteVelDamage.
        InfinityPolicy.beginCalteVelDamage();
        try {
        if (exploded) return;
        exploded = true;

        // The flag is set before this return, so a client-side call also marks the missile as
        // exploded.
        if (this.m_9236_().f_46443_) return;

        ServerLevel server = (ServerLevel) this.m_9236_();

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_, SoundSource.HOSTILE, 3.0F, 0.9F);
        this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                BLOCK_EXPLOSION_POWER, Level.ExplosionInteraction.TNT);

        // The box is the missile's bounds grown by 7 on each side; entities in its corners are cut
        // by the distance check below.
        List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class,
                this.m_20191_().m_82400_(EXPLOSION_RADIUS));

        for (LivingEntity target : entities) {
            if (InfinityPolicy.hasInfinity(target)) continue;
            if (target == this.m_19749_()) continue;

            double distance = this.m_20270_(target);
            if (distance > EXPLOSION_RADIUS) continue;

            // Linear falloff: at distance 3.5 the scale is 0.5, giving 12 damage and knockback
            // strength 1.0; at 0 it gives the full 24 and 2.0.
            float scale = 1.0F - (float) distance / EXPLOSION_RADIUS;
            float damage = EXPLOSION_DAMAGE * scale;

            DamageSource source = this.m_269291_().m_269036_(this, this.m_19749_());
            target.m_6469_(source, damage);

            double dx = target.m_20185_() - this.m_20185_();
            double dz = target.m_20189_() - this.m_20189_();
            double len = Math.sqrt(dx * dx + dz * dz);
            // A target straight above or below leaves dx and dz at zero, so its knockback has no
            // horizontal direction.
            if (len > 0) {
                dx /= len;
                dz /= len;
            }
            // Negated: knockback pushes away from the direction it is given.
            target.m_147240_(2.0 * scale, -dx, -dz);
        }

        // Fifty particles are sent from the server, each with a random sideways spread of up to
        // 0.6 either way and 0 to 0.8 upward.
        for (int i = 0; i < 50; i++) {
            server.m_8767_(ParticleTypes.f_123813_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, (this.f_19796_.m_188500_() - 0.5) * 1.2,
                    this.f_19796_.m_188500_() * 0.8,
                    (this.f_19796_.m_188500_() - 0.5) * 1.2, 0);
        }

        // Removal happens inside the try, so the end marker still runs after it.
        this.m_146870_();
        } finally {
            InfinityPolicy.endCalteVelDamage();
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawn packet lets clients create this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
