/*
 * Applies one laser hit from one of two named shooter classes to a target. Both wrappers are
 * unwrapped to entities. When JujutsuDamageGate.hasInfinity is true for the target wrapper, the
 * hit counts as handled and nothing is applied. Players get a single m_6469_ call for 10. Other
 * living targets aim to lose exactly one point of health, through
 * InternalHealthDamage.setHealthExact, then the target's own public damage-layer methods, then
 * repeated m_6469_ calls. The last two stages go through driveInvocation, which scales each
 * request by the measured drop per unit. Whenever health actually fell, GoreDeathHandler records
 * the attack, and it triggers when health reaches zero.
 */
package com.caltevel.combat;

import com.caltevel.compat.JujutsuDamageGate;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class LaserDamageHelper {
    private static final float DAMAGE_PER_CALLBACK = 1.0f;
    private static final float HEALTH_EPSILON = 0.00001f;
    /**
     * Size of the first request for amounts that are not whole numbers; the drop it causes
     * calibrates the later requests.
     */
    private static final float FIRST_PROBE = 0.25f;
    /**
     * Estimates are scaled to 95% so each step aims slightly short of the target instead of past
     * it.
     */
    private static final float COMPENSATION_SAFETY = 0.95f;
    /**
     * Counts every invocation in driveInvocation, including the first probe.
     */
    private static final int MAX_LAYER_STEPS = 16;
    private static final float MAX_REQUEST = 1_000_000f;

    private static final String HOMELANDER_CLASS = "com.caltevel.entity.Homelander";
    private static final String BILLY_V24_CLASS = "com.caltevel.entity.BillyButcherV24";
    private static final String[] ENTITY_ACCESSORS = {"getMCEntity", "getMinecraftEntity"};
    /**
     * Compared with normalized method names (lower-cased, underscores removed), so "add_Damage"
     * matches "adddamage". The array order is the order of priority.
     */
    private static final String[] LAYER_METHOD_NAMES = {
            "adddamage", "applydamage", "accumulatedamage", "adddamagetaken",
            "applyinternaldamage", "applyhealthdamage"
    };

    private LaserDamageHelper() {}

    /**
     * Returns true only when health ended within HEALTH_EPSILON of the one-point target, or when
     * the gate reported true.
     */
    public static boolean applyOne(Object shooterWrapper, Object targetWrapper) {
        if (JujutsuDamageGate.hasInfinity(targetWrapper)) return true;
        Entity attacker = unwrapEntity(shooterWrapper);
        Entity targetEntity = unwrapEntity(targetWrapper);
        if (!(targetEntity instanceof LivingEntity target)) return false;
        // The shooter must be a laser source and a different entity on the same level object,
        // compared by identity; any failing state check on either entity rejects the hit.
        if (attacker == null || !isLaserSource(attacker) || attacker == targetEntity
                || attacker.m_9236_() != targetEntity.m_9236_()
                || attacker.m_9236_().f_46443_
                || !attacker.m_6084_()
                || !targetEntity.m_6084_()
                || attacker.m_213877_()
                || targetEntity.m_213877_()) {
            return false;
        }

        // Players skip the exact-health path entirely and return whatever the hurt call reports.
        if (target instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) return false;
            DamageSource source = createMobDamageSource(target, attacker);
            if (source == null) return false;
            try {
                return player.m_6469_(source, 10f);
            } catch (Throwable ignored) {
                return false;
            }
        }

        float before = readHealth(target);
        // An unreadable or already non-positive health means no hit is attempted.
        if (!Float.isFinite(before) || before <= 0f) return false;

        // Each hit aims to remove exactly one point of health.
        // Example: 20 health becomes a target of 19; 0.4 health becomes 0.
        float targetHealth = Math.max(0f, before - DAMAGE_PER_CALLBACK);
        InternalHealthDamage.setHealthExact(target, targetHealth);
        float after = readHealth(target);

        // If the direct write did not land, try the entity's own damage layer
        // methods, then ordinary hurt calls.
        if (!reached(after, targetHealth) && above(after, targetHealth)) {
            drivePublicDamageLayer(target, attacker, targetHealth);
            after = readHealth(target);
        }
        if (!reached(after, targetHealth) && above(after, targetHealth)) {
            driveOfficialDamageLayer(target, attacker, targetHealth);
            after = readHealth(target);
        }

        // A partial drop still marks the attack even though success is false; a rise or a
        // non-finite reading marks nothing.
        boolean changed = Float.isFinite(after) && after < before - HEALTH_EPSILON;
        boolean success = reached(after, targetHealth);
        if (changed) {
            GoreDeathHandler.markAttack(target, attacker);
            if (after <= 0f) {
                GoreDeathHandler.triggerWithSound(target, attacker);
            }
        }
        return success;
    }

    /**
     * Searches the public methods, inherited ones included, for the layer names in priority order,
     * and runs each matching two-argument method through driveInvocation.
     */
    private static boolean drivePublicDamageLayer(LivingEntity target, Entity attacker,
                                                  float exactTarget) {
        DamageSource source = createMobDamageSource(target, attacker);
        if (source == null) return false;
        Method[] methods;
        try {
            methods = target.getClass().getMethods();
        } catch (Throwable ignored) {
            return false;
        }

        for (String layerName : LAYER_METHOD_NAMES) {
            for (Method method : methods) {
                if (Modifier.isStatic(method.getModifiers())
                        || !normalized(method.getName()).equals(layerName)) continue;
                InvocationShape shape = InvocationShape.of(method, source);
                if (shape == null) continue;

                float before = readHealth(target);
                // When health is already at or below the target before a candidate, there is
                // nothing left for the candidate to do.
                if (!above(before, exactTarget)) return reached(before, exactTarget);

                boolean invoked = driveInvocation(target, exactTarget, shape, new DamageInvocation() {
                    @Override
                    public boolean invoke(float amount) {
                        return shape.invoke(target, amount);
                    }
                });
                float after = readHealth(target);
                if (reached(after, exactTarget)) return true;

                // Stop once a layer reported success or moved health without reaching the target.
                if (invoked || (Float.isFinite(after) && after < before - HEALTH_EPSILON)) {
                    return false;
                }
            }
        }
        return false;
    }

    private static boolean driveOfficialDamageLayer(LivingEntity target, Entity attacker,
                                                    float exactTarget) {
        DamageSource source = createMobDamageSource(target, attacker);
        if (source == null) return false;
        // Uses the ordinary hurt call as the damage callback, and skips amounts that are not
        // positive and finite.
        return driveInvocation(target, exactTarget, null, new DamageInvocation() {
            @Override
            public boolean invoke(float amount) {
                if (!Float.isFinite(amount) || amount <= 0f) return false;
                try {
                    return target.m_6469_(source, amount);
                } catch (Throwable ignored) {
                    return false;
                }
            }
        });
    }

    private interface DamageInvocation {
        boolean invoke(float amount);
    }

    /**
     * Sends a probe, measures the cost per unit, then asks for (remaining / costPerUnit) × 0.95
     * each step. Example: health 20, target 19, and an entity that halves damage. The probe of
     * 0.25 drops 0.125, so costPerUnit = 0.5. Step 1 asks 1.6625 and reaches 19.044. Later steps
     * leave about 19.0022, then 19.0001, then within HEALTH_EPSILON.
     */
    private static boolean driveInvocation(LivingEntity target, float exactTarget,
                                           InvocationShape shape,
                                           DamageInvocation invocation) {
        float current = readHealth(target);
        if (!above(current, exactTarget)) return reached(current, exactTarget);

        float request;
        if (shape != null && shape.integralAmount) {
            float remaining = current - exactTarget;
            // Whole-number amounts start at 1, so at 20 health with a target of 19 the probe asks
            // for exactly 1.
            request = Math.max(1f, Math.min(remaining, DAMAGE_PER_CALLBACK));
        } else {
            float remaining = current - exactTarget;
            request = Math.min(remaining, FIRST_PROBE);
        }
        if (!(request > 0f)) return false;

        float previous = current;
        // The callback's result is ignored; only the measured health drop counts.
        invocation.invoke(request);
        current = readHealth(target);

        float cost = effectiveDrop(previous, current);
        // If the probe moved nothing or raised health, no rate can be derived, so the method gives
        // up.
        if (!(cost > HEALTH_EPSILON)) return false;
        float costPerUnit = cost / request;
        if (!Float.isFinite(costPerUnit) || costPerUnit <= 0f) return false;

        for (int step = 1; step < MAX_LAYER_STEPS; step++) {
            if (reached(current, exactTarget)) return true;
            if (!above(current, exactTarget)) return false;

            float requested = ((current - exactTarget) / costPerUnit)
                    * COMPENSATION_SAFETY;
            if (shape != null && shape.integralAmount) {
                requested = Math.max(1f, (float) Math.ceil(requested));
            }
            requested = Math.min(MAX_REQUEST, requested);
            if (!Float.isFinite(requested) || requested <= 0f) return false;

            previous = current;
            invocation.invoke(requested);
            current = readHealth(target);

            cost = effectiveDrop(previous, current);
            if (!(cost > HEALTH_EPSILON)) return false;
            float measuredRate = cost / requested;
            // The rate only ever rises, which makes later requests smaller and keeps the loop from
            // overshooting when damage becomes more effective.
            if (Float.isFinite(measuredRate) && measuredRate > costPerUnit) {
                costPerUnit = measuredRate;
            }
        }
        return reached(readHealth(target), exactTarget);
    }

    /**
     * Negative when health rose and NaN when either reading is unreadable; both fail the callers'
     * "> HEALTH_EPSILON" test.
     */
    private static float effectiveDrop(float before, float after) {
        return Float.isFinite(before) && Float.isFinite(after)
                ? before - after : Float.NaN;
    }

    private static DamageSource createMobDamageSource(LivingEntity target, Entity attacker) {
        try {
            // A non-living attacker falls back to the target itself as the direct entity.
            LivingEntity direct = attacker instanceof LivingEntity living ? living : target;
            return target.m_9236_().m_269111_().m_269333_(direct);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static float readHealth(LivingEntity entity) {
        try {
            return entity.m_21223_();
        } catch (Throwable ignored) {
            return Float.NaN;
        }
    }

    /**
     * Two-sided, unlike the check in InternalHealthDamage: landing below the target by more than
     * HEALTH_EPSILON does not count as reached.
     */
    private static boolean reached(float health, float target) {
        return Float.isFinite(health) && Math.abs(health - target) <= HEALTH_EPSILON;
    }

    private static boolean above(float health, float target) {
        return Float.isFinite(health) && health > target + HEALTH_EPSILON;
    }

    private static String normalized(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replace("_", "");
    }

    private static boolean isNumeric(Class<?> type) {
        return type == float.class || type == Float.class
                || type == double.class || type == Double.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class;
    }

    private static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class;
    }

    private static Object convertNumber(float value, Class<?> type) {
        if (type == float.class || type == Float.class) return value;
        if (type == double.class || type == Double.class) return (double) value;
        if (type == int.class || type == Integer.class) return Math.round(value);
        if (type == long.class || type == Long.class) return (long) Math.round(value);
        if (type == short.class || type == Short.class) return (short) Math.round(value);
        if (type == byte.class || type == Byte.class) return (byte) Math.round(value);
        // Null tells InvocationShape.invoke to refuse the call instead of passing a value of the
        // wrong type.
        return null;
    }

    /**
     * Describes a two-parameter method that takes an amount and a DamageSource in either order,
     * and how to call it with a converted amount.
     */
    private static final class InvocationShape {
        final Method method;
        final DamageSource damageSource;
        final boolean amountFirst;
        final Class<?> amountType;
        final boolean integralAmount;

        private InvocationShape(Method method, DamageSource damageSource,
                                boolean amountFirst, Class<?> amountType) {
            this.method = method;
            this.damageSource = damageSource;
            this.amountFirst = amountFirst;
            this.amountType = amountType;
            this.integralAmount = isIntegral(amountType);
        }

        static InvocationShape of(Method method, DamageSource source) {
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 2) return null;
            // When both parameters would fit, the amount-first order is picked because it is
            // checked first.
            if (isNumeric(parameters[0]) && DamageSource.class.isAssignableFrom(parameters[1])) {
                return new InvocationShape(method, source, true, parameters[0]);
            }
            if (DamageSource.class.isAssignableFrom(parameters[0]) && isNumeric(parameters[1])) {
                return new InvocationShape(method, source, false, parameters[1]);
            }
            return null;
        }

        boolean invoke(Object target, float amount) {
            Object typedAmount = convertNumber(amount, amountType);
            if (typedAmount == null) return false;
            try {
                if (amountFirst) {
                    method.invoke(target, typedAmount, damageSource);
                } else {
                    method.invoke(target, damageSource, typedAmount);
                }
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    /**
     * Exact class-name match, so subclasses of the two shooter classes are not accepted.
     */
    private static boolean isLaserSource(Entity entity) {
        String cls = entity.getClass().getName();
        return HOMELANDER_CLASS.equals(cls) || BILLY_V24_CLASS.equals(cls);
    }

    /**
     * Accepts an Entity as is; otherwise tries the public no-argument accessors in order and uses
     * the first result that is an Entity.
     */
    private static Entity unwrapEntity(Object wrapper) {
        if (wrapper instanceof Entity entity) return entity;
        if (wrapper == null) return null;
        for (String accessor : ENTITY_ACCESSORS) {
            try {
                Method m = wrapper.getClass().getMethod(accessor);
                Object result = m.invoke(wrapper);
                if (result instanceof Entity entity) return entity;
            } catch (ReflectiveOperationException | SecurityException ignored) {
                // Try the next accessor.
            }
        }
        return null;
    }
}
