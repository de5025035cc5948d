/*
 * Drives a living entity's health down to an exact value by trying several reflective write routes
 * in turn and re-reading the value reported by m_21223_ after each one. A HealthAccess is built
 * once per runtime class and cached in a ClassValue. It gathers numeric getter/setter pairs and
 * numeric fields whose names pass healthNameAllowed, one SynchedEntityData field, and every static
 * EntityDataAccessor field. setHealthExact tries custom setters, then the synced data slot, then
 * raw fields; if none reaches the target it calls m_21153_ and retries from the value left behind.
 * A candidate is written only when it currently reads close to the observed health, so unrelated
 * numbers are left alone.
 */
package com.caltevel.combat;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

public final class InternalHealthDamage {
    /**
     * Slack for counting a target as reached: a reading of 19.0005 against a target of 19 counts,
     * while 19.002 does not.
     */
    private static final float EPSILON = 0.001f;
    /**
     * One HealthAccess per runtime class, so the reflective hierarchy scan in discover runs once
     * per class rather than on every call.
     */
    private static final ClassValue<HealthAccess> ACCESS = new ClassValue<HealthAccess>() {
        @Override
        protected HealthAccess computeValue(Class<?> type) {
            return HealthAccess.discover(type);
        }
    };

    private InternalHealthDamage() {}

    /**
     * Null entities and NaN or infinite requests return at once; negative requests clamp to 0.
     * Only lowering is performed: with a finite current reading, a target at or above it returns
     * without any write.
     */
    public static void setHealthExact(LivingEntity entity, float requestedHealth) {
        if (entity == null || !Float.isFinite(requestedHealth)) {
            return;
        }
        float target = Math.max(0f, requestedHealth);
        float before = readHealth(entity);
        // With no finite current value there is nothing for the close() guards to match against,
        // so only the plain setter is attempted.
        if (!Float.isFinite(before)) {
            callOrdinarySetter(entity, target);
            return;
        }
        if (before <= target + EPSILON) {
            return;
        }

        HealthAccess access = ACCESS.get(entity.getClass());
        // Each try reports that it wrote something, not that the write took effect, so reached
        // re-reads the health because the entity may clamp or ignore the value.
        if (access.tryCustomSetter(entity, before, target) && reached(entity, target)) return;
        if (access.trySynchedHealth(entity, before, target) && reached(entity, target)) return;
        if (access.tryHealthField(entity, before, target) && reached(entity, target)) return;

        // Fall back to the ordinary setter, then retry the reflective paths
        // from whatever health value it left behind.
        callOrdinarySetter(entity, target);
        if (reached(entity, target)) return;
        // The reflective paths only write candidates that read close to the value passed in, so
        // after the plain setter moved the health they must be matched against the new reading
        // rather than the old one.
        float afterOrdinary = readHealth(entity);
        if (Float.isFinite(afterOrdinary) && afterOrdinary > target + EPSILON) {
            if (access.tryCustomSetter(entity, afterOrdinary, target) && reached(entity, target)) return;
            if (access.trySynchedHealth(entity, afterOrdinary, target) && reached(entity, target)) return;
            // The outcome of this last attempt is not checked, because the method returns nothing
            // either way.
            access.tryHealthField(entity, afterOrdinary, target);
        }
    }

    /**
     * Any throwable from the setter is swallowed; callers detect failure by reading the health
     * afterwards.
     */
    private static void callOrdinarySetter(LivingEntity entity, float target) {
        try {
            entity.m_21153_(target);
        } catch (Throwable ignored) {
        }
    }

    /**
     * NaN stands for an unreadable health, and every caller tests Float.isFinite before using the
     * value.
     */
    private static float readHealth(LivingEntity entity) {
        try {
            return entity.m_21223_();
        } catch (Throwable ignored) {
            return Float.NaN;
        }
    }

    /**
     * One-sided check: any finite reading at or below target + EPSILON counts, including an
     * overshoot well below the target.
     */
    private static boolean reached(LivingEntity entity, float target) {
        float after = readHealth(entity);
        return Float.isFinite(after) && after <= target + EPSILON;
    }

    private static boolean close(float a, float b) {
        // Tolerance is the larger of 0.01 or 0.01% of the bigger magnitude. For 20 vs 20.005 the
        // tolerance is max(0.01, 0.002) = 0.01, so they match; at a million the tolerance grows to
        // 100.
        float tolerance = Math.max(0.01f, Math.max(Math.abs(a), Math.abs(b)) * 0.0001f);
        return Math.abs(a - b) <= tolerance;
    }

    /**
     * Integral types are rounded with Math.round, so 18.5 becomes 19 and 18.4 becomes 18; a type
     * outside this list receives the float unchanged.
     */
    private static Object convertNumber(float value, Class<?> type) {
        if (type == float.class || type == Float.class) return value;
        if (type == double.class || type == Double.class) return (double) value;
        if (type == int.class || type == Integer.class) return Math.round(value);
        if (type == long.class || type == Long.class) return (long) Math.round(value);
        if (type == short.class || type == Short.class) return (short) Math.round(value);
        if (type == byte.class || type == Byte.class) return (byte) Math.round(value);
        return value;
    }

    /**
     * Primitive char and boolean are excluded; any boxed or other Number subclass is accepted.
     */
    private static boolean isNumericType(Class<?> type) {
        if (type.isPrimitive()) {
            return type == float.class || type == double.class || type == int.class
                    || type == long.class || type == short.class || type == byte.class;
        }
        return Number.class.isAssignableFrom(type);
    }

    /**
     * Case-insensitive: the name must contain "health" and none of the excluded fragments. For
     * example "trueHealth" passes, while "maxHealth" and "healthRegen" are rejected.
     */
    private static boolean healthNameAllowed(String raw) {
        String n = raw.toLowerCase(Locale.ROOT);
        if (!n.contains("health")) return false;
        return !(n.contains("max") || n.contains("multiplier") || n.contains("scale")
                || n.contains("percent") || n.contains("cap") || n.contains("regen")
                || n.contains("healamount") || n.contains("bossbar") || n.contains("startignit"));
    }

    /**
     * Failure is swallowed, and a later get, set or invoke that then throws is caught by its
     * caller.
     */
    private static void makeAccessible(AccessibleObject member) {
        try {
            member.setAccessible(true);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A getter and a setter that share a name suffix; both are made accessible when the pair is
     * created.
     */
    private static final class MethodPair {
        final Method getter;
        final Method setter;

        MethodPair(Method getter, Method setter) {
            this.getter = getter;
            this.setter = setter;
            InternalHealthDamage.makeAccessible(getter);
            InternalHealthDamage.makeAccessible(setter);
        }
    }

    /**
     * Reflective write routes for one entity class, kept in the order in which they are tried.
     */
    private static final class HealthAccess {
        final List<MethodPair> methodPairs;
        final List<Field> healthFields;
        final Field entityDataField;
        final List<Field> accessorFields;

        private HealthAccess(List<MethodPair> methodPairs, List<Field> healthFields,
                             Field entityDataField, List<Field> accessorFields) {
            this.methodPairs = methodPairs;
            this.healthFields = healthFields;
            this.entityDataField = entityDataField;
            this.accessorFields = accessorFields;
        }

        /**
         * Walks from the runtime class up through its superclasses, stopping before Object, and
         * collects declared members, including private ones. A class that cannot list its members
         * is skipped without stopping the walk.
         */
        static HealthAccess discover(Class<?> type) {
            List<Method> allMethods = new ArrayList<>();
            List<Field> allFields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                try {
                    for (Method m : c.getDeclaredMethods()) {
                        makeAccessible(m);
                        allMethods.add(m);
                    }
                } catch (Throwable ignored) {
                }
                try {
                    for (Field f : c.getDeclaredFields()) {
                        makeAccessible(f);
                        allFields.add(f);
                    }
                } catch (Throwable ignored) {
                }
            }

            // Keys are lower-cased, so a getter "getTrueHealth" finds a setter named
            // "settruehealth" or "setTrueHealth" alike.
            Map<String, List<Method>> byName = new HashMap<>();
            for (Method m : allMethods) {
                byName.computeIfAbsent(m.getName().toLowerCase(Locale.ROOT), ignored -> new ArrayList<>()).add(m);
            }

            List<MethodPair> methodPairs = new ArrayList<>();
            for (Method getter : allMethods) {
                // A getter needs to be an instance method with no parameters, a numeric return
                // type, a health-like name and a "get" or "is" prefix. Each setter overload that
                // fits adds its own pair.
                if (Modifier.isStatic(getter.getModifiers()) || getter.getParameterCount() != 0) continue;
                if (!isNumericType(getter.getReturnType()) || !healthNameAllowed(getter.getName())) continue;

                String name = getter.getName();
                String suffix;
                if (name.startsWith("get") && name.length() > 3) {
                    suffix = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2) {
                    suffix = name.substring(2);
                } else {
                    continue;
                }
                List<Method> setters = byName.get(("set" + suffix).toLowerCase(Locale.ROOT));
                if (setters == null) continue;
                for (Method setter : setters) {
                    if (Modifier.isStatic(setter.getModifiers())
                            || setter.getParameterCount() != 1
                            || !isNumericType(setter.getParameterTypes()[0])) {
                        continue;
                    }
                    methodPairs.add(new MethodPair(getter, setter));
                }
            }

            List<Field> healthFields = new ArrayList<>();
            List<Field> accessorFields = new ArrayList<>();
            Field entityData = null;
            for (Field field : allFields) {
                Class<?> ft = field.getType();
                // Matched by class name, so there is no compile-time link to the type. If several
                // such fields exist, the last one scanned wins, which is the one declared highest
                // in the hierarchy.
                if (!Modifier.isStatic(field.getModifiers())
                        && ft.getName().equals("net.minecraft.network.syncher.SynchedEntityData")) {
                    entityData = field;
                }
                // Static accessor fields are kept whatever their name; the name test is applied
                // later, during sorting and when writing.
                if (Modifier.isStatic(field.getModifiers())
                        && ft.getName().equals("net.minecraft.network.syncher.EntityDataAccessor")) {
                    accessorFields.add(field);
                }
                if (Modifier.isStatic(field.getModifiers())
                        || !isNumericType(ft)
                        || !healthNameAllowed(field.getName())) {
                    continue;
                }
                healthFields.add(field);
            }

            // List.sort is stable, so health-named accessors move to the front while the rest keep
            // their scan order.
            accessorFields.sort(Comparator.comparingInt(f -> healthNameAllowed(f.getName()) ? 0 : 1));
            // Fields whose name contains "true" are tried before the other health fields.
            healthFields.sort(Comparator.comparingInt(
                    f -> f.getName().toLowerCase(Locale.ROOT).contains("true") ? 0 : 1));
            return new HealthAccess(methodPairs, healthFields, entityData, accessorFields);
        }

        /**
         * Writes through the first pair whose getter reads close to before and returns true as
         * soon as a setter call does not throw. A pair that throws falls through to the next one.
         */
        boolean tryCustomSetter(LivingEntity entity, float before, float target) {
            for (MethodPair pair : methodPairs) {
                try {
                    Object value = pair.getter.invoke(entity);
                    if (!(value instanceof Number) || !close(((Number) value).floatValue(), before)) continue;
                    Class<?> parameter = pair.setter.getParameterTypes()[0];
                    pair.setter.invoke(entity, convertNumber(target, parameter));
                    return true;
                } catch (Throwable ignored) {
                }
            }
            return false;
        }

        /**
         * Same matching rule as the setter pairs, but applied directly to fields, with the target
         * converted to the field's declared type.
         */
        boolean tryHealthField(LivingEntity entity, float before, float target) {
            for (Field field : healthFields) {
                try {
                    Object value = field.get(entity);
                    if (!(value instanceof Number) || !close(((Number) value).floatValue(), before)) continue;
                    field.set(entity, convertNumber(target, field.getType()));
                    return true;
                } catch (Throwable ignored) {
                }
            }
            return false;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        boolean trySynchedHealth(LivingEntity entity, float before, float target) {
            if (entityDataField == null || accessorFields.isEmpty()) return false;
            try {
                Object synched = entityDataField.get(entity);
                if (synched == null) return false;
                Class<?> c = synched.getClass();
                Method get = findDataMethod(c, "m_135370_", 1, false);
                Method set = findDataMethod(c, "m_135381_", 2, true);
                if (get == null || set == null) return false;
                makeAccessible(get);
                makeAccessible(set);
                for (Field accessorField : accessorFields) {
                    try {
                        // The accessor fields are static, so they are read with a null receiver.
                        Object rawAccessor = accessorField.get(null);
                        if (rawAccessor == null) continue;
                        Object current = get.invoke(synched, rawAccessor);
                        if (!(current instanceof Number) || !close(((Number) current).floatValue(), before)) continue;
                        // An accessor without a health-like name can only be the game's Float
                        // health slot, so a whole-number value that equals the health is skipped.
                        if (!(current instanceof Float) && !healthNameAllowed(accessorField.getName())) continue;
                        // The new value is converted to the current value's runtime class, so a
                        // Float slot gets a Float and an Integer slot gets a rounded Integer.
                        Object converted = convertNumber(target, current.getClass());
                        set.invoke(synched, rawAccessor, converted);
                        return true;
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable ignored) {
            }
            return false;
        }

        /**
         * First looks for the given name with the given parameter count. Failing that, it takes
         * the first method whose first parameter is an EntityDataAccessor: for a setter, a void
         * method named "set"; for a getter, any method that returns a value.
         */
        private static Method findDataMethod(Class<?> c, String knownName, int params, boolean setter) {
            for (Class<?> cursor = c; cursor != null && cursor != Object.class; cursor = cursor.getSuperclass()) {
                try {
                    for (Method m : cursor.getDeclaredMethods()) {
                        if (m.getName().equals(knownName) && m.getParameterCount() == params) return m;
                    }
                } catch (Throwable ignored) {
                }
            }
            for (Class<?> cursor = c; cursor != null && cursor != Object.class; cursor = cursor.getSuperclass()) {
                try {
                    for (Method m : cursor.getDeclaredMethods()) {
                        if (m.getParameterCount() != params) continue;
                        Class<?>[] p = m.getParameterTypes();
                        if (p.length == 0 || !p[0].getName().equals(
                                "net.minecraft.network.syncher.EntityDataAccessor")) continue;
                        String n = m.getName().toLowerCase(Locale.ROOT);
                        if (setter
                                ? (m.getReturnType() == void.class && n.equals("set"))
                                : m.getReturnType() != void.class) {
                            return m;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            return null;
        }
    }
}
