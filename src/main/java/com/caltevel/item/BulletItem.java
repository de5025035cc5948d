package com.caltevel.item;

import net.minecraft.world.item.Item;

/**
 * Ammo for AK47Item; matched by item type, each shot using one.
 */
public class BulletItem extends Item {
    public BulletItem(Properties properties) {
        super(properties);
    }
}
