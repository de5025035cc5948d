package com.caltevel.item;

import net.minecraft.world.item.Item;

/**
 * Ammo for the pistol, AK-47 and minigun; matched by item type, each shot using one.
 */
public class BulletItem extends Item {
    public BulletItem(Properties properties) {
        super(properties);
    }
}
