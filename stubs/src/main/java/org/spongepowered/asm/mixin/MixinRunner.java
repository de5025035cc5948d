// Stand-in for Mixin's runtime (not the library, and no weaver): applies configs and runs @Inject handlers where woven calls would.
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinRunner {
    private static final Set<String> MIXINS = new LinkedHashSet<>();

    private MixinRunner() {
    }

    /** Applies a config named in a mod's MixinConfigs: its common mixins, and on the client its client ones. */
    public static synchronized void apply(String config, boolean client) {
        String json;
        try (InputStream in = MixinRunner.class.getClassLoader().getResourceAsStream(config)) {
            if (in == null) {
                throw new IllegalArgumentException("No mixin config " + config);
            }
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
        if (!pkg.find()) {
            throw new IllegalArgumentException(config + " names no package");
        }
        for (String side : client ? List.of("mixins", "client") : List.of("mixins")) {
            Matcher list = Pattern.compile("\"" + side + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
            Matcher name = Pattern.compile("\"([^\"]+)\"").matcher(list.find() ? list.group(1) : "");
            while (name.find()) {
                MIXINS.add(pkg.group(1) + "." + name.group(1));
            }
        }
    }

    /** Runs the HEAD handlers of {@code target.method}; a cancelled result means the target returns its value at once. */
    public static <R> CallbackInfoReturnable<R> head(Class<?> target, Object self, String method, Object... args) {
        return run(target, self, method, "HEAD", null, args);
    }

    /** Runs the RETURN handlers of a static target method on the value it is about to return. */
    public static <R> R atReturn(Class<?> target, String method, R value) {
        return MixinRunner.<R>run(target, null, method, "RETURN", value).getReturnValue();
    }

    private static <R> CallbackInfoReturnable<R> run(Class<?> target, Object self, String method, String at, R value, Object... args) {
        for (Method handler : handlers(target, method, at)) {
            Inject inject = handler.getAnnotation(Inject.class);
            CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(method, inject.cancellable(), value);
            Object[] call = Arrays.copyOf(args, args.length + 1);
            call[args.length] = callback;
            try {
                handler.setAccessible(true);
                handler.invoke(Modifier.isStatic(handler.getModifiers()) ? null : self, call);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (callback.isCancelled()) {
                return callback;
            }
        }
        return new CallbackInfoReturnable<>(method, false, value);
    }

    private static synchronized List<Method> handlers(Class<?> target, String method, String at) {
        Set<String> descriptors = new LinkedHashSet<>();
        for (Method m : target.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                descriptors.add(method + MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString());
            }
        }
        // Mixin classes are resolved through the target's loader, the way they are merged into it.
        return MIXINS.stream().map(name -> {
            try {
                return Class.forName(name, false, target.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Mixin " + name + " not found", e);
            }
        }).filter(mixin -> target.getName().equals(mixin.getAnnotation(Mixin.class).targets()))
                .flatMap(mixin -> Arrays.stream(mixin.getDeclaredMethods()))
                .filter(m -> m.isAnnotationPresent(Inject.class)
                        && m.getAnnotation(Inject.class).at().value().equals(at)
                        && descriptors.contains(m.getAnnotation(Inject.class).method()))
                .toList();
    }
}
