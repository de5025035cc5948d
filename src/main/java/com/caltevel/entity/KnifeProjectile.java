/*
 * Implements a thrown knife that adds its own gravity, hit test, movement, facing and drag on top
 * of the superclass tick. Entity hits deal a per-instance damage value, credited to the thrower
 * when the thrower is living, and skip targets that InfinityPolicy marks. Block hits drop a copy
 * of the knife item on the server and then remove the projectile. The damage value is saved and
 * restored under the Damage key.
 */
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

public class KnifeProjectile extends ThrowableItemProjectile {
    /**
     * Defaults to 10; setDamage replaces it, and it is written to and read back from the Damage
     * tag.
     */
    private float damage = 10.0F;

    public KnifeProjectile(EntityType<? extends KnifeProjectile> type, Level level) {
        super(type, level);
    }

    public KnifeProjectile(Level level, LivingEntity owner) {
        super(caltevel.KNIFE_PROJECTILE.get(), owner, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    @Override
    protected Item m_7881_() {
        return caltevel.KNIFE.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_213877_()) return;

        Entity owner = this.m_19749_();
        Vec3 motion = this.m_20184_();

        // Lowers vertical speed by 0.05 each tick unless m_20068_ is true; e.g. velocity (1, 0, 0)
        // becomes (1, -0.05, 0) before the hit test.
        if (!this.m_20068_()) {
            motion = motion.m_82520_(0, -0.05, 0);
        }
        this.m_20256_(motion);

        // The filter skips the thrower and the knife itself, so a fresh throw cannot strike its
        // own owner.
        HitResult hit = ProjectileUtil.m_278158_(this, entity -> entity.m_6087_() && entity != owner && entity != this);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.m_6532_(hit);
        }

        Vec3 nextPos = this.m_20182_().m_82549_(this.m_20184_());
        this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);

        Vec3 vel = this.m_20184_();
        // Facing follows velocity: for (0.6, 0.8, 0) the horizontal speed is 0.6, yaw atan2(0.6,
        // 0) is 90 degrees and pitch atan2(0.8, 0.6) is about 53 degrees.
        double horizontal = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        this.m_146922_((float) (Math.atan2(vel.f_82479_, vel.f_82481_) * (180 / Math.PI)));
        this.m_146926_((float) (Math.atan2(vel.f_82480_, horizontal) * (180 / Math.PI)));
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();

        // Applied after the move, so the 0.99 drag only affects the next tick.
        this.m_20256_(this.m_20184_().m_82490_(0.99));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Targets with Infinity take no damage from this handler.
        if (InfinityPolicy.hasInfinity(result.m_82443_())) return;
        Entity entity = result.m_82443_();
        if (entity instanceof LivingEntity living) {
            Entity owner = this.m_19749_();
            if (owner instanceof LivingEntity livingOwner) {
                living.m_6469_(this.m_269291_().m_269299_(this, livingOwner), damage);
            } else {
                living.m_6469_(this.m_269291_().m_269264_(), damage);
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        if (!this.m_9236_().f_46443_) {
            // A copy of the carried stack is dropped 0.05 above the hit point, on the server only,
            // while the removal below runs on both sides.
            ItemStack knife = this.m_7846_().m_41777_();
            ItemEntity itemEntity = new ItemEntity(this.m_9236_(), result.m_82450_().f_82479_, result.m_82450_().f_82480_ + 0.05, result.m_82450_().f_82481_, knife);
            itemEntity.m_32010_(0); // мгновенно можно подобрать
            itemEntity.m_20334_(0.0, 0.0, 0.0); // остановить движение
            this.m_9236_().m_7967_(itemEntity);
        }
        this.m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
    }
}
