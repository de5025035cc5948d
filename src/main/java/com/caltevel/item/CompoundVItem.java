/*
 * Effect item that applies two buffs with duration -1 and restores health, then splits three ways
 * on a roll: effects from a positive pool, effects from a negative pool, or death. On the lethal
 * roll, players in creative or spectator mode get the positive pool instead, and non-player
 * entities are killed outright. The parent's getEffectCount and getAmplifier hooks feed applyPool.
 */
package com.caltevel.item;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class CompoundVItem extends AbstractCompoundVItem {
    private static final MobEffect[] POSITIVE_EFFECT_POOL = new MobEffect[] {
            MobEffects.f_19607_,
            MobEffects.f_19608_,
            MobEffects.f_19596_,
            MobEffects.f_19603_,
            MobEffects.f_19621_,
            MobEffects.f_19591_,
            MobEffects.f_19592_,
            MobEffects.f_19593_,
            MobEffects.f_19611_,
            MobEffects.f_19609_
    };

    private static final MobEffect[] NEGATIVE_EFFECT_POOL = new MobEffect[] {
            MobEffects.f_19615_,
            MobEffects.f_19614_,
            MobEffects.f_19610_,
            MobEffects.f_19612_,
            MobEffects.f_19613_,
            MobEffects.f_19597_,
            MobEffects.f_19599_,
            MobEffects.f_19604_,
            MobEffects.f_19590_,
            MobEffects.f_19620_
    };

    public CompoundVItem(Properties properties) {
        super(properties);
    }

    @Override
    protected int getEffectCount(RandomSource random) {
        return random.m_188503_(3) + 1;
    }

    @Override
    protected int getDurationTicks(RandomSource random) {
        // -1 matches the duration the buffs and applyPool pass directly.
        return -1;
    }

    @Override
    protected int getAmplifier(RandomSource random) {
        return random.m_188503_(10);
    }

    @Override
    protected boolean isEffectAllowed(MobEffect effect) {
        return true;
    }

    @Override
    public void applyRandomEffects(LivingEntity entity, RandomSource random) {
        // Returning before any roll keeps every outcome on the side where f_46443_ is false.
        if (entity.m_9236_().f_46443_) {
            return;
        }

        entity.m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, 6, false, false, false));
        entity.m_7292_(new MobEffectInstance(MobEffects.f_19616_, -1, 44, false, false, false));
        entity.m_21153_(entity.m_21233_());

        // 0 picks the positive pool, 1 the negative pool, and any other value the lethal branch.
        int roll = random.m_188503_(3);
        if (roll == 0) {
            this.applyPool(entity, random, POSITIVE_EFFECT_POOL);
        } else if (roll == 1) {
            this.applyPool(entity, random, NEGATIVE_EFFECT_POOL);
        } else {
            if (entity instanceof Player player) {
                // Creative and spectator players survive the lethal roll
                if (!player.m_7500_() && !player.m_5833_()) {
                    player.m_5661_(Component.m_237113_("The player had died due to Compound V Toxicity."), false);
                    player.m_6074_();
                    // The return skips the positive pool, so a killed player gets no further
                    // effects.
                    return;
                }
                this.applyPool(entity, random, POSITIVE_EFFECT_POOL);
            } else {
                entity.m_6074_();
            }
        }
    }

    /**
     * Draws getEffectCount times with replacement, so the same entry can come up twice. Each draw
     * gets its own getAmplifier value.
     */
    private void applyPool(LivingEntity entity, RandomSource random, MobEffect[] pool) {
        int count = this.getEffectCount(random);
        for (int i = 0; i < count; i++) {
            MobEffect effect = pool[random.m_188503_(pool.length)];
            entity.m_7292_(new MobEffectInstance(effect, -1, this.getAmplifier(random), false, false, false));
        }
    }
}
