/*
 * Limits damage dealt to living entities whose class is in the com.caltevel.entity package, at two
 * Forge hooks. The hurt hook trims each single hit to a cap derived from max health. The damage
 * hook applies the same cap again and also keeps a per-entity budget, so all hits landing within
 * one tick together stay within the cap. Both hooks pass through zero or negative amounts, other
 * entities and the one recognised external kill path unchanged.
 */
package com.caltevel.combat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DamageCapHandler {
    /**
     * Below this max health the cap is infinite, so damage passes unchanged.
     */
    private static final float UNCAPPED_MAX_HEALTH = 100.0F;
    private static final float MID_TIER_MAX_HEALTH = 200.0F;
    private static final float MID_TIER_DAMAGE_CAP = 40.0F;
    private static final float HIGH_TIER_DAMAGE_CAP = 40.0F;
    private static final float SUMMON_DAMAGE_CAP_FRACTION = 0.5F;
    private static final float SUMMON_DAMAGE_CAP_CEILING = 20.0F;
    private static final String MOB_KILLER_CLASS = "io.github.flemmli97.mobbattle.items.MobKill";
    private static final String MOB_KILLER_METHOD = "onLeftClickEntity";
    /**
     * Weak keys let an entity's budget disappear once nothing else references the entity. The
     * synchronized wrapper serialises the individual map calls.
     */
    private static final Map<LivingEntity, DamageBudget> DAMAGE_BUDGETS = Collections.synchronizedMap(new WeakHashMap<>());

    private DamageCapHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        event.setAmount(clamp(event.getEntity(), event.getSource(), event.getAmount()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        event.setAmount(clampFinalDamage(event.getEntity(), event.getSource(), event.getAmount()));
    }

    /**
     * Example with cap 40: two hits of 30 in the same tick pass as 30, then 10 (40 minus the 30
     * already used). A third hit in that tick passes as 0. A hit on a later tick starts a fresh
     * budget with nothing used.
     */
    private static float clampFinalDamage(LivingEntity entity, DamageSource source, float damage) {
        if (damage <= 0.0F || !isCalteVelEntity(entity)) {
            return damage;
        }
        if (isMobBattleMobKiller(source, damage)) {
            return damage;
        }
        float cap = damageCapFor(entity);
        if (!Float.isFinite(cap)) {
            return damage;
        }

        float cappedDamage = Math.min(damage, cap);
        // The value from m_46467_ identifies the tick. A budget whose stored value differs is
        // stale and is replaced rather than reset.
        long gameTick = entity.m_9236_().m_46467_();
        DamageBudget budget = DAMAGE_BUDGETS.get(entity);
        if (budget == null || budget.gameTick != gameTick) {
            budget = new DamageBudget(gameTick);
            DAMAGE_BUDGETS.put(entity, budget);
        }

        float remaining = Math.max(0.0F, cap - budget.usedDamage);
        float allowed = Math.min(cappedDamage, remaining);
        budget.usedDamage += allowed;
        return allowed;
    }

    private static float clamp(LivingEntity entity, DamageSource source, float damage) {
        if (damage <= 0.0F || !isCalteVelEntity(entity)) {
            return damage;
        }
        if (isMobBattleMobKiller(source, damage)) {
            return damage;
        }
        float cap = damageCapFor(entity);
        return Float.isFinite(cap) ? Math.min(damage, cap) : damage;
    }

    /**
     * Chooses the cap from max health, checked in this order. Listed summons get half their max
     * health, so 10 gives 5. Below 100 gives infinity, which callers treat as no cap. From 100 to
     * 200 inclusive gives 40, and above 200 also gives 40.
     */
    private static float damageCapFor(LivingEntity entity) {
        float maxHealth = entity.m_21233_();
        if (isProtectedLowHealthSummon(entity)) {
            float cap = maxHealth * SUMMON_DAMAGE_CAP_FRACTION;
            return Math.max(0.0F, Math.min(Float.POSITIVE_INFINITY, cap));
        }
        if (maxHealth < UNCAPPED_MAX_HEALTH) {
            return Float.POSITIVE_INFINITY;
        }
        if (maxHealth <= MID_TIER_MAX_HEALTH) {
            return MID_TIER_DAMAGE_CAP;
        }
        return HIGH_TIER_DAMAGE_CAP;
    }

    private static boolean isProtectedLowHealthSummon(LivingEntity entity) {
        String className = entity.getClass().getName();
        return "com.caltevel.entity.Cod".equals(className)
            || "com.caltevel.entity.Crow".equals(className)
            || "com.caltevel.entity.Dolphin".equals(className)
            || "com.caltevel.entity.Fish".equals(className)
            || "com.caltevel.entity.GlowSquid".equals(className)
            || "com.caltevel.entity.Pufferfish".equals(className)
            || "com.caltevel.entity.Salmon".equals(className)
            || "com.caltevel.entity.Squid".equals(className)
            || "com.caltevel.entity.Turtle".equals(className);
    }

    // Only the huge generic-kill damage dealt by the Mob Battle kill item bypasses the cap.
    private static boolean isMobBattleMobKiller(DamageSource source, float damage) {
        // The cheap null and amount checks come first, so the stack walk only runs for amounts of
        // at least half of Float.MAX_VALUE.
        if (source == null || damage < (Float.MAX_VALUE / 2.0F)) {
            return false;
        }

        return source.m_276093_(DamageTypes.f_286979_) && isMobBattleMobKillerCall();
    }

    public static boolean isMobBattleMobKillerCall() {
        // Walks every frame of the current thread's stack, so this matches whenever the named
        // method is anywhere up the call chain.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            if (MOB_KILLER_CLASS.equals(element.getClassName())
                && MOB_KILLER_METHOD.equals(element.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCalteVelEntity(LivingEntity entity) {
        // Matching on the class-name prefix leaves out subclasses declared in other packages.
        return entity.getClass().getName().startsWith("com.caltevel.entity.");
    }

    /**
     * One budget per entity: gameTick is the tick it belongs to, and usedDamage is the damage
     * already let through in that tick.
     */
    private static final class DamageBudget {
        private final long gameTick;
        private float usedDamage;

        private DamageBudget(long gameTick) {
            this.gameTick = gameTick;
        }
    }
}
