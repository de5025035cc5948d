package com.caltevel.client.renderer;

import com.caltevel.entity.SmokeBombProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Draws each SmokeBombProjectile as an item sprite through ThrownItemRenderer, using scale 1.0 and
 * full brightness like the grenade.
 */
public class SmokeBombRenderer extends ThrownItemRenderer<SmokeBombProjectile> {
    public SmokeBombRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0f, true);
    }
}
