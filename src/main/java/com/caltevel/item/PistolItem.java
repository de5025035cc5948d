/*
 * Semi-automatic hitscan gun. Each use needs no active cooldown and an available bullet. It then
 * starts a 12-tick cooldown, takes one BULLET, traces a shot up to RANGE along the exact look
 * direction and plays a sound. The trace damages the nearest entity only if no block is closer,
 * deals more in the top quarter of a living target's box, and knocks the target along the look
 * direction. The cooldown and ammo checks run on both sides, but firing runs only where f_46443_
 * is false.
 */
package com.caltevel.item;

import com.caltevel.caltevel;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class PistolItem extends Item {
    private static final int COOLDOWN_TICKS = 12;
    private static final double RANGE = 64.0D;
    private static final float BODY_DAMAGE = 12.0F;
    private static final float HEADSHOT_DAMAGE = 20.0F;

    public PistolItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A pistol still cooling down returns the m_19100_ result before ammo is looked at.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!player.m_150110_().f_35937_ && !hasAmmo(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            // The cooldown starts before the shot and is keyed on this item object.
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            consumeAmmo(player);
            shoot(level, player);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("caltevel", "gun_shot")), SoundSource.PLAYERS, 1.3F, 1.0F);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    private void shoot(Level level, Player player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        // There is no spread: the ray is the exact look vector scaled to 64.
        Vec3 end = start.m_82549_(look.m_82490_(RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With no block hit, the full 64 counts as clear.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS ? RANGE : blockHit.m_82450_().m_82554_(start);

        // The 1.0 margin here is wider than the minigun's 0.35, so entities slightly off the line
        // can still be found.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(RANGE)).m_82400_(1.0D);
        EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, start, end, box, e -> e.m_6087_() && e != player && !e.m_5833_());
        if (entityHit == null) {
            return;
        }

        // A block in front of the entity stops the bullet
        if (entityHit.m_82450_().m_82554_(start) > blockDistance) {
            return;
        }

        Entity target = entityHit.m_82443_();
        float damage = BODY_DAMAGE;
        if (target instanceof LivingEntity livingTarget) {
            // Hits in the top quarter of the hitbox count as headshots
            double hitY = livingTarget.m_20191_().m_82371_(start, end).orElse(entityHit.m_82450_()).f_82480_ - livingTarget.m_20191_().f_82289_;
            if (hitY >= livingTarget.m_20206_() * 0.75D) {
                damage = HEADSHOT_DAMAGE;
            }
        }
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        if (target instanceof LivingEntity livingTarget) {
            livingTarget.m_6703_(player);
            // Knockback strength is 0.35 against the negated look x and z, nearly twice the
            // minigun's 0.18.
            livingTarget.m_147240_(0.35D, -look.f_82479_, -look.f_82481_);
        }
    }

    /**
     * Scans f_35974_ first and then f_35976_, stopping at the first non-empty BULLET stack.
     */
    private boolean hasAmmo(Player player) {
        if (player.m_150110_().f_35937_) {
            return true;
        }
        Inventory inv = player.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.BULLET.get())) {
                return true;
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.BULLET.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one from the first BULLET stack found, in the same order as hasAmmo.
     */
    private boolean consumeAmmo(Player player) {
        if (player.m_150110_().f_35937_) {
            return true;
        }

        Inventory inv = player.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.BULLET.get())) {
                s.m_41774_(1);
                return true;
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.BULLET.get())) {
                s.m_41774_(1);
                return true;
            }
        }
        return false;
    }
}
