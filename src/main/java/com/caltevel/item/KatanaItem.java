/*
 * Sword on the iron tier with values 4 and -2.0, its properties given 900 through m_41503_.
 */
package com.caltevel.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class KatanaItem extends SwordItem {
    public KatanaItem(Properties properties) {
        super(Tiers.IRON, 4, -2.0F, properties.m_41503_(900));
    }
}
