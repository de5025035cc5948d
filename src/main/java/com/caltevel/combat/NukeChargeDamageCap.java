/*
 * Runs as a Forge listener on the final damage stage for the two classes named below, clamping
 * each hit into 0 to 40 while their persistent charging data is live. It reads that data but never
 * writes it, and it compares the stored deadline against the level's game time.
 */
package com.caltevel.combat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Caps the final damage taken by a nuke charger while its charging flag is
 * set and not yet expired.
 */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NukeChargeDamageCap {
    private static final float MAX_DAMAGE = 40.0f;
    private static final String CHARGING_MARKER = "caltevelNukeCharging";
    private static final String CHARGING_UNTIL_MARKER = "caltevelNukeChargingUntil";
    private static final String SOLDIER_BOY_CLASS = "com.caltevel.entity.SoldierBoy";
    private static final String KIMIKO_EOS_CLASS = "com.caltevel.entity.KimikoEoS";

    private NukeChargeDamageCap() {}

    /**
     * Lowest priority lets this run after other listeners have set the amount, so the clamp
     * applies to their result: 100 becomes 40, and a negative amount becomes 0.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void capFinalDamage(LivingDamageEvent event) {
        LivingEntity charger = event.getEntity();
        // Only exact class-name matches count, and only when the level's f_46443_ flag is clear.
        if (charger.m_9236_().f_46443_ || !isNukeSource(charger)) return;

        CompoundTag data = charger.getPersistentData();
        if (!data.m_128471_(CHARGING_MARKER)) return;

        // An expired flag no longer caps damage.
        if (data.m_128454_(CHARGING_UNTIL_MARKER) < charger.m_9236_().m_46467_()) return;

        // A deadline equal to the current game time still counts as live, because only an earlier
        // deadline returns above.
        float capped = Math.min(MAX_DAMAGE, Math.max(0.0f, event.getAmount()));
        event.setAmount(capped);
    }

    private static boolean isNukeSource(LivingEntity entity) {
        String className = entity.getClass().getName();
        return SOLDIER_BOY_CLASS.equals(className) || KIMIKO_EOS_CLASS.equals(className);
    }
}
