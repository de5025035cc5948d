package com.caltevel.item;

import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

public class QueenMaeveSwordItem extends SwordItem {
    public QueenMaeveSwordItem(Properties properties) {
        // Diamond tier plus 6 attack damage with a -2.4 speed offset; durability is the tier's.
        super(Tiers.DIAMOND, 6, -2.4F, properties);
    }
}
