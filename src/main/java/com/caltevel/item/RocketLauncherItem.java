package com.caltevel.item;

import com.caltevel.caltevel;
import com.caltevel.entity.MissileProjectile;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Fires one missile a click, using one missile item from the inventory; creative needs none.
 */
public class RocketLauncherItem extends Item {
    public RocketLauncherItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean creative = player.m_150110_().f_35937_;
        ItemStack ammo = findMissile(player);
        if (!creative && ammo.m_41619_()) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            if (!creative) {
                ammo.m_41774_(1);
            }
            MissileProjectile missile = new MissileProjectile(level, player);
            missile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.0F, 0.0F);
            level.m_7967_(missile);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** The first missile stack of the main inventory, then of the offhand. */
    private static ItemStack findMissile(Player player) {
        Inventory inv = player.m_150109_();
        for (ItemStack s : inv.f_35974_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.MISSILE.get())) {
                return s;
            }
        }
        for (ItemStack s : inv.f_35976_) {
            if (!s.m_41619_() && s.m_150930_(caltevel.MISSILE.get())) {
                return s;
            }
        }
        return ItemStack.f_41583_;
    }
}
