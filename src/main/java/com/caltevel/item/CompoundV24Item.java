/*
 * Injectable effect item that adds a per-player dose counter to the shared random-effect roll. The
 * counter lives in the player's persistent data. Each applyRandomEffects call first runs the
 * parent roll. For players only, it then advances the counter and picks an outcome by dose: buffs
 * alone, buffs plus one extra effect, or a collapse that leaves the player at 1.0 health or kills
 * them. The dose and the last-day value are written together, because the reset rule compares the
 * stored day against today.
 */
package com.caltevel.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class CompoundV24Item extends AbstractCompoundVItem {
    private static final String NBT_DOSE = "compoundv24_dose";
    private static final String NBT_LAST_DAY = "compoundv24_last_day";

    public CompoundV24Item(Properties properties) {
        super(properties);
    }

    @Override
    protected int getEffectCount(RandomSource random) {
        return random.m_188503_(3) + 1;
    }

    @Override
    protected int getDurationTicks(RandomSource random) {
        return DAY_TICKS;
    }

    @Override
    protected int getAmplifier(RandomSource random) {
        return random.m_188503_(10);
    }

    /**
     * Rejects eight effects, the same eight that open NEGATIVE_EFFECT_POOL in CompoundVItem.
     * f_19599_ is among them, yet it is still applied directly on a second dose.
     */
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
        super.applyRandomEffects(entity, random);

        if (entity instanceof Player player) {
            CompoundTag data = player.getPersistentData();
            // Dividing by 24000 turns the m_46467_ count into a day index, so 24000 and 47999 both
            // fall on day 1.
            long currentDay = player.m_9236_().m_46467_() / 24000L;
            long lastDay = data.m_128454_(NBT_LAST_DAY);
            int dose = data.m_128451_(NBT_DOSE);

            // The dose counter resets after three in-game days without an injection
            if (currentDay - lastDay >= 3) {
                // With lastDay 10 and currentDay 13 the gap is 3, so this injection becomes dose 1
                // again; with currentDay 12 the old count continues.
                dose = 0;
            }

            dose += 1;
            data.m_128405_(NBT_DOSE, dose);
            data.m_128356_(NBT_LAST_DAY, currentDay);

            if (dose == 1) {
                applyBuffs(player);
            } else if (dose == 2) {
                applyBuffs(player);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 1200, 1, false, false, false));
            } else if (dose == 3 && random.m_188501_() < 0.25f) {
                triggerCollapse(player, false);
                // Buffs run after the collapse, so their health set overwrites the 1.0 left by
                // triggerCollapse.
                applyBuffs(player);
            } else if (dose == 4 && random.m_188501_() < 0.5f) {
                triggerCollapse(player, false);
                applyBuffs(player);
            } else {
                applyBuffs(player);
                if (dose >= 5 && random.m_188501_() < 0.75f) {
                    triggerCollapse(player, true);
                }
            }
        }
    }

    private void applyBuffs(Player player) {
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, DAY_TICKS, 6, false, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, DAY_TICKS, 44, false, false, false));
        player.m_21153_(player.m_21233_());
    }

    private void triggerCollapse(Player player, boolean lethal) {
        // The cast to ServerLevel is needed to reach m_8767_, which gets 30 particles centred one
        // block above m_20186_.
        ServerLevel level = (ServerLevel) player.m_9236_();
        level.m_8767_(ParticleTypes.f_123798_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 30, 0.3D, 0.5D, 0.3D, 0.01D);
        // The 4.0 hit lands on both paths. The lethal path then calls m_6074_ and sends the
        // message, and the other path sets health to exactly 1.0.
        player.m_6469_(player.m_269291_().m_269425_(), 4.0f);
        if (lethal) {
            player.m_6074_();
            player.m_5661_(Component.m_237113_("The player had died due to Compound V Toxicity"), false);
        } else {
            player.m_21153_(1.0f);
        }
    }
}
