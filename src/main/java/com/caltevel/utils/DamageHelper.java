/*
 * Sends mob attacks to a target through one of several damage paths, and fires a gore death when
 * one of the listed attackers kills. The typed entry hands living entities straight to the vanilla
 * path. The script entry first unwraps script-side wrappers into entities. It then uses vanilla
 * damage for players or when the gamerule is on, otherwise reflectively calls damage(float) on the
 * wrapper, and otherwise lowers health by hand. Both entries refuse targets the Jujutsu gate
 * reports as having Infinity, and exceptions inside the damage paths come back as false.
 */
package com.caltevel.utils;

import com.caltevel.combat.GoreDeathHandler;
import com.caltevel.compat.JujutsuDamageGate;
import com.caltevel.caltevel;

import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Centralized damage delivery for Supe mobs.
 *
 * Policy:
 * - Vanilla damage gamerule enabled, or target is a player → vanilla mob attack damage.
 * - Otherwise → reflective damage(float), falling back to getHealth/setHealth.
 * - Infinity → no damage.
 */
public final class DamageHelper {
    /**
     * Tried in this order by unwrapEntity; the first accessor that returns an Entity wins.
     */
    private static final String[] ENTITY_ACCESSORS = {"getMCEntity", "getMinecraftEntity"};

    private DamageHelper() {}

    /**
     * A null target, a missing level or any exception gives false, so non-player script targets
     * then take the reflective route.
     */
    private static boolean shouldUsePureVanillaDamage(Entity target) {
        try {
            if (target == null || target.m_9236_() == null) {
                return false;
            }
            return target.m_9236_().m_46469_().m_46207_(caltevel.THE_BOYS_DO_VANILLA_DAMAGE);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Java mob attack — vanilla + gore hook.
     */
    public static boolean dealMobAttackDamage(Entity mob, Entity target, float amount) {
        if (JujutsuDamageGate.hasInfinity(target)) {
            return false;
        }
        // Both attacker and target must be living entities; anything else deals nothing and
        // returns false.
        if (target instanceof LivingEntity living && mob instanceof LivingEntity livingMob) {
            try {
                GoreDeathHandler.markAttack(living, livingMob);
                // The boolean reports whether the hit landed, and gore is checked only when it
                // did.
                boolean damaged = living.m_6469_(living.m_9236_().m_269111_().m_269333_(livingMob), amount);
                if (damaged) {
                    goreIfKilled(mob, target);
                }
                return damaged;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Script backend — reflection, health, optional gore via mob class name.
     */
    public static boolean dealMobAttackDamageFromScript(Object mob, Object targetObj, float amount) {
        if (JujutsuDamageGate.hasInfinity(targetObj)) {
            return false;
        }
        // The negated comparison rejects NaN as well as zero and negative amounts.
        if (targetObj == null || !(amount > 0)) {
            return false;
        }
        try {
            Entity target = unwrapEntity(targetObj);
            Entity mobEntity = unwrapEntity(mob);
            if (target == null) {
                return false;
            }
            // Recorded before a path is chosen, so the attack is marked even when no damage lands;
            // mobEntity may be null here, and the vanilla path marks it a second time.
            GoreDeathHandler.markAttack(target, mobEntity);

            if (shouldUsePureVanillaDamage(target) || target instanceof Player) {
                // A script attacker that cannot be unwrapped to an Entity cannot use this path and
                // fails.
                return mobEntity != null && dealMobAttackDamage(mobEntity, target, amount);
            }

            try {
                // Called on the original wrapper, not the unwrapped entity; any call that does not
                // throw counts as success.
                targetObj.getClass().getMethod("damage", float.class).invoke(targetObj, amount);
                goreIfKilled(mobEntity, target);
                return true;
            } catch (Exception ignored) {
            }

            // damage(float) missing or failed: subtract from health directly
            try {
                Method getHealth = targetObj.getClass().getMethod("getHealth");
                Method setHealth = targetObj.getClass().getMethod("setHealth", float.class);
                Object healthObj = getHealth.invoke(targetObj);
                if (healthObj instanceof Number) {
                    float health = ((Number) healthObj).floatValue();
                    // Clamped at zero, so health 5 hit for 8 is set to 0, not -3. A getHealth
                    // result that is not a Number falls through to false.
                    setHealth.invoke(targetObj, Math.max(0f, health - amount));
                    goreIfKilled(mobEntity, target);
                    return true;
                }
            } catch (Exception ignored) {
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Entities pass through unchanged. For anything else, a missing accessor, a failing call or a
     * non-Entity result moves on to the next name, and if none work the result is null.
     */
    private static Entity unwrapEntity(Object candidate) {
        if (candidate instanceof Entity entity) {
            return entity;
        }
        if (candidate == null) {
            return null;
        }
        for (String accessorName : ENTITY_ACCESSORS) {
            try {
                Object result = candidate.getClass().getMethod(accessorName).invoke(candidate);
                if (result instanceof Entity entity) {
                    return entity;
                }
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return null;
    }

    /**
     * If attacker is one of the listed The Boys mobs and the target is dead, trigger gore death.
     */
    private static void goreIfKilled(Entity mob, Entity target) {
        if (mob == null || !(target instanceof LivingEntity living)) {
            return;
        }
        // This is an exact runtime class-name match, so subclasses of these mobs do not trigger
        // gore.
        String className = mob.getClass().getName();
        boolean goreMob =
                "com.caltevel.entity.Homelander".equals(className)
                        || "com.caltevel.entity.SoldierBoy".equals(className)
                        || "com.caltevel.entity.Stormfront".equals(className)
                        || "com.caltevel.entity.ATrain".equals(className)
                        || "com.caltevel.entity.QueenMaeve".equals(className);
        // The target counts as dead if it is no longer alive or its health is not above zero; the
        // negated comparison also treats NaN health as dead.
        if (goreMob && (!living.m_6084_() || !(living.m_21223_() > 0.0f))) {
            GoreDeathHandler.trigger(living, mob);
        }
    }
}
