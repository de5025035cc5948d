/*
 * Implements a thrown grenade that falls faster than the superclass alone makes it fall, leaves a
 * particle trail on the client, and detonates on landing or on hitting an entity or a block.
 * Detonation, on the server only, sets off a block explosion, sprays particles, then deals its own
 * distance-scaled damage and knockback to living entities within five blocks. It skips the thrower
 * and any entity InfinityPolicy exempts. All of explode runs between InfinityPolicy's begin and
 * end calls, and the projectile itself refuses all damage.
 */
package com.caltevel.entity;

import com.caltevel.compat.InfinityPolicy;
import com.caltevel.caltevel;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The first constructor takes an explicit type; the second uses the registered GRENADE_PROJECTILE
 * type and records the thrower as owner.
 */
public class GrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Peak damage at distance zero, falling linearly to 0 at EXPLOSION_RADIUS.
     */
    private static final float EXPLOSION_DAMAGE = 18.0F;
    /**
     * Serves both as the half-size of the search box around the grenade and as the damage cut-off
     * distance.
     */
    private static final float EXPLOSION_RADIUS = 5.0F;
    /**
     * Power of the block-breaking explosion, separate from the damage computed by hand in explode.
     */
    private static final float BLOCK_EXPLOSION_POWER = 4.0F;

    public GrenadeProjectile(EntityType<? extends GrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public GrenadeProjectile(Level level, LivingEntity thrower) {
        // The thrower is later read back through m_19749_, both to skip it and to credit it in the
        // damage source.
        super(caltevel.GRENADE_PROJECTILE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        // Default item for the projectile, taken from the registered GRENADE object.
        return caltevel.GRENADE.get();
    }

    @Override
    public void m_8119_() {
        // The extra pull comes after the superclass tick: while m_20068_ is false, 0.04 is taken
        // off the vertical speed each tick, so after 10 ticks it has lost an extra 0.4.
        super.m_8119_();

        if (!this.m_20068_()) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.04, 0.0));
        }

        // Trail particles appear only on the client, two per tick, 0.05 above the grenade, with an
        // upward speed of 0.01.
        if (this.m_9236_().f_46443_) {
            for (int i = 0; i < 2; i++) {
                this.m_9236_().m_7106_(
                        ParticleTypes.f_123762_,
                        this.m_20185_(),
                        this.m_20186_() + 0.05,
                        this.m_20189_(),
                        0.0,
                        0.01,
                        0.0
                );
            }
        }

        // Being on the ground also detonates, so a grenade that comes to rest explodes without
        // needing a hit callback.
        if (this.m_20096_()) {
            explode();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Any entity hit detonates at once.
        explode();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);

        // Only block hits detonate here; entity hits go through m_5790_.
        if (result.m_6662_() == HitResult.Type.BLOCK) {
            explode();
        }
    }

    private void explode() {
        // Begin is called before the client check, so the finally block always pairs it with
        // endCalteVelDamage, even when the method returns early.
        InfinityPolicy.beginCalteVelDamage();

        try {
            if (this.m_9236_().f_46443_) {
                return;
            }

            // This cast is valid because the client case has already returned.
            ServerLevel server = (ServerLevel) this.m_9236_();

            // The block explosion, using TNT interaction, happens before the hand-made damage pass
            // below.
            this.m_9236_().m_254849_(
                    this,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    BLOCK_EXPLOSION_POWER,
                    Level.ExplosionInteraction.TNT
            );

            // 80 iterations, each spawning one particle of each type. With a count of 1 the three
            // values spread the spawn position around the grenade (up to 0.7 sideways and 1
            // vertically); the particles get no speed.
            for (int i = 0; i < 80; i++) {
                // Sideways spread runs from -0.7 to 0.7; for example, a random 0.25 gives (0.25 -
                // 0.5) * 1.4 = -0.35.
                double mx = (this.f_19796_.m_188500_() - 0.5) * 1.4;
                // Vertical spread runs from 0 to 1, so the spray only goes upward.
                double my = this.f_19796_.m_188500_() * 1.0;
                double mz = (this.f_19796_.m_188500_() - 0.5) * 1.4;

                server.m_8767_(
                        ParticleTypes.f_123813_,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        1,
                        mx,
                        my,
                        mz,
                        0.0
                );

                // The second particle type reuses the same three spread values, so each pair lands
                // together.
                server.m_8767_(
                        ParticleTypes.f_123762_,
                        this.m_20185_(),
                        this.m_20186_(),
                        this.m_20189_(),
                        1,
                        mx,
                        my,
                        mz,
                        0.0
                );
            }

            // The box is a square around the grenade, so its corners reach past the radius; the
            // distance check below trims those targets.
            List<LivingEntity> entities = this.m_9236_().m_45976_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_(EXPLOSION_RADIUS)
            );

            for (LivingEntity target : entities) {
                // Exempted targets get neither damage nor knockback.
                if (InfinityPolicy.hasInfinity(target)) {
                    continue;
                }

                // The owner is never hit by its own grenade; when there is no owner, this check
                // skips no one.
                if (target == this.m_19749_()) {
                    continue;
                }

                double distance = this.m_20270_(target);

                if (distance > EXPLOSION_RADIUS) {
                    continue;
                }

                // At 2 blocks, scale = 1 - 2/5 = 0.6, giving 18 * 0.6 = 10.8 damage and 1.8 * 0.6
                // = 1.08 knockback; at exactly 5 blocks, both are 0.
                float scale = 1.0F - (float) distance / EXPLOSION_RADIUS;
                float damage = EXPLOSION_DAMAGE * scale;

                // A new source per target, with the grenade as the direct cause and the owner as
                // the attacker.
                DamageSource source = this.m_269291_().m_269036_(
                        this,
                        this.m_19749_()
                );

                // The boolean result is ignored, so knockback follows even when the hit is
                // refused.
                target.m_6469_(source, damage);

                // Only the horizontal offset is used, so height affects the scale but not the push
                // direction.
                double dx = target.m_20185_() - this.m_20185_();
                double dz = target.m_20189_() - this.m_20189_();

                // The negated offset from the grenade to the target is passed as the direction
                // argument.
                target.m_147240_(
                        1.8 * scale,
                        -dx,
                        -dz
                );
            }

            // Removal happens inside the try, so the policy end call still follows it.
            this.m_146870_();
        } finally {
            // Runs on every path, including the client return and thrown exceptions, so begin and
            // end calls stay paired.
            InfinityPolicy.endCalteVelDamage();
        }
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Every damage attempt returns false and has no effect, so the grenade cannot be damaged
        // before it detonates.
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's NetworkHooks builds the spawn packet that carries this modded entity type to
        // clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
