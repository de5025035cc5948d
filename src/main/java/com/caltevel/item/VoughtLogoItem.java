package com.caltevel.item;

import net.minecraft.world.item.Item;

/**
 * Plain item with no behavior of its own; the creative tab's icon.
 */
public class VoughtLogoItem extends Item {
    public VoughtLogoItem(Properties properties) {
        super(properties);
    }
}
