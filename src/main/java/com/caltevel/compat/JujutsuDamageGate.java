/*
 * Blocks damage from classes in the com.caltevel.entity package to entities carrying the
 * jujutsucraft infinity_effect, and provides reflective damage calls that skip such targets. Three
 * living-damage listeners share shouldBlock: the attack event is cancelled, the hurt event is
 * zeroed and cancelled, and the damage event is zeroed. shouldBlock fires when either the source's
 * attacker or its direct entity is in the package, or for any damage while InfinityPolicy's
 * per-thread scope is open. The damage helpers look for a public instance method named damage on
 * the wrapper, convert the amount to its numeric type and call it. During an open scope,
 * explosions drop Infinity holders from their affected list.
 */
package com.caltevel.compat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Vanilla-safe bridge that makes Jujutsu's Infinity reject The Boys damage. */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JujutsuDamageGate {
    private static final ResourceLocation INFINITY_EFFECT_ID =
            new ResourceLocation("jujutsucraft", "infinity_effect");
    private static final String THE_BOYS_ENTITY_PACKAGE = "com.caltevel.entity.";
    /**
     * Only two accessors and a single hop, unlike InfinityPolicy's deeper unwrapping.
     */
    private static final String[] ENTITY_ACCESSORS = {"getMCEntity", "getMinecraftEntity"};

    private JujutsuDamageGate() {
    }

    /** Checks whether the unwrapped living entity has Jujutsu's Infinity effect. */
    public static boolean hasInfinity(Object wrapper) {
        Entity entity = unwrapEntity(wrapper);
        if (!(entity instanceof LivingEntity living)) {
            return false;
        }
        try {
            // A null registry result, meaning the effect is not registered, yields false.
            MobEffect infinity = ForgeRegistries.MOB_EFFECTS.getValue(INFINITY_EFFECT_ID);
            return infinity != null && living.m_21023_(infinity);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Applies amount-only wrapper damage only when the target has no Infinity. */
    public static boolean damage(Object wrapper, float amount) {
        return damageInternal(wrapper, amount, null, false);
    }

    /** Applies source-aware wrapper damage only when the target has no Infinity. */
    public static boolean damage(Object wrapper, float amount, Object sourceHolder) {
        // Tries a two-parameter overload with the source first, then falls back to a one-parameter
        // overload that ignores the source.
        return damageInternal(wrapper, amount, sourceHolder, true);
    }

    /**
     * Lowest priority plus receiveCanceled means this runs after other priorities and still sees
     * events that are already cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event != null && shouldBlock(event.getSource(), event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event != null && shouldBlock(event.getSource(), event.getEntity())) {
            // The amount is zeroed as well as the event being cancelled; the damage listener below
            // only zeroes.
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event != null && shouldBlock(event.getSource(), event.getEntity())) {
            event.setAmount(0.0F);
        }
    }

    /**
     * Returns true only for an Infinity holder hit by a source-proven The Boys entity or during a live scoped
     * compat operation.
     */
    private static boolean shouldBlock(DamageSource source, LivingEntity entity) {
        // The scoped path ignores the source entirely: any damage to an Infinity holder is blocked
        // while a scope is open, even with a null source.
        if (hasInfinity(entity) && InfinityPolicy.isScopedCalteVelDamage()) {
            return true;
        }
        if (source == null || entity == null || !hasInfinity(entity)) {
            return false;
        }
        Entity attacker = null;
        Entity direct = null;
        // Each getter is wrapped separately, so one throwing does not lose the other's result.
        try {
            attacker = source.m_7639_();
        } catch (Throwable ignored) {
        }
        try {
            direct = source.m_7640_();
        } catch (Throwable ignored) {
        }
        return isCalteVelEntity(attacker) || isCalteVelEntity(direct);
    }

    private static boolean damageInternal(Object wrapper, float amount, Object sourceHolder, boolean useSource) {
        // Rejects a null wrapper, zero or negative amounts, NaN and infinities (both fail
        // isFinite), and targets that hold Infinity.
        if (wrapper == null || amount <= 0.0F || !Float.isFinite(amount) || hasInfinity(wrapper)) {
            return false;
        }
        // A source-aware overload that returns false, or none matching, still leads to the
        // amount-only attempt below.
        if (useSource && invokeDamage(wrapper, amount, sourceHolder, 2)) {
            return true;
        }
        return invokeDamage(wrapper, amount, null, 1);
    }

    private static boolean invokeDamage(Object wrapper, float amount, Object sourceHolder, int parameterCount) {
        Method[] methods;
        try {
            methods = wrapper.getClass().getMethods();
        } catch (Throwable ignored) {
            return false;
        }
        // getMethods returns methods in no particular order, so when several overloads match,
        // which one is tried first is not fixed.
        for (Method method : methods) {
            if (!method.getName().equals("damage") || method.getParameterCount() != parameterCount
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            // The first parameter must be a supported numeric type; any other type skips the
            // overload.
            Object value = convertNumber(amount, parameters[0]);
            if (value == null) {
                continue;
            }
            // A null source skips the type check and is passed as null; a primitive second
            // parameter is boxed before isInstance.
            if (parameterCount == 2 && sourceHolder != null && !box(parameters[1]).isInstance(sourceHolder)) {
                continue;
            }
            try {
                Object result = parameterCount == 2
                        ? method.invoke(wrapper, value, sourceHolder)
                        : method.invoke(wrapper, value);
                // A non-Boolean result, including null from a void method, counts as accepted.
                if (result instanceof Boolean accepted) {
                    return accepted;
                }
                return true;
            } catch (IllegalAccessException | InvocationTargetException | RuntimeException
                     | LinkageError ignored) {
                // Try the remaining overloads.
            }
        }
        return false;
    }

    private static Entity unwrapEntity(Object holder) {
        if (holder instanceof Entity entity) {
            return entity;
        }
        if (holder == null) {
            return null;
        }
        for (String name : ENTITY_ACCESSORS) {
            try {
                Object value = holder.getClass().getMethod(name).invoke(holder);
                if (value instanceof Entity entity) {
                    return entity;
                }
            } catch (ReflectiveOperationException | SecurityException | LinkageError ignored) {
            }
        }
        return null;
    }

    private static boolean isCalteVelEntity(Entity entity) {
        return entity != null && entity.getClass().getName().startsWith(THE_BOYS_ENTITY_PACKAGE);
    }

    private static Object convertNumber(float amount, Class<?> requestedType) {
        Class<?> type = box(requestedType);
        if (type == Float.class) {
            return amount;
        }
        if (type == Double.class) {
            return (double) amount;
        }
        if (type == Integer.class) {
            // Math.round rounds half up, so 2.5 gives 3 and 2.4 gives 2; the short and byte casts
            // narrow, so 300 as a byte becomes 44.
            return Math.round(amount);
        }
        if (type == Long.class) {
            return (long) Math.round(amount);
        }
        if (type == Short.class) {
            return (short) Math.round(amount);
        }
        if (type == Byte.class) {
            return (byte) Math.round(amount);
        }
        // Number itself or any other Number subclass receives the Float; for a subclass other than
        // Float, invoke throws IllegalArgumentException and the caller moves on to the next
        // overload.
        return Number.class.isAssignableFrom(type) ? amount : null;
    }

    private static Class<?> box(Class<?> type) {
        // Maps every primitive to its wrapper so that convertNumber and isInstance can compare
        // wrapper classes; void is returned as is.
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    /** Removes Infinity holders from explosions during scoped The Boys damage. */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // Explosions outside an open scope are left untouched.
        if (event == null || !InfinityPolicy.isScopedCalteVelDamage()) {
            return;
        }
        // The iterator removes entries from the event's own list in place.
        Iterator<Entity> iterator = event.getAffectedEntities().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (InfinityPolicy.hasInfinity(entity)) {
                iterator.remove();
            }
        }
    }
}
