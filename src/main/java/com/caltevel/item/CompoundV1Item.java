/*
 * Compound V variant that rolls one to three random effects at amplifier 9 with duration -1. For
 * players it then adds a gamble. A roll under 0.25 runs applySupe, with two duration -1 effects
 * and health set to m_21233_(). Any other roll runs applyShock for SHOCK_TICKS and stores when
 * that shock ends in the player's persistent data. Drinking again before that stored time kills
 * the player and sets off an explosion at their position. isEffectAllowed excludes all three
 * effects applyShock uses, so the random roll never grants them.
 */
package com.caltevel.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class CompoundV1Item extends AbstractCompoundVItem {
    private static final String NBT_SHOCK_END = "compoundv1_shock_end";
    /**
     * 20 * 60 * 5 = 6,000 ticks, or five minutes at 20 ticks per second. It sets both the shock
     * effect lengths and the stored end time.
     */
    private static final int SHOCK_TICKS = 20 * 60 * 5;

    public CompoundV1Item(Properties properties) {
        super(properties);
    }

    @Override
    protected int getEffectCount(RandomSource random) {
        // 1 plus m_188503_(3), which the base class then caps at the pool size.
        return 1 + random.m_188503_(3);
    }

    @Override
    protected int getDurationTicks(RandomSource random) {
        return -1;
    }

    @Override
    protected int getAmplifier(RandomSource random) {
        return 9;
    }

    @Override
    protected boolean isEffectAllowed(MobEffect effect) {
        return effect != MobEffects.f_19615_
                && effect != MobEffects.f_19614_
                && effect != MobEffects.f_19610_
                && effect != MobEffects.f_19612_
                && effect != MobEffects.f_19613_
                && effect != MobEffects.f_19597_
                && effect != MobEffects.f_19599_
                && effect != MobEffects.f_19604_;
    }

    @Override
    public void applyRandomEffects(LivingEntity entity, RandomSource random) {
        // The random roll happens first, so non-player drinkers and even a fatal drink still get
        // their random effects.
        super.applyRandomEffects(entity, random);
        if (!(entity instanceof Player player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Drinking at m_46467_ time 10,000 stores 16,000. A drink at 15,999 is then fatal and one
        // at 16,000 is not.
        long shockEnd = data.m_128454_(NBT_SHOCK_END);
        // Drinking again while still in shock is fatal
        if (shockEnd > now) {
            // The player is killed before the explosion, so the blast only hits those nearby.
            player.m_6074_();
            player.m_5661_(Component.m_237113_("BOOM. Compound V instability overload."), false);
            if (player.m_9236_() instanceof ServerLevel level) {
                // Power 4.0 with ExplosionInteraction.MOB, and the ServerLevel check guards the
                // call.
                level.m_254849_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 4.0F, Level.ExplosionInteraction.MOB);
            }
            return;
        }

        float roll = random.m_188501_();
        // Below 0.25 goes to applySupe. That writes no new shock end, so the stored value stays at
        // or before now.
        if (roll < 0.25F) {
            applySupe(player);
            return;
        }

        applyShock(player);
        data.m_128356_(NBT_SHOCK_END, now + SHOCK_TICKS);
    }

    private void applySupe(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, 13, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, -1, 94, false, false, false));
        player.m_21153_(player.m_21233_());
    }

    private void applyShock(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, SHOCK_TICKS, 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SHOCK_TICKS, 3, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, SHOCK_TICKS, 2, false, false, false));
        player.m_5661_(Component.m_237113_("\u26a0 Shock Qu\u00edmico activado (Compound V instability)"), false);
    }
}
