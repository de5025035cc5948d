/*
 * Registers client-only visuals on the mod event bus. During client setup it gives the
 * SOLDIER_BOY_SHIELD item a "minecraft:blocking" item property, reusing the function that
 * m_117829_ returns for Items.f_42740_ under that same key. When renderers are registered, it
 * binds each of five projectile entity types to a renderer constructor. The two handlers do not
 * depend on each other.
 */
package com.caltevel.client;

import com.caltevel.client.renderer.GrenadeRenderer;
import com.caltevel.client.renderer.MissileRenderer;
import com.caltevel.client.renderer.SmokeBombRenderer;
import com.caltevel.caltevel;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CalteVelClient {

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the property registration to the main thread, because the setup event
        // may be handled on parallel loading threads.
        event.enqueueWork(() -> {
            ItemProperties.register(
                caltevel.SOLDIER_BOY_SHIELD.get(),
                ResourceLocation.fromNamespaceAndPath("minecraft", "blocking"),
                ItemProperties.m_117829_(
                    Items.f_42740_,
                    ResourceLocation.fromNamespaceAndPath("minecraft", "blocking")
                )
            );
        });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each get() needs its entity type to be registered already. The constructor reference
        // acts as the factory that receives the renderer context.
        event.registerEntityRenderer(caltevel.BLACK_NOIR_DAGGER_PROJECTILE.get(), BlackNoirDaggerRenderer::new);
        event.registerEntityRenderer(caltevel.KNIFE_PROJECTILE.get(), KnifeRenderer::new);
        event.registerEntityRenderer(caltevel.SMOKE_BOMB_PROJECTILE.get(), SmokeBombRenderer::new);
        event.registerEntityRenderer(caltevel.GRENADE_PROJECTILE.get(), GrenadeRenderer::new);
        event.registerEntityRenderer(caltevel.MISSILE_PROJECTILE.get(), MissileRenderer::new);
    }
}
