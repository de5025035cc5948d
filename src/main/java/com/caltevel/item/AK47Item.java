/*
 * Hitscan gun item. Each accepted use sets a 2-tick delay on the server, takes one bullet, traces
 * one ray and plays a shot sound. The RECOIL change runs on both sides. m_7203_ checks the
 * m_36335_ tracker and ammo first. shoot then casts a jittered ray against blocks and entities. It
 * keeps the entity hit only when no block is nearer and picks body or head damage from where the
 * ray meets the hitbox. hasAmmo and consumeAmmo scan the same two inventory lists in the same
 * order, and both pass at once for a player with m_150110_().f_35937_ set.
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

public class AK47Item extends Item {
    /**
     * Passed to m_41524_ after each server-side shot. The m_41519_ check at the top of m_7203_
     * turns uses away while it is set.
     */
    private static final int COOLDOWN_TICKS = 2;
    /**
     * This is the ray length in blocks. It is also used as blockDistance when the block trace
     * misses, so an entity found anywhere on the ray then passes the distance check.
     */
    private static final double RANGE = 90.0;
    private static final float BODY_DAMAGE = 12.0F;
    private static final float HEADSHOT_DAMAGE = 20.0F;
    private static final float RECOIL = 1.15F;
    private static final float SPREAD = 0.045F;

    public AK47Item(Properties properties) {
        super(properties.m_41487_(1));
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
        // Both early returns give m_19100_ before any delay, ammo or sound work is done.
        if (player.m_36335_().m_41519_(this)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        if (!player.m_150110_().f_35937_ && !hasAmmo(player)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The delay, ammo, trace and sound run only when level.f_46443_ is false. The ammo check
        // above already passed, so consumeAmmo's result is not read.
        if (!level.f_46443_) {
            player.m_36335_().m_41524_(this, COOLDOWN_TICKS);
            consumeAmmo(player);
            shoot(level, player);

            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("caltevel", "gun_shot")),
                    SoundSource.PLAYERS,
                    1.6F,
                    0.9F
            );
        }

        // This sits outside the f_46443_ branch, so it runs on both sides for each accepted use.
        // Each shot lowers m_146909_ by 1.15, so five shots move it by 5.75.
        player.m_146926_(player.m_146909_() - RECOIL);
        return InteractionResultHolder.m_19096_(stack);
    }

    private void shoot(Level level, Player player) {
        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20154_();

        // Each axis offset is (r - 0.5) * SPREAD for a fresh random r. For example, r = 0.9 gives
        // 0.4 * 0.045 = 0.018.
        double rx = (level.f_46441_.m_188500_() - 0.5) * SPREAD;
        double ry = (level.f_46441_.m_188500_() - 0.5) * SPREAD;
        double rz = (level.f_46441_.m_188500_() - 0.5) * SPREAD;
        // dir is the look vector plus the three offsets, passed through m_82541_. end is built
        // from eyePos, dir and RANGE (90).
        Vec3 dir = look.m_82520_(rx, ry, rz).m_82541_();
        Vec3 end = eyePos.m_82549_(dir.m_82490_(RANGE));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(eyePos, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // This is the eye-to-block distance, or RANGE on a miss, and it is compared with the
        // entity hit below.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.MISS ? RANGE : blockHit.m_82450_().m_82554_(eyePos);

        // The candidate box is built from the player's own box, the full shot vector and a margin
        // of 1.2. The filter drops the shooter and any entity failing m_6087_ or passing m_5833_.
        AABB area = player.m_20191_().m_82369_(dir.m_82490_(RANGE)).m_82400_(1.2);
        EntityHitResult entityHit = ProjectileUtil.m_37304_(
                level,
                player,
                eyePos,
                end,
                area,
                e -> e.m_6087_() && e != player && !e.m_5833_()
        );

        // No entity near the ray means no damage, but the bullet and the delay are already spent.
        if (entityHit == null) {
            return;
        }

        // A block in front of the entity stops the shot
        if (entityHit.m_82450_().m_82554_(eyePos) > blockDistance) {
            return;
        }

        Entity target = entityHit.m_82443_();
        // Damage starts at 12. Only LivingEntity targets can be raised to 20.
        float damage = BODY_DAMAGE;

        // Hits in the upper quarter of the hitbox count as headshots
        if (target instanceof LivingEntity living) {
            // hitHeight is the hit point's f_82480_ minus the box's f_82289_. The point is where
            // m_82371_ finds the ray meeting the target's box, or the entity hit location if that
            // finds nothing. With m_20206_() at 1.8 the cut-off is 1.35, so a hit at 1.4 deals 20
            // and a hit at 1.0 deals 12.
            double hitHeight = living.m_20191_().m_82371_(eyePos, end).orElse(entityHit.m_82450_()).f_82480_ - living.m_20191_().f_82289_;
            if (hitHeight >= living.m_20206_() * 0.75) {
                damage = HEADSHOT_DAMAGE;
            }
        }

        target.m_6469_(player.m_269291_().m_269075_(player), damage);

        if (target instanceof LivingEntity living) {
            living.m_6703_(player);
            // Knockback uses the negated x and z of dir with strength 0.22.
            living.m_147240_(0.22, -dir.f_82479_, -dir.f_82481_);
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
     * Takes one from the first non-empty caltevel.BULLET stack in f_35974_, then in f_35976_, and
     * returns false when neither list has one.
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
