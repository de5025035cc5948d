package com.caltevel.client;

import com.caltevel.entity.BlackNoirDaggerProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/**
 * Draws the Black Noir dagger projectile as its item sprite.
 */
public class BlackNoirDaggerRenderer extends ThrownItemRenderer<BlackNoirDaggerProjectile> {

    public BlackNoirDaggerRenderer(EntityRendererProvider.Context context) {
        // Scale 1.0; the true flag requests full-bright lighting.
        super(context, 1.0f, true);
    }
}
