/*
 * Renders KnifeProjectile entities through the standard thrown-item renderer at scale 1.0, with
 * its full-bright flag set to true.
 */
package com.caltevel.client;

import com.caltevel.entity.KnifeProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

public class KnifeRenderer extends ThrownItemRenderer<KnifeProjectile> {

    public KnifeRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0f, true);
    }
}
