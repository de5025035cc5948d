package com.caltevel.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class BlackNoirSwordItem extends SwordItem {
    public BlackNoirSwordItem(Properties properties) {
        // Netherite tier with +16 damage, 20 in all, and -2.2 speed; durability overridden to 2400.
        super(Tiers.NETHERITE, 16, -2.2F, properties.m_41503_(2400));
    }
}
