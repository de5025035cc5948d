/*
 * Held-fire weapon: using it starts a long use action, and m_5929_ fires one hitscan shot per tick
 * while bullets remain. Each shot adds a random offset on every axis of the look vector. It then
 * traces up to RANGE for the nearest block and the nearest entity, and damages the entity only if
 * no block is closer. Hits in the top quarter of a living target's box deal more. Each shot takes
 * one BULLET from the first matching stack.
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

public class MinigunItem extends Item {
    private static final double RANGE = 90.0D;
    private static final float BODY_DAMAGE = 12.0F;
    private static final float HEADSHOT_DAMAGE = 20.0F;
    private static final float RECOIL = 0.25F;
    private static final float SPREAD = 0.10F;

    public MinigunItem(Properties properties) {
        // The properties pass through m_41487_(1) before reaching the parent constructor.
        super(properties.m_41487_(1));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // 72000 is the use duration, which bounds how many ticks m_5929_ can fire in one hold.
        return 72000;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The same ammo check repeats every tick in m_5929_, so it gates both starting and
        // continuing fire.
        if (!player.m_150110_().f_35937_ && !hasAmmo(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // Fires one shot every tick while the use button is held
    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        if (!(living instanceof Player player)) {
            return;
        }

        // Returning here also skips the recoil below, so a player without ammo stops drifting
        // upward.
        if (!player.m_150110_().f_35937_ && !hasAmmo(player)) {
            return;
        }

        if (!level.f_46443_) {
            consumeAmmo(player);
            shoot(level, player);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("caltevel", "gun_shot")), SoundSource.PLAYERS, 1.0F, 1.25F);
        }
        // Recoil runs on both sides, since the client owns its view: 0.25 degrees of pitch per
        // tick raises the aim by 5 degrees per second of firing.
        player.m_146926_(player.m_146909_() - RECOIL);
    }

    private void shoot(Level level, Player player) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        // Each offset is centred on zero: a roll of 0.5 adds nothing, and a roll of 0.9 adds 0.04
        // to that axis before m_82541_ is applied.
        double spreadX = (level.f_46441_.m_188500_() - 0.5D) * SPREAD;
        double spreadY = (level.f_46441_.m_188500_() - 0.5D) * SPREAD;
        double spreadZ = (level.f_46441_.m_188500_() - 0.5D) * SPREAD;
        Vec3 spreadLook = look.m_82520_(spreadX, spreadY, spreadZ).m_82541_();
        Vec3 end = start.m_82549_(spreadLook.m_82490_(RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // With no block hit, the whole RANGE counts as clear, so any entity found can be struck.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS ? RANGE : blockHit.m_82450_().m_82554_(start);

        // The box follows the spread direction for the full range, with a 0.35 margin against the
        // pistol's 1.0.
        AABB box = player.m_20191_().m_82369_(spreadLook.m_82490_(RANGE)).m_82400_(0.35D);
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
            // Knockback uses the negated spread direction, x and z only, at strength 0.18.
            livingTarget.m_6703_(player);
            livingTarget.m_147240_(0.18D, -spreadLook.f_82479_, -spreadLook.f_82481_);
        }
    }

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
     * Searches in the same order as hasAmmo and takes one from the first non-empty BULLET stack.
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
