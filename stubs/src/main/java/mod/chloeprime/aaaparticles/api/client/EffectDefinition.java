// Stand-in for AAA Particles 2.2.x (not the library itself): an effect definition, its global managers and shutdown.
package mod.chloeprime.aaaparticles.api.client;

import com.caltevel.mixin.compat.aaa.AaaPerDefinitionManagerCompatMixin;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerEffect;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerManager;
import mod.chloeprime.aaaparticles.api.client.effekseer.Effekseer_2;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.MixinRunner;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * An interface here, not a class: no weaver merges caltevel's mixin into it, so its class {@link Merged} extends
 * the mixin (the @Shadow fields are its fields) while the type stays unrelated to the mixin's interface at compile
 * time, as in the game. {@link MixinRunner} calls stand where Mixin weaves its handler calls.
 */
public interface EffectDefinition {
    AtomicBoolean SHUTDOWN = new AtomicBoolean();

    EffectDefinition setEffect(EffekseerEffect effect);

    EffekseerManager getManager(ParticleEmitter.Type type);

    Stream<EffekseerManager> managers();

    /** Plays the effect once, or under a name when {@code name} is given. */
    ParticleEmitter play(ParticleEmitter.Type type, ResourceLocation name);

    void close();

    static Collection<EffekseerManager> globalManagers() {
        CallbackInfoReturnable<Collection<EffekseerManager>> cir = MixinRunner.head(EffectDefinition.class, null, "globalManagers");
        if (cir.isCancelled()) {
            return cir.getReturnValue();
        }
        tryInitGlobalManagers();
        return Merged.GLOBAL.values();
    }

    static void tryInitGlobalManagers() {
        if (MixinRunner.head(EffectDefinition.class, null, "tryInitGlobalManagers").isCancelled() || !Merged.GLOBAL.isEmpty()) {
            return;
        }
        for (ParticleEmitter.Type type : ParticleEmitter.Type.values()) {
            EffekseerManager manager = new EffekseerManager();
            manager.init(type == ParticleEmitter.Type.WORLD ? 9000 : 500);
            Merged.GLOBAL.put(type, manager);
        }
    }

    static void draw(ParticleEmitter.Type type, Vector3f eye, Vector3f look, int width, int height,
                     float[] cameraMatrix, float[] projectionMatrix, float deltaTime, float partialTick,
                     RenderTarget backBuffer) {
        if (MixinRunner.head(EffectDefinition.class, null, "draw", type, eye, look, width, height, cameraMatrix,
                projectionMatrix, deltaTime, partialTick, backBuffer).isCancelled()) {
            return;
        }
        tryInitGlobalManagers();
        EffekseerManager manager = Merged.GLOBAL.get(type);
        manager.startUpdate();
        try {
            manager.setViewport(width, height);
            manager.update(deltaTime);
            manager.draw();
        } finally {
            manager.endUpdate();
        }
    }

    static void shutdown() {
        if (MixinRunner.head(EffectDefinition.class, null, "shutdown").isCancelled() || SHUTDOWN.getAndSet(true)) {
            return;
        }
        tryInitGlobalManagers();
        EffectRegistry.entries().forEach(entry -> entry.getValue().lazyGet().ifPresent(EffectDefinition::close));
        Merged.GLOBAL.values().forEach(EffekseerManager::close);
        Merged.GLOBAL.clear();
        Effekseer_2.terminate();
    }

    /** The definition class with caltevel's mixin merged in. */
    final class Merged extends AaaPerDefinitionManagerCompatMixin implements EffectDefinition {
        private static final EnumMap<ParticleEmitter.Type, EffekseerManager> GLOBAL = new EnumMap<>(ParticleEmitter.Type.class);

        public Merged() {
            EnumMap<ParticleEmitter.Type, Set<ParticleEmitter>> oneShot = new EnumMap<>(ParticleEmitter.Type.class);
            EnumMap<ParticleEmitter.Type, Map<ResourceLocation, ParticleEmitter>> named = new EnumMap<>(ParticleEmitter.Type.class);
            for (ParticleEmitter.Type type : ParticleEmitter.Type.values()) {
                oneShot.put(type, new HashSet<>());
                named.put(type, new HashMap<>());
            }
            shadow("oneShotEmitters", oneShot);
            shadow("namedEmitters", named);
        }

        @Override
        public ParticleEmitter play(ParticleEmitter.Type type, ResourceLocation name) {
            ParticleEmitter emitter = new ParticleEmitter();
            if (name == null) {
                this.<Map<ParticleEmitter.Type, Set<ParticleEmitter>>>shadow("oneShotEmitters", null).get(type).add(emitter);
            } else {
                this.<Map<ParticleEmitter.Type, Map<ResourceLocation, ParticleEmitter>>>shadow("namedEmitters", null).get(type).put(name, emitter);
            }
            return emitter;
        }

        @Override
        public EffectDefinition setEffect(EffekseerEffect effect) {
            CallbackInfoReturnable<EffectDefinition> cir = MixinRunner.head(EffectDefinition.class, this, "setEffect", effect);
            if (cir.isCancelled()) {
                return cir.getReturnValue();
            }
            shadow("effect", effect);
            return this;
        }

        @Override
        public EffekseerManager getManager(ParticleEmitter.Type type) {
            CallbackInfoReturnable<EffekseerManager> cir = MixinRunner.head(EffectDefinition.class, this, "getManager", type);
            if (cir.isCancelled()) {
                return cir.getReturnValue();
            }
            tryInitGlobalManagers();
            return GLOBAL.get(type);
        }

        @Override
        public Stream<EffekseerManager> managers() {
            CallbackInfoReturnable<Stream<EffekseerManager>> cir = MixinRunner.head(EffectDefinition.class, this, "managers");
            return cir.isCancelled() ? cir.getReturnValue() : globalManagers().stream();
        }

        @Override
        public void close() {
            MixinRunner.head(EffectDefinition.class, this, "close");
            EffekseerEffect effect = shadow("effect", null);
            if (effect != null) {
                effect.close();
            }
        }

        /** Writes the merged field when {@code value} is given, then reads it. */
        @SuppressWarnings("unchecked")
        private <T> T shadow(String name, T value) {
            try {
                Field field = AaaPerDefinitionManagerCompatMixin.class.getDeclaredField(name);
                field.setAccessible(true);
                if (value != null) {
                    field.set(this, value);
                }
                return (T) field.get(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
