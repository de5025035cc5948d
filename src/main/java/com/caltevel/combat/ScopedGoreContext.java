/*
 * Keeps a per-thread stack of entities, so nested begin/end pairs each expose their own entity and
 * current() always returns the innermost one. begin accepts either an Entity or an object that
 * exposes one through a public no-arg accessor; when neither resolves, it pushes nothing. end pops
 * one level and removes the thread-local once the stack is empty.
 */
package com.caltevel.combat;

import java.lang.reflect.Method;
import java.util.ArrayDeque;

import net.minecraft.world.entity.Entity;

/** Stores the current The Boys gore/damage source entity for the reflected compat call stack. */
public final class ScopedGoreContext {
    /**
     * Tried in order; the first accessor that returns an Entity wins.
     */
    private static final String[] ENTITY_ACCESSORS = {"getMCEntity", "getMinecraftEntity"};
    /**
     * Each thread has its own deque, created lazily on the first successful begin, so threads that
     * never begin hold no state.
     */
    private static final ThreadLocal<ArrayDeque<Entity>> STACK = new ThreadLocal<>();

    private ScopedGoreContext() {
    }

    public static void begin(Object holder) {
        Entity entity = unwrap(holder);
        if (entity == null) {
            return;
        }
        ArrayDeque<Entity> stack = STACK.get();
        if (stack == null) {
            stack = new ArrayDeque<>();
            STACK.set(stack);
        }
        stack.push(entity);
    }

    public static void end() {
        ArrayDeque<Entity> stack = STACK.get();
        if (stack == null) {
            return;
        }
        if (!stack.isEmpty()) {
            stack.pop();
        }
        // Removing the ThreadLocal once the stack is empty leaves no deque on the thread, and the
        // next begin creates a fresh one.
        if (stack.isEmpty()) {
            STACK.remove();
        }
    }

    public static Entity current() {
        ArrayDeque<Entity> stack = STACK.get();
        // Returns null when no begin is active on this thread.
        return stack == null || stack.isEmpty() ? null : stack.peek();
    }

    private static Entity unwrap(Object holder) {
        if (holder instanceof Entity entity) {
            return entity;
        }
        if (holder == null) {
            return null;
        }
        // Accessors that are missing or that throw are skipped, and so is a non-Entity result; the
        // next name is then tried.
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
