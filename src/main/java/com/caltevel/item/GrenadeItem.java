/*
 * Throwable item that spawns a GrenadeProjectile holding a copy of the held stack and plays a
 * throw sound. Unless f_35937_ is set, it also removes one from the hand. All of this runs only
 * where f_46443_ is false.
 */
package com.caltevel.item;

import com.caltevel.entity.GrenadeProjectile;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class GrenadeItem extends Item {
    public GrenadeItem(Properties properties) {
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

        if (!level.f_46443_) {
            GrenadeProjectile grenade = new GrenadeProjectile(level, player);
            // The projectile gets a copy, so its stack is unaffected when the held one shrinks
            // below.
            grenade.m_37446_(stack.m_41777_());
            // Passes 1.0 and 1.0 as the last two arguments, against 2.3 and 0.5 in KnifeItem.
            grenade.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.0F, 1.0F);
            level.m_7967_(grenade);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12512_, SoundSource.PLAYERS, 1.0F, 1.0F);

            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
