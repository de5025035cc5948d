/*
 * Lets scripts deal mob-attack damage through DamageHelper after raising it for four attacker
 * classes against targets whose max health is 20. Attacker and target may be entities or wrappers:
 * a public no-argument accessor unwraps them, and max health is read reflectively from the wrapper
 * first, then from the unwrapped object. adjustDamage holds the rule and dealDamage applies it,
 * while isNaturalTwentyTarget tests only the health side.
 */
package com.caltevel.combat;

import com.caltevel.utils.DamageHelper;

/**
 * Script-facing damage bridge that raises hits from supported attackers
 * against targets with exactly 20 max health.
 */
public final class NaturalTwentyGoreBridge {
    private static final String[] ENTITY_ACCESSORS = {
            "getMCEntity", "getMinecraftEntity"
    };

    private NaturalTwentyGoreBridge() {
    }

    public static boolean dealDamage(Object attacker,
                                     Object target,
                                     float damage) {
        // Null targets, and damage that is NaN, infinite, zero or negative, are refused before any
        // lookup.
        if (target == null || !Float.isFinite(damage) || damage <= 0.0F) {
            return false;
        }

        return DamageHelper.dealMobAttackDamageFromScript(
                attacker,
                target,
                adjustDamage(attacker, target, damage));
    }

    public static float adjustDamage(Object attacker,
                                     Object target,
                                     float damage) {
        if (!Float.isFinite(damage) || damage <= 0.0F) {
            return damage;
        }

        // unwrap returns the object itself when no accessor yields a value, so these are null only
        // for null inputs.
        Object sourceEntity = unwrap(attacker);
        Object targetEntity = unwrap(target);
        // Class names must match exactly, so subclasses of the listed attackers are not raised.
        if (sourceEntity == null || targetEntity == null
                || !isSupportedAttacker(sourceEntity.getClass().getName())) {
            return damage;
        }

        Float maxHealth = readMaxHealth(target);
        if (maxHealth == null && targetEntity != target) {
            maxHealth = readMaxHealth(targetEntity);
        }
        // A 0.001 tolerance absorbs float error: 20.0005 matches but 19.99 does not, and for
        // example 6 damage becomes 20.
        if (maxHealth != null
                && Math.abs(maxHealth - 20.0F) <= 0.001F) {
            // At least the target's full 20 HP; higher damage keeps its value.
            return Math.max(damage, 20.0F);
        }

        return damage;
    }

    /**
     * Checks only the target; no attacker is involved.
     */
    public static boolean isNaturalTwentyTarget(Object target) {
        Object targetEntity = unwrap(target);
        Float maxHealth = readMaxHealth(target);
        if (maxHealth == null && targetEntity != null && targetEntity != target) {
            maxHealth = readMaxHealth(targetEntity);
        }
        return maxHealth != null && Math.abs(maxHealth - 20.0F) <= 0.001F;
    }

    private static boolean isSupportedAttacker(String className) {
        return "com.caltevel.entity.Homelander".equals(className)
                || "com.caltevel.entity.Stormfront".equals(className)
                || "com.caltevel.entity.SoldierBoy".equals(className)
                || "com.caltevel.entity.QueenMaeve".equals(className);
    }

    private static Float readMaxHealth(Object target) {
        if (target == null) {
            return null;
        }

        // Each name is tried in turn; a missing method, a non-number, or a non-finite or
        // non-positive value falls through to the next name.
        for (String name : new String[]{"getMaxHealth", "m_21233_"}) {
            try {
                Object value = target.getClass().getMethod(name).invoke(target);
                if (value instanceof Number number) {
                    float health = number.floatValue();
                    if (Float.isFinite(health) && health > 0.0F) {
                        return health;
                    }
                }
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return null;
    }

    private static Object unwrap(Object source) {
        if (source == null) {
            return null;
        }

        // Unlike a first-existing-method lookup, a null result here moves on to the next accessor.
        for (String name : ENTITY_ACCESSORS) {
            try {
                Object unwrapped = source.getClass().getMethod(name).invoke(source);
                if (unwrapped != null) {
                    return unwrapped;
                }
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return source;
    }
}
