/*
 * Decides whether mod damage may touch a target, using only reflection so it works on raw entities
 * and on wrapper objects. The Infinity check is delegated to JujutsuDamageGate, with every error
 * mapped to false. Two caps for the Victoria damage modes combine an alive test with a
 * maximum-health limit. A per-thread nesting counter marks open damage scopes, and
 * JujutsuDamageGate reads it to block damage to Infinity holders while a scope is open.
 */
package com.caltevel.compat;

/** Shared Jujutsu/Infinity policy for every The Boys damage path. */
public final class InfinityPolicy {
    public static final float VICTORIA_FULL_POP_MAX_HEALTH = 220.0F;
    public static final float VICTORIA_PARTIAL_MAX_HEALTH = 420.0F;

    /**
     * A broader list than the other classes use, and applied repeatedly: up to four unwrapping
     * hops.
     */
    private static final String[] ENTITY_ACCESSORS = {
            "getMCEntity", "getMinecraftEntity", "getEntity", "getLivingEntity"
    };
    /**
     * Each list holds a readable name and an m_ name; the first one returning the expected type
     * wins.
     */
    private static final String[] MAX_HEALTH_METHODS = {"getMaxHealth", "m_21233_"};
    private static final String[] HEALTH_METHODS = {"getHealth", "m_21223_"};
    private static final String[] ALIVE_METHODS = {"isAlive", "m_6084_"};
    /**
     * Nesting depth per thread; endCalteVelDamage must follow every begin or the thread stays
     * flagged as scoped.
     */
    private static final ThreadLocal<Integer> THE_BOYS_DAMAGE_SCOPE = ThreadLocal.withInitial(() -> 0);

    private InfinityPolicy() {
    }

    public static void beginCalteVelDamage() {
        int depth = THE_BOYS_DAMAGE_SCOPE.get();
        THE_BOYS_DAMAGE_SCOPE.set(depth + 1);
    }

    public static void endCalteVelDamage() {
        int depth = THE_BOYS_DAMAGE_SCOPE.get();
        // An end at depth 1, or an unmatched end at depth 0, removes the value instead of going
        // negative, so extra ends do not leave a negative depth.
        if (depth <= 1) {
            THE_BOYS_DAMAGE_SCOPE.remove();
        } else {
            THE_BOYS_DAMAGE_SCOPE.set(depth - 1);
        }
    }

    public static boolean isScopedCalteVelDamage() {
        return THE_BOYS_DAMAGE_SCOPE.get() > 0;
    }

    public static boolean hasInfinity(Object wrapper) {
        // Any Throwable, including linkage errors, yields false.
        try {
            return JujutsuDamageGate.hasInfinity(wrapper);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean canVictoriaFullPop(Object target) {
        // Worked example: a maximum health of 220 passes both caps, 300 passes only the partial
        // cap, and 420 passes neither.
        return isAlive(target) && getMaximumHealth(target) <= VICTORIA_FULL_POP_MAX_HEALTH;
    }

    public static boolean canVictoriaPartial(Object target) {
        return isAlive(target) && getMaximumHealth(target) < VICTORIA_PARTIAL_MAX_HEALTH;
    }

    public static float getMaximumHealth(Object targetWrapper) {
        Object target = unwrapEntity(targetWrapper);
        float maximum = invokeNumber(target, MAX_HEALTH_METHODS);
        // NaN, infinite, zero or negative readings become positive infinity, so both caps reject
        // them.
        return Float.isFinite(maximum) && maximum > 0.0F ? maximum : Float.POSITIVE_INFINITY;
    }

    private static boolean isAlive(Object targetWrapper) {
        Object target = unwrapEntity(targetWrapper);
        if (target == null) {
            return false;
        }
        // When an alive flag is readable it decides, but a finite non-positive health still
        // vetoes; unreadable health is ignored. Without the flag, health must be finite and
        // positive.
        Boolean alive = invokeBoolean(target, ALIVE_METHODS);
        float health = invokeNumber(target, HEALTH_METHODS);
        if (alive != null) {
            return alive && (!Float.isFinite(health) || health > 0.0F);
        }
        return Float.isFinite(health) && health > 0.0F;
    }

    private static Object unwrapEntity(Object holder) {
        Object current = holder;
        // Follows accessor chains for at most four hops and stops when no accessor yields a
        // different non-null object; it returns the last object reached, which may be the holder
        // itself.
        for (int index = 0; index < 4 && current != null; index++) {
            Object next = null;
            for (String name : ENTITY_ACCESSORS) {
                next = invokeNoArg(current, name);
                // The identity check stops an accessor that returns its own receiver from counting
                // as a hop.
                if (next != null && next != current) {
                    break;
                }
                next = null;
            }
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    private static float invokeNumber(Object target, String[] names) {
        if (target == null) {
            return Float.NaN;
        }
        for (String name : names) {
            Object value = invokeNoArg(target, name);
            // Any Number is accepted, for example a Double narrowed to float.
            if (value instanceof Number number) {
                return number.floatValue();
            }
        }
        return Float.NaN;
    }

    private static Boolean invokeBoolean(Object target, String[] names) {
        if (target == null) {
            return null;
        }
        for (String name : names) {
            Object value = invokeNoArg(target, name);
            if (value instanceof Boolean flag) {
                return flag;
            }
        }
        return null;
    }

    private static Object invokeNoArg(Object target, String name) {
        try {
            // getMethod finds only public methods, inherited ones included; a missing method or
            // any exception gives null.
            return target.getClass().getMethod(name).invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
