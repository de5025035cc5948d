/*
 * Plain item with no behaviour beyond what Item provides.
 */
package com.caltevel.item;

import net.minecraft.world.item.Item;

public class MissileItem extends Item {
    public MissileItem(Properties properties) {
        super(properties);
    }
}
