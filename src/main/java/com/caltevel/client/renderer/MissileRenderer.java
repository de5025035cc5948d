package com.caltevel.client.renderer;

import com.caltevel.entity.MissileProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Draws each MissileProjectile as an item sprite through ThrownItemRenderer at scale 1.5, half
 * again the grenade's size, with full brightness set.
 */
public class MissileRenderer extends ThrownItemRenderer<MissileProjectile> {
    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context, 1.5f, true);
    }
}
