package com.caltevel.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShieldItem;

/**
 * Soldier Boy's shield: raised with right-click and held up until released, as the vanilla shield.
 */
public class SoldierBoyShieldItem extends ShieldItem {
    public SoldierBoyShieldItem() {
        // The vanilla shield's durability.
        super(new Item.Properties().m_41503_(336));
    }
}
