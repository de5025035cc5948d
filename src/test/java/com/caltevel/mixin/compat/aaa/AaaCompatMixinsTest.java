package com.caltevel.mixin.compat.aaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.compat.aaa.PerDefinitionManagerAccess;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import javax.tools.ToolProvider;
import mod.chloeprime.aaaparticles.api.client.EffectDefinition;
import mod.chloeprime.aaaparticles.api.client.EffectRegistry;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerEffect;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerManager;
import mod.chloeprime.aaaparticles.api.client.effekseer.Effekseer_2;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;
import mod.chloeprime.aaaparticles.client.internal.CollisionCallbackSupport;
import mod.chloeprime.aaaparticles.common.util.Helpers;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.MixinRunner;

/** The mixins of caltevel.mixins.json, applied on the client when the mod loads, as Mixin does from its manifest. */
class AaaCompatMixinsTest {
    private static final ParticleEmitter.Type WORLD = ParticleEmitter.Type.WORLD;

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    @Test
    void systemMemoryIsCappedByTheHeapAndInstanceCountTo9000() {
        long heap = Runtime.getRuntime().maxMemory();
        assertTrue(Helpers.getSystemMemory() <= heap);
        assertTrue(Helpers.getSuggestedInstanceCount() <= 9000);
        assertEquals(List.of(heap, heap - 1, heap, heap), Stream.of(heap + 1, heap - 1, 0L, -1L)
                .map(os -> MixinRunner.atReturn(Helpers.class, "getSystemMemory", os)).toList());
        assertEquals(List.of(9000, 9000, 9000, 500, 0), Stream.of(20000, 9000, -1, 500, 0)
                .map(n -> MixinRunner.atReturn(Helpers.class, "getSuggestedInstanceCount", n)).toList());
    }

    @Test
    void everyDefinitionOwnsItsManagersUntilShutdown() {
        EffekseerEffect first = new EffekseerEffect(), second = new EffekseerEffect(), other = new EffekseerEffect();
        EffectDefinition a = EffectRegistry.register(new ResourceLocation("caltevel", "a"), () -> first).get();
        EffectDefinition b = EffectRegistry.register(new ResourceLocation("caltevel", "b"), () -> other).get();
        EffectRegistry.Holder unloaded = EffectRegistry.register(new ResourceLocation("caltevel", "c"), EffekseerEffect::new);

        List<EffekseerManager> old = a.managers().toList();
        ParticleEmitter shot = a.play(WORLD, null), named = a.play(ParticleEmitter.Type.FIRST_PERSON_OFFHAND, new ResourceLocation("caltevel", "n"));
        assertSame(a, a.setEffect(second));
        assertFalse(shot.exists() || named.exists());
        assertTrue(first.isClosed() && old.stream().allMatch(EffekseerManager::isClosed));
        List<EffekseerManager> managers = a.managers().toList();
        assertEquals(List.of(9000, 500, 500), managers.stream().map(EffekseerManager::maxInstances).toList());
        assertSame(managers.get(0), a.getManager(WORLD));
        assertSame(CollisionCallbackSupport.Impl.DEFAULT_TRACER, managers.get(0).collisionCallback());
        assertThrows(NullPointerException.class, () -> a.setEffect(null));
        assertEquals(6, EffectDefinition.globalManagers().size());

        ParticleEmitter running = b.play(WORLD, null);
        EffectDefinition.draw(WORLD, new Vector3f(), new Vector3f(0, 0, 1), 854, 480, new float[16], new float[16], 1, 0.5F, new RenderTarget(7, 8));
        assertEquals(List.of(1, 1, 0), Stream.of(a.getManager(WORLD), b.getManager(WORLD), b.getManager(ParticleEmitter.Type.FIRST_PERSON_MAINHAND))
                .map(EffekseerManager::draws).toList());
        assertEquals(7, b.getManager(WORLD).getImpl().background);
        assertEquals(1, running.progress());
        assertTrue(unloaded.lazyGet().isEmpty(), "drawing loads no definition");

        a.close();
        assertTrue(second.isClosed() && managers.stream().allMatch(EffekseerManager::isClosed));
        List<EffekseerManager> ofB = b.managers().toList();
        EffectDefinition.shutdown();
        EffectDefinition.shutdown();
        assertTrue(Effekseer_2.isTerminated() && other.isClosed() && ofB.stream().allMatch(EffekseerManager::isClosed));
        assertEquals(0, b.managers().count());
        assertThrows(IllegalStateException.class, () -> b.getManager(WORLD));
    }

    @Test
    void aTargetWithoutThe22MembersIsLeftAlone(@TempDir Path dir) throws Exception {
        String definition = EffectDefinition.class.getName(), mixin = AaaPerDefinitionManagerCompatMixin.class.getName();
        Path source = Files.writeString(dir.resolve("EffectDefinition.java"), """
                package mod.chloeprime.aaaparticles.api.client;
                import mod.chloeprime.aaaparticles.api.client.effekseer.*;
                public class EffectDefinition extends com.caltevel.mixin.compat.aaa.AaaPerDefinitionManagerCompatMixin {
                    public EffectDefinition setEffect(EffekseerEffect effect) { return this; }
                    public EffekseerManager getManager(ParticleEmitter.Type type) { return null; }
                    public void close() {}
                }""");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", dir.toString(), "-cp", System.getProperty("java.class.path"), source.toString()));
        URL classes = AaaPerDefinitionManagerCompatMixin.class.getProtectionDomain().getCodeSource().getLocation();
        ClassLoader loader = new URLClassLoader(new URL[]{dir.toUri().toURL(), classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(definition) && !name.equals(mixin)) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        Class<?> target = loader.loadClass(definition);
        Object old = target.getConstructor().newInstance();

        assertFalse(MixinRunner.head(target, old, "setEffect", new EffekseerEffect()).isCancelled());
        assertNull(MixinRunner.head(target, old, "getManager", WORLD).getReturnValue());
        assertFalse(MixinRunner.head(target, old, "close").isCancelled());
        assertTrue(((PerDefinitionManagerAccess) old).caltevel$getLegacyManagers().isEmpty());
    }
}
