/*
 * Applies two kinds of damage from an attacker whose class name is exactly
 * com.caltevel.entity.VictoriaNeuman: a partial drain and an outright kill. Both first pass
 * InfinityPolicy's max-health caps, reject dead or removed targets, and then split on whether the
 * target is a Player. Players are hurt normally, with a damage source built from the attacker.
 * Other living entities have their health written directly through the synced data accessor
 * resolved at class load, or through m_21153_ when that accessor could not be read.
 * GoreDeathHandler is told of the attack first and is triggered when the target ends up dead.
 */
package com.caltevel.combat;

import com.caltevel.compat.InfinityPolicy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Victoria Neuman damage helpers. */
public final class VictoriaDamageHelper {
    private static final String VICTORIA_CLASS = "com.caltevel.entity.VictoriaNeuman";
    /**
     * Same accessor order as ScopedGoreContext, so both resolve a wrapper to the same entity.
     */
    private static final String[] ENTITY_ACCESSORS = {"getMCEntity", "getMinecraftEntity"};

    /**
     * Resolved once during class initialization; null when the reflective read fails, and then
     * both raw-health helpers use their fallback methods.
     */
    private static final EntityDataAccessor<Float> RAW_HEALTH = resolveRawHealthAccessor();

    private VictoriaDamageHelper() {
    }

    /** Drains health from the target; players take normal damage, other entities lose raw health. */
    public static boolean applyBloodDrain(Object attackerWrapper, Object targetWrapper, float configuredDamage) {
        if (InfinityPolicy.hasInfinity(targetWrapper)) {
            return false;
        }
        // Rejects targets whose maximum health is 420 or more, or cannot be read (InfinityPolicy
        // treats that as infinite).
        if (!InfinityPolicy.canVictoriaPartial(targetWrapper)) {
            return false;
        }
        Entity attacker = unwrapEntity(attackerWrapper);
        Entity target = unwrapEntity(targetWrapper);
        // The class name is compared exactly, so subclasses of the attacker class are refused; the
        // negated > 0 test also rejects a NaN damage value.
        if (!(target instanceof LivingEntity living) || attacker == null
                || !VICTORIA_CLASS.equals(attacker.getClass().getName())
                || attacker == target
                || attacker.m_9236_() != target.m_9236_()
                || attacker.m_9236_().f_46443_
                || !attacker.m_6084_()
                || !target.m_6084_()
                || target.m_213877_()
                || !(configuredDamage > 0.0F)) {
            return false;
        }

        if (living instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) {
                return false;
            }
            GoreDeathHandler.markAttack(living, attacker);
            boolean hurt = hurtPlayerNormally(living, attacker, configuredDamage);
            if (hurt && !living.m_6084_()) {
                GoreDeathHandler.trigger(living, attacker);
            }
            return hurt;
        }

        GoreDeathHandler.markAttack(living, attacker);
        // Worked example: current 30 with damage 12 writes 18 and returns true without a death;
        // current 10 with damage 12 falls through to the kill path below.
        float current = getRawHealth(living);
        if (!(current > 0.0F)) {
            return false;
        }
        // Damage exactly equal to the current health goes down the kill path, not the subtraction.
        if (current > configuredDamage) {
            forceRawHealth(living, current - configuredDamage);
            return true;
        }

        // A living attacker gets an attacker-bound source from m_269333_; otherwise the source
        // comes from m_269264_.
        DamageSource source = attacker instanceof LivingEntity liveAttacker
                ? target.m_9236_().m_269111_().m_269333_(liveAttacker)
                : target.m_9236_().m_269111_().m_269264_();
        // Order matters here: health is zeroed, the gore trigger runs, and only then is m_6667_
        // called with the built source.
        forceRawHealth(living, 0.0F);
        GoreDeathHandler.trigger(living, attacker);
        living.m_6667_(source);
        return true;
    }

    /** Kills the target outright; players instead take heavy normal damage. */
    public static boolean executeRaw(LivingEntity target, Entity attacker) {
        // Full pop uses the tighter cap: maximum health must be 220 or less (inclusive), compared
        // with the partial drain's strict limit of 420.
        if (!InfinityPolicy.canVictoriaFullPop(target)) {
            return false;
        }
        if (target == null
                || attacker == null
                || !VICTORIA_CLASS.equals(attacker.getClass().getName())
                || !target.m_6084_()
                || target.m_213877_()) {
            return false;
        }

        if (target instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) {
                return false;
            }
            GoreDeathHandler.markAttack(target, attacker);
            // Players take at least 100, or four times m_21233_ if that is larger: 40 gives 160,
            // while 20 gives 100.
            boolean hurt = hurtPlayerNormally(target, attacker, Math.max(100.0F, target.m_21233_() * 4.0F));
            if (hurt && !target.m_6084_()) {
                GoreDeathHandler.trigger(target, attacker);
            }
            return hurt;
        }

        GoreDeathHandler.markAttack(target, attacker);
        DamageSource source = attacker instanceof LivingEntity liveAttacker
                ? target.m_9236_().m_269111_().m_269333_(liveAttacker)
                : target.m_9236_().m_269111_().m_269264_();
        forceRawHealth(target, 0.0F);
        GoreDeathHandler.trigger(target, attacker);
        target.m_6667_(source);
        return true;
    }

    /**
     * Shared by both player branches; the returned flag is whatever m_6469_ reports.
     */
    private static boolean hurtPlayerNormally(LivingEntity target, Entity attacker, float amount) {
        DamageSource source = attacker instanceof LivingEntity liveAttacker
                ? target.m_9236_().m_269111_().m_269333_(liveAttacker)
                : target.m_9236_().m_269111_().m_269264_();
        return target.m_6469_(source, amount);
    }

    private static void forceRawHealth(LivingEntity target, float value) {
        // With the accessor, the value is set straight on the entity data with true as the third
        // argument; without it, the method falls back to m_21153_.
        if (RAW_HEALTH != null) {
            target.m_20088_().m_276349_(RAW_HEALTH, value, true);
        } else {
            target.m_21153_(value);
        }
    }

    private static float getRawHealth(LivingEntity target) {
        if (RAW_HEALTH != null) {
            // Only a Float result is used; anything else, or a missing accessor, falls back to
            // m_21223_.
            Object value = target.m_20088_().m_135370_(RAW_HEALTH);
            if (value instanceof Float health) {
                return health;
            }
        }
        return target.m_21223_();
    }

    @SuppressWarnings("unchecked")
    private static EntityDataAccessor<Float> resolveRawHealthAccessor() {
        try {
            // The field is static, hence get(null) below.
            Field field = LivingEntity.class.getDeclaredField("f_20961_");
            field.setAccessible(true);
            // RuntimeException is caught too, so a refused setAccessible leaves the accessor null
            // instead of failing class initialization.
            return (EntityDataAccessor<Float>) field.get(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Same resolution rules as ScopedGoreContext.unwrap.
     */
    private static Entity unwrapEntity(Object holder) {
        if (holder instanceof Entity entity) {
            return entity;
        }
        if (holder == null) {
            return null;
        }
        for (String name : ENTITY_ACCESSORS) {
            try {
                Method method = holder.getClass().getMethod(name);
                Object value = method.invoke(holder);
                if (value instanceof Entity entity) {
                    return entity;
                }
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return null;
    }
}
