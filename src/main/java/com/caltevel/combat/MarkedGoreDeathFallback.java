/*
 * On every server-side living death, triggers gore through GoreDeathHandler. With a current
 * ScopedGoreContext attacker, the attack is recorded and gore triggered for that attacker.
 * Otherwise, a victim whose persistent mark has not yet expired triggers gore with a null
 * attacker.
 */
package com.caltevel.combat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MarkedGoreDeathFallback {
    /**
     * Persistent-data key for a long that is compared with the level's m_46467_ reading.
     */
    private static final String MARK_UNTIL_KEY = "caltevelGoreMarkedUntil";

    private MarkedGoreDeathFallback() {}

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event == null) return;

        LivingEntity victim = event.getEntity();
        if (victim == null) return;

        Level level = victim.m_9236_();
        // Deaths are ignored where the level is missing or its f_46443_ flag is set.
        if (level == null || level.f_46443_) return;

        Entity source = ScopedGoreContext.current();
        CompoundTag data = victim.getPersistentData();
        // The mark still counts on its last tick: a stored 1200 and a reading of 1200 both count
        // as marked.
        boolean marked = data != null
                && data.m_128454_(MARK_UNTIL_KEY) >= level.m_46467_();

        // A scoped attacker takes precedence; otherwise a mark that has not yet
        // expired still triggers gore without an attacker.
        if (source != null) {
            GoreDeathHandler.markAttack(victim, source);
            GoreDeathHandler.trigger(victim, source);
        } else if (marked) {
            GoreDeathHandler.trigger(victim, null);
        }
    }
}
