/*
 * Keeps this mod's NPCs, and any custom NPC whose persistent data holds the boolean
 * "caltevelProtected", active while CustomNpcs.FreezeNPCs is set. On every living-entity tick it
 * keeps only EntityNPCInterface instances and applies the same 29-type-or-flag rule as the remote
 * editor filter. When the freeze flag is on, it calls m_25373_ on f_21345_ and f_21346_ and
 * m_7638_ on the m_21573_() result, then m_8126_ and m_8128_ on m_21566_() and m_21563_().
 */
package com.caltevel;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * No bus or Dist is given, so the FORGE bus default applies, and the handler runs on both client
 * and server.
 */
@Mod.EventBusSubscriber(modid = "caltevel")
public class FreezeBypassHandler {
    
    // Keeps this mod's NPCs and protected NPCs acting while NPC freezing is enabled
    @SubscribeEvent
    public static void onEntityTick(net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent event) {
        // Every living entity passes through here each tick; this test drops all non-NPCs before
        // any further work.
        if (!(event.getEntity() instanceof noppes.npcs.entity.EntityNPCInterface)) {
            return;
        }
        // The persistent-data flag is read last, so it is consulted only for NPCs outside the
        // listed types.
        noppes.npcs.entity.EntityNPCInterface npc = (noppes.npcs.entity.EntityNPCInterface) event.getEntity();
        
        // The same membership rule as the remote editor filter: one of this mod's NPC types, or
        // any custom NPC carrying the "caltevelProtected" flag.
        boolean isOurNpc = npc instanceof com.caltevel.entity.Homelander ||
                      npc instanceof com.caltevel.entity.ATrain ||
                      npc instanceof com.caltevel.entity.SoldierBoy ||
                      npc instanceof com.caltevel.entity.Starlight ||
                      npc instanceof com.caltevel.entity.Dolphin ||
                      npc instanceof com.caltevel.entity.GlowSquid ||
                      npc instanceof com.caltevel.entity.Crow ||
                      npc instanceof com.caltevel.entity.Cod ||
                      npc instanceof com.caltevel.entity.Turtle ||
                      npc instanceof com.caltevel.entity.Squid ||
                      npc instanceof com.caltevel.entity.Salmon ||
                      npc instanceof com.caltevel.entity.Pufferfish ||
                      npc instanceof com.caltevel.entity.Fish ||
                      npc instanceof com.caltevel.entity.TheDeep ||
                      npc instanceof com.caltevel.entity.KimikoEoS ||
                      npc instanceof com.caltevel.entity.BillyButcherV24 ||
                      npc instanceof com.caltevel.entity.OhFather ||
                      npc instanceof com.caltevel.entity.Kimiko ||
                      npc instanceof com.caltevel.entity.BlackNoirII ||
                      npc instanceof com.caltevel.entity.BlackNoir ||
                      npc instanceof com.caltevel.entity.StarlightEoS ||
                      npc instanceof com.caltevel.entity.BillyButcher ||
                      npc instanceof com.caltevel.entity.Translucent ||
                      npc instanceof com.caltevel.entity.Firecracker ||
                      npc instanceof com.caltevel.entity.CrimsonCountess ||
                      npc instanceof com.caltevel.entity.QueenMaeve ||
                      npc instanceof com.caltevel.entity.Stormfront ||
                      npc instanceof com.caltevel.entity.VictoriaNeuman ||
                      npc instanceof com.caltevel.entity.CountessCrow ||
                      npc.getPersistentData().m_128471_("caltevelProtected");
        
        // When FreezeNPCs is off, nothing here runs and the NPC ticks as any other, so this
        // handler only adds work while freezing is on.
        if (isOurNpc && noppes.npcs.CustomNpcs.FreezeNPCs) {
            // The first three calls are skipped when their target is null, while the last two call
            // m_21566_() and m_21563_() without a null check.
            if (npc.f_21345_ != null) npc.f_21345_.m_25373_();
            if (npc.f_21346_ != null) npc.f_21346_.m_25373_();
            if (npc.m_21573_() != null) npc.m_21573_().m_7638_();
            
            npc.m_21566_().m_8126_();
            npc.m_21563_().m_8128_();
        }
    }
}
