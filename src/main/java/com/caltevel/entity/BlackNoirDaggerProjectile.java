package com.caltevel.entity;

import com.caltevel.compat.InfinityPolicy;
import com.caltevel.caltevel;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown dagger that deals a set amount of damage to living targets it hits and drops its item
 * where it strikes a block.
 */
public class BlackNoirDaggerProjectile extends ThrowableItemProjectile {

    /**
     * Default used unless setDamage is called. It is saved and restored under the "Damage" key.
     */
    private float damage = 10.0f;

    public BlackNoirDaggerProjectile(EntityType<? extends BlackNoirDaggerProjectile> type, Level level) {
        super(type, level);
    }

    public BlackNoirDaggerProjectile(Level level, LivingEntity owner) {
        super(caltevel.BLACK_NOIR_DAGGER_PROJECTILE.get(), owner, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected Item m_7881_() {
        return caltevel.BLACK_NOIR_DAGGER.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The parent tick may already have removed this projectile, for example after a hit; the
        // extra motion steps must not run then.
        if (this.m_213877_()) return;

        Entity owner = this.m_19749_();

        Vec3 motion = this.m_20184_();
        if (!this.m_20068_()) {
            // Adds 0.05 of downward speed per tick unless gravity is turned off for this entity.
            motion = motion.m_82520_(0.0, -0.05, 0.0);
        }
        this.m_20256_(motion);

        // Excludes the owner and this projectile, so a fresh throw cannot hit its thrower.
        HitResult hit = ProjectileUtil.m_278158_(this, entity -> entity.m_6087_() && entity != owner && entity != this);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }

        // Moves by the updated velocity on top of the parent's own movement this tick.
        Vec3 nextPos = this.m_20182_().m_82549_(this.m_20184_());
        this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);

        Vec3 vel = this.m_20184_();
        double horizontal = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Yaw comes from atan2(x, z). For example, a velocity of (1, 0, 1) gives 45 degrees, and
        // pitch uses the vertical speed against the horizontal speed.
        this.m_146922_((float)(Math.atan2(vel.f_82479_, vel.f_82481_) * (180F / Math.PI)));
        this.m_146926_((float)(Math.atan2(vel.f_82480_, horizontal) * (180F / Math.PI)));

        // Previous rotation is set equal to the current one, so rendering shows no blend between
        // ticks.
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();

        // Keeps 99% of the speed each tick, so after 100 ticks about 37% remains.
        this.m_20256_(this.m_20184_().m_82490_(0.99));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Targets covered by InfinityPolicy take no damage at all.
        if (InfinityPolicy.hasInfinity(result.m_82443_())) return;

        Entity entity = result.m_82443_();
        if (entity instanceof LivingEntity living) {
            Entity owner = this.m_19749_();
            if (owner instanceof LivingEntity livingOwner) {
                // Damage is credited to the owner only when the owner is a living entity;
                // otherwise a generic source is used.
                living.m_6469_(this.m_269291_().m_269299_(this, livingOwner), this.damage);
            } else {
                living.m_6469_(this.m_269291_().m_269264_(), this.damage);
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (!this.m_9236_().f_46443_) {
            // A copy of the stack is dropped, so the projectile's own stack is not shared with the
            // item entity.
            ItemStack dagger = this.m_7846_().m_41777_();
            ItemEntity itemEntity = new ItemEntity(
                this.m_9236_(),
                result.m_82450_().f_82479_,
                result.m_82450_().f_82480_ + 0.05,
                result.m_82450_().f_82481_,
                dagger
            );
            // Zero pickup delay with zero velocity, so the dagger lies still and can be picked up
            // at once.
            itemEntity.m_32010_(0);
            itemEntity.m_20334_(0.0, 0.0, 0.0);
            this.m_9236_().m_7967_(itemEntity);
        }
        // Removed on both client and server; only the server spawns the dropped item.
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without "Damage" reads as 0, so the projectile would then deal no damage.
        this.damage = tag.m_128457_("Damage");
    }
}
