package com.caltevel.client.renderer;

import com.caltevel.entity.GrenadeProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Draws each GrenadeProjectile as a flat item sprite through ThrownItemRenderer, at scale 1.0 with
 * full brightness set.
 */
public class GrenadeRenderer extends ThrownItemRenderer<GrenadeProjectile> {
    public GrenadeRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0f, true);
    }
}
