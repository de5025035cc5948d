/*
 * Binds a renderer for each of this mod's 29 NPC entity types, and on the game-wide bus trims the
 * CustomNpcs remote editor's list before it is drawn. Every renderer is a RenderCustomNpc around a
 * HumanoidModel baked from ModelLayers.f_171162_, so all these types share one humanoid base
 * model. The nested ClientForgeEvents class reads the editor's private "data" map and "scroll"
 * component by reflection. It drops each entry whose entity is one of the same 29 types or a
 * custom NPC flagged "caltevelProtected", then rebuilds the scroll list from what remains. Both
 * subscribers are registered only on the client.
 */
package com.caltevel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import noppes.npcs.client.renderer.RenderCustomNpc;

/**
 * Renderer registration arrives on the mod bus, so this outer class listens there; the screen hook
 * below needs the other bus and so lives in its own nested class.
 */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class ClientSetup {
    // Each call maps an entity type's get() to a provider lambda. The lambda runs later with a
    // context ctx, so the model is baked from ctx whenever the provider is invoked, not when this
    // method runs.
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // A new NPC type added here must also be added to the instanceof lists in
        // onRemoteGuiRender and FreezeBypassHandler. Otherwise it renders but stays listed in the
        // remote editor and is not kept active by FreezeBypassHandler unless it carries the flag.
        event.registerEntityRenderer(caltevel.HOMELANDER.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.A_TRAIN.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.SOLDIER_BOY.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.STARLIGHT.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.DOLPHIN.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.GLOW_SQUID.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.CROW.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.COD.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.TURTLE.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.SQUID.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.SALMON.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.PUFFERFISH.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.FISH.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        // Each registration repeats the same lambda, so giving one type a different model means
        // editing only that type's line.
        event.registerEntityRenderer(caltevel.THE_DEEP.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.KIMIKO_EOS.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.BILLY_BUTCHER_V24.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.OH_FATHER.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.KIMIKO.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.BLACK_NOIR_II.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.BLACK_NOIR.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.STARLIGHT_EOS.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.BILLY_BUTCHER.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.TRANSLUCENT.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.FIRECRACKER.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.CRIMSON_COUNTESS.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.QUEEN_MAEVE.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.STORMFRONT.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        event.registerEntityRenderer(caltevel.VICTORIA_NEUMAN.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));

        // Last of the 29 registrations, matching one for one the 29 types in the instanceof lists
        // below and in FreezeBypassHandler.
        event.registerEntityRenderer(caltevel.COUNTESS_CROW.get(),
            (ctx) -> new RenderCustomNpc(ctx, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171162_))));


    }

    // Screen events travel on the FORGE bus rather than the mod bus, hence this separate
    // subscriber; it stays client-only because it touches GUI classes.
    @Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE, value = {Dist.CLIENT})
    public static class ClientForgeEvents {
        
        // Reflective handle to the editor's private "data" field. It is looked up on the first
        // editor render and reused afterwards, and being static it is shared by every editor
        // screen instance.
        private static java.lang.reflect.Field cachedDataField = null;
        // Handle to the editor's "scroll" field, filled in the same block right after
        // cachedDataField.
        private static java.lang.reflect.Field cachedScrollField = null;

        // Hides this mod's NPCs and protected NPCs from the remote editor's list
        @SubscribeEvent
        public static void onRemoteGuiRender(ScreenEvent.Render.Pre event) {
            // Render.Pre fires for every screen on every frame, so all other screens leave at
            // once. For the editor, the filter reruns each frame, and any entry present at that
            // moment is checked again, so entries filled in later are still caught.
            if (!(event.getScreen() instanceof noppes.npcs.client.gui.GuiNpcRemoteEditor)) {
                return;
            }
            noppes.npcs.client.gui.GuiNpcRemoteEditor remoteGui = (noppes.npcs.client.gui.GuiNpcRemoteEditor) event.getScreen();
            
            try {
                // Only cachedDataField is tested, because the block below fills both handles in
                // one pass.
                if (cachedDataField == null) {
                    // getDeclaredField finds only fields declared on GuiNpcRemoteEditor itself,
                    // and setAccessible lets the private values be read. If either name is absent,
                    // the exception is swallowed by the catch below and the screen renders
                    // unfiltered.
                    cachedDataField = noppes.npcs.client.gui.GuiNpcRemoteEditor.class.getDeclaredField("data");
                    cachedDataField.setAccessible(true);
                    cachedScrollField = noppes.npcs.client.gui.GuiNpcRemoteEditor.class.getDeclaredField("scroll");
                    cachedScrollField.setAccessible(true);
                }

                // Unchecked cast to a map from String key to Integer value; the loop treats each
                // value as an entity id.
                java.util.Map<String, Integer> data = (java.util.Map<String, Integer>) cachedDataField.get(remoteGui);
                noppes.npcs.shared.client.gui.components.GuiCustomScrollNop scroll = 
                    (noppes.npcs.shared.client.gui.components.GuiCustomScrollNop) cachedScrollField.get(remoteGui);
                
                // A null or empty map means there is nothing to hide, and the scroll list is left
                // untouched.
                if (data != null && !data.isEmpty()) {
                    boolean changed = false;
                    // An explicit iterator lets entries be removed while walking the map; calling
                    // data.remove inside a for-each over entrySet would throw
                    // ConcurrentModificationException on the standard collections.
                    java.util.Iterator<java.util.Map.Entry<String, Integer>> it = data.entrySet().iterator();
                    
                    while (it.hasNext()) {
                        java.util.Map.Entry<String, Integer> entry = it.next();
                        Integer entityId = entry.getValue();
                        
                        // With no client level loaded, the entry cannot be checked and is kept for
                        // this frame.
                        if (net.minecraft.client.Minecraft.m_91087_().f_91073_ != null) {
                            net.minecraft.world.entity.Entity entity = net.minecraft.client.Minecraft.m_91087_().f_91073_.m_6815_(entityId);
                            
                            // If the id does not resolve to an entity, isProtected stays false and
                            // the entry remains listed.
                            boolean isProtected = false;
                            if (entity != null) {
                                // This type list must stay in step with the one in the freeze
                                // handler and with the renderers registered above. Any other
                                // custom NPC counts only if its persistent data holds the boolean
                                // flag "caltevelProtected".
                                isProtected = entity instanceof com.caltevel.entity.Homelander ||
                                              entity instanceof com.caltevel.entity.ATrain ||
                                              entity instanceof com.caltevel.entity.SoldierBoy ||
                                              entity instanceof com.caltevel.entity.Starlight ||
                                              entity instanceof com.caltevel.entity.Dolphin ||
                                              entity instanceof com.caltevel.entity.GlowSquid ||
                                              entity instanceof com.caltevel.entity.Crow ||
                                              entity instanceof com.caltevel.entity.Cod ||
                                              entity instanceof com.caltevel.entity.Turtle ||
                                              entity instanceof com.caltevel.entity.Squid ||
                                              entity instanceof com.caltevel.entity.Salmon ||
                                              entity instanceof com.caltevel.entity.Pufferfish ||
                                              entity instanceof com.caltevel.entity.Fish ||
                                              entity instanceof com.caltevel.entity.TheDeep ||
                                              entity instanceof com.caltevel.entity.KimikoEoS ||
                                              entity instanceof com.caltevel.entity.BillyButcherV24 ||
                                              entity instanceof com.caltevel.entity.OhFather ||
                                              entity instanceof com.caltevel.entity.Kimiko ||
                                              entity instanceof com.caltevel.entity.BlackNoirII ||
                                              entity instanceof com.caltevel.entity.BlackNoir ||
                                              entity instanceof com.caltevel.entity.StarlightEoS ||
                                              entity instanceof com.caltevel.entity.BillyButcher ||
                                              entity instanceof com.caltevel.entity.Translucent ||
                                              entity instanceof com.caltevel.entity.Firecracker ||
                                              entity instanceof com.caltevel.entity.CrimsonCountess ||
                                              entity instanceof com.caltevel.entity.QueenMaeve ||
                                              entity instanceof com.caltevel.entity.Stormfront ||
                                              entity instanceof com.caltevel.entity.VictoriaNeuman ||
                                              entity instanceof com.caltevel.entity.CountessCrow ||
                                              (entity instanceof noppes.npcs.entity.EntityNPCInterface && 
                                               ((noppes.npcs.entity.EntityNPCInterface)entity).getPersistentData().m_128471_("caltevelProtected"));
                            }
                            
                            // Removing through the iterator changes the editor's own map in place,
                            // so hidden entries stay gone on later frames and for anything else on
                            // the screen that reads data.
                            if (isProtected) {
                                it.remove();
                                changed = true;
                            }
                        }
                    }
                    
                    // The list is rebuilt only when something was removed, as a fresh Vector of
                    // the surviving keys in the map's iteration order. For example, keys A, B and
                    // C with B protected leave a list of A and C.
                    if (changed && scroll != null) {
                        scroll.setList(new java.util.Vector<>(data.keySet()));
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
