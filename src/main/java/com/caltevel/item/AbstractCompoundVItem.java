/*
 * Base for drinkable items that grant random status effects. m_7203_ calls m_6672_ to begin use,
 * and m_8105_ reports 32. m_5922_ then applies effects on the server and, for most players, trades
 * one item for an Items.f_42590_ stack. Subclasses choose how many effects there are, their
 * duration and their amplifier, and may narrow the pool through isEffectAllowed.
 * applyRandomEffects takes that many distinct effects from a freshly built, shuffled pool and
 * gives each the same duration and amplifier.
 */
package com.caltevel.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class AbstractCompoundVItem extends Item {
    protected static final int PERMANENT_TICKS = Integer.MAX_VALUE;
    /**
     * 20 * 60 * 60 * 24 = 1,728,000 ticks, which is a day at 20 ticks per second.
     */
    protected static final int DAY_TICKS = 20 * 60 * 60 * 24;

    protected AbstractCompoundVItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Any LivingEntity gets the effects, not only players, but only when level.f_46443_ is
        // false.
        if (!level.f_46443_) {
            applyRandomEffects(entity, level.m_213780_());
        }

        // Players with m_150110_().f_35937_ set keep the stack and get no bottle.
        if (entity instanceof Player player && !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // When the last item was used, the bottle replaces the emptied stack. Otherwise
            // m_36054_ tries the inventory, and m_36176_ is used when that returns false.
            if (stack.m_41619_()) {
                return bottle;
            }
            if (!player.m_150109_().m_36054_(bottle)) {
                player.m_36176_(bottle, false);
            }
        }

        return stack;
    }

    protected void applyRandomEffects(LivingEntity entity, RandomSource random) {
        List<MobEffect> pool = getAllowedEffects();
        if (pool.isEmpty()) {
            return;
        }

        // Shuffling with a Random seeded from the level's RandomSource and taking the first
        // entries picks distinct effects. Because the list is a new ArrayList on each call,
        // shuffling never touches the registry.
        Collections.shuffle(pool, new Random(random.m_188505_()));
        // The count is capped at the pool size, so asking for 3 from a pool of 2 gives 2.
        int count = Math.min(getEffectCount(random), pool.size());
        int duration = getDurationTicks(random);
        int amplifier = getAmplifier(random);

        for (int i = 0; i < count; i++) {
            MobEffect effect = pool.get(i);
            int amp = amplifier;
            if (effect == MobEffects.f_19606_) {
                // MobEffects.f_19606_ is held to amplifier 3 at most, so 9 becomes 3 while 2 stays
                // 2.
                amp = Math.min(amp, 3);
            }
            entity.m_7292_(new MobEffectInstance(effect, duration, amp, false, false, false));
        }
    }

    private List<MobEffect> getAllowedEffects() {
        List<MobEffect> effects = new ArrayList<>();
        for (MobEffect effect : ForgeRegistries.MOB_EFFECTS.getValues()) {
            // These three are removed before the subclass hook runs, so no override can bring them
            // back.
            if (effect == MobEffects.f_19601_ || effect == MobEffects.f_19602_ || effect == MobEffects.f_19620_) {
                continue;
            }
            if (!isEffectAllowed(effect)) {
                continue;
            }
            effects.add(effect);
        }
        return effects;
    }

    protected boolean isEffectAllowed(MobEffect effect) {
        return true;
    }

    protected abstract int getEffectCount(RandomSource random);

    protected abstract int getDurationTicks(RandomSource random);

    protected abstract int getAmplifier(RandomSource random);
}
