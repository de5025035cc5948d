/*
 * Makes each EffectDefinition own its Effekseer managers, one per ParticleEmitter.Type, but only
 * when the target exposes a global-manager model; that model is detected by reflection and cached.
 * setEffect, getManager, managers, globalManagers, tryInitGlobalManagers, draw, close and shutdown
 * are intercepted at their head, and when that model is absent each handler returns at once so the
 * target runs unchanged. Managers are created lazily and the map is cleared on failure or close,
 * so an empty map means "not initialised". The static draw walks every loaded definition through
 * PerDefinitionManagerAccess, and each one updates and draws its own emitters with its own
 * manager. A reflectively read SHUTDOWN flag stops any further manager creation.
 */
package com.caltevel.mixin.compat.aaa;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.caltevel.compat.aaa.PerDefinitionManagerAccess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import mod.chloeprime.aaaparticles.api.client.EffectDefinition;
import mod.chloeprime.aaaparticles.api.client.EffectRegistry;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerEffect;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerManager;
import mod.chloeprime.aaaparticles.api.client.effekseer.Effekseer_2;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;
import mod.chloeprime.aaaparticles.client.internal.CollisionCallbackSupport;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every injection here uses require = 0, so a target method that does not exist is skipped instead
 * of failing the whole mixin.
 */
@Pseudo
@Mixin(targets = "mod.chloeprime.aaaparticles.api.client.EffectDefinition", remap = false, priority = 1200)
public abstract class AaaPerDefinitionManagerCompatMixin implements PerDefinitionManagerAccess {
    /**
     * The definition's loaded effect; while it is null, managers() and caltevel$getLegacyManagers
     * create no managers and caltevel$drawWithLegacyManager draws nothing.
     */
    @Shadow
    private EffekseerEffect effect;

    /**
     * One-shot emitters per type; they are stopped and cleared on teardown, drawn each frame, and
     * pruned on WORLD draws.
     */
    @Shadow
    @Final
    private EnumMap<ParticleEmitter.Type, Set<ParticleEmitter>> oneShotEmitters;

    /**
     * Named emitters per type; they get the same stop, draw and prune handling as the one-shot
     * set.
     */
    @Shadow
    @Final
    private EnumMap<ParticleEmitter.Type, Map<ResourceLocation, ParticleEmitter>> namedEmitters;

    /**
     * One manager per type, owned by this definition; an empty map is the "uninitialised" state
     * that every lazy-init check tests.
     */
    @Unique
    private EnumMap<ParticleEmitter.Type, EffekseerManager> caltevel$managers;
    /**
     * Per type, a two-slot array holding the background id and the depth id last bound to that
     * manager, with -1 meaning nothing is bound; closeManagers reads it to decide what to unset.
     */
    @Unique
    private EnumMap<ParticleEmitter.Type, int[]> caltevel$backgroundIds;
    /**
     * Reused scratch list for one draw call; it is cleared in the finally block, so it is empty
     * between calls.
     */
    @Unique
    private ArrayList<ParticleEmitter> caltevel$emitterBuffer;
    /**
     * Counts WORLD draws to space out emitter pruning; ensureContainers seeds it per instance.
     */
    @Unique
    private int caltevel$cleanupTick;
    @Unique
    private boolean caltevel$cleanupSeeded;
    /**
     * Volatile so a cached result is visible across threads; concurrent first calls only repeat
     * the same reflective probe and store the same value.
     */
    @Unique
    private static volatile int caltevel$aaaManagerModel;
    /**
     * The target's static SHUTDOWN flag once found; it stays null if the field is missing or is
     * not an AtomicBoolean.
     */
    @Unique
    private static volatile AtomicBoolean caltevel$shutdownFlag;
    /**
     * Set after the first lookup attempt, so a missing SHUTDOWN field is not searched for again.
     */
    @Unique
    private static volatile boolean caltevel$shutdownResolved;

    // Cached detection result: 0 = unknown, 1 = per-definition managers, 2 = global managers
    @Unique
    private static boolean caltevel$usesBrokenGlobalManagerModel() {
        // The global model is assumed only if both globalManagers() and the ten-argument draw are
        // declared; if either is missing, NoSuchMethodException selects model 1.
        int model = caltevel$aaaManagerModel;
        if (model != 0) {
            return model == 2;
        }

        try {
            EffectDefinition.class.getDeclaredMethod("globalManagers");
            EffectDefinition.class.getDeclaredMethod(
                    "draw",
                    ParticleEmitter.Type.class,
                    Vector3f.class,
                    Vector3f.class,
                    int.class,
                    int.class,
                    float[].class,
                    float[].class,
                    float.class,
                    float.class,
                    RenderTarget.class
            );
            model = 2;
        } catch (ReflectiveOperationException ignored) {
            model = 1;
        }
        caltevel$aaaManagerModel = model;
        return model == 2;
    }

    @Unique
    private static boolean caltevel$isShutdown() {
        // Resolves the SHUTDOWN flag lazily on first use and reports false whenever it could not
        // be found.
        AtomicBoolean shutdown = caltevel$shutdownFlag;
        if (shutdown == null && !caltevel$shutdownResolved) {
            try {
                Field field = EffectDefinition.class.getDeclaredField("SHUTDOWN");
                // setAccessible lets the field be read even if it is not public.
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof AtomicBoolean flag) {
                    shutdown = flag;
                    caltevel$shutdownFlag = flag;
                }
            } catch (ReflectiveOperationException ignored) {
            }
            // Marked resolved even on failure, so later calls go straight to the null check.
            caltevel$shutdownResolved = true;
        }
        return shutdown != null && shutdown.get();
    }

    @Unique
    private void caltevel$ensureContainers() {
        // Called at the start of every method that touches the added fields, so none of those
        // fields is null afterwards.
        if (this.caltevel$managers == null) {
            this.caltevel$managers = new EnumMap<>(ParticleEmitter.Type.class);
        }
        if (this.caltevel$backgroundIds == null) {
            this.caltevel$backgroundIds = new EnumMap<>(ParticleEmitter.Type.class);
        }
        if (this.caltevel$emitterBuffer == null) {
            this.caltevel$emitterBuffer = new ArrayList<>(64);
        }
        if (!this.caltevel$cleanupSeeded) {
            // floorMod keeps the seed in 0..19 even for a negative hash: a hash of 45 gives 5 and
            // -3 gives 17, which spreads pruning of different definitions across different frames.
            this.caltevel$cleanupTick = Math.floorMod(System.identityHashCode(this), 20);
            this.caltevel$cleanupSeeded = true;
        }
    }

    @Unique
    private void caltevel$initializeManagers() {
        this.caltevel$ensureContainers();
        // Idempotent: a non-empty map means the managers already exist; a failed init clears the
        // map, so the next call starts over.
        if (!this.caltevel$managers.isEmpty()) {
            return;
        }

        // Every type gets a manager and an unbound [-1, -1] slot, but only the three types below
        // are init'ed; world gets 9000 instances and each hand gets 500.
        for (ParticleEmitter.Type type : ParticleEmitter.Type.values()) {
            this.caltevel$managers.put(type, new EffekseerManager());
            this.caltevel$backgroundIds.put(type, new int[]{-1, -1});
        }

        // requireNonNull cannot fail here because the loop just put an entry for every type.
        EffekseerManager world = Objects.requireNonNull(this.caltevel$managers.get(ParticleEmitter.Type.WORLD));
        EffekseerManager firstMain = Objects.requireNonNull(this.caltevel$managers.get(ParticleEmitter.Type.FIRST_PERSON_MAINHAND));
        EffekseerManager firstOff = Objects.requireNonNull(this.caltevel$managers.get(ParticleEmitter.Type.FIRST_PERSON_OFFHAND));

        if (!world.init(9000)) {
            // Closing on failure empties the map again, so a later call retries the whole setup
            // rather than seeing half-built managers.
            this.caltevel$closeManagers();
            throw new IllegalStateException("Failed to initialize legacy-compatible Effekseer world manager");
        }
        if (!firstMain.init(500)) {
            this.caltevel$closeManagers();
            throw new IllegalStateException("Failed to initialize legacy-compatible Effekseer main-hand manager");
        }
        if (!firstOff.init(500)) {
            this.caltevel$closeManagers();
            throw new IllegalStateException("Failed to initialize legacy-compatible Effekseer off-hand manager");
        }

        // Only the world manager gets the collision callback and two worker threads; the hand
        // managers get one worker thread each.
        world.setCollisionCallback(CollisionCallbackSupport.Impl.DEFAULT_TRACER);
        world.setupWorkerThreads(2);
        firstMain.setupWorkerThreads(1);
        firstOff.setupWorkerThreads(1);
    }

    @Unique
    private void caltevel$stopAndClearEmitters() {
        this.caltevel$ensureContainers();
        for (ParticleEmitter.Type type : ParticleEmitter.Type.values()) {
            Set<ParticleEmitter> oneShot = this.oneShotEmitters.get(type);
            if (oneShot != null) {
                // Iterates over a copy, so the loop is unaffected if stop() changes the set.
                for (ParticleEmitter emitter : new ArrayList<>(oneShot)) {
                    if (emitter != null) {
                        emitter.stop();
                    }
                }
                oneShot.clear();
            }

            Map<ResourceLocation, ParticleEmitter> named = this.namedEmitters.get(type);
            if (named != null) {
                for (ParticleEmitter emitter : new ArrayList<>(named.values())) {
                    if (emitter != null) {
                        emitter.stop();
                    }
                }
                named.clear();
            }
        }
        this.caltevel$emitterBuffer.clear();
    }

    @Unique
    private void caltevel$closeManagers() {
        this.caltevel$ensureContainers();
        // Each teardown step has its own try, so a throw while unsetting or stopping still lets
        // close() run, and one manager's failure never skips the others.
        for (var entry : this.caltevel$managers.entrySet()) {
            EffekseerManager manager = entry.getValue();
            int[] background = this.caltevel$backgroundIds.get(entry.getKey());
            try {
                if (background != null) {
                    if (background[0] != -1) {
                        manager.getImpl().UnsetBackground();
                    }
                    if (background[1] != -1) {
                        manager.getImpl().UnsetDepth();
                    }
                }
            } catch (Throwable ignored) {
            }
            try {
                manager.stopAllEffects();
            } catch (Throwable ignored) {
            }
            try {
                manager.close();
            } catch (Throwable ignored) {
            }
        }
        // Clearing both maps returns the definition to the uninitialised state that the lazy-init
        // checks test.
        this.caltevel$managers.clear();
        this.caltevel$backgroundIds.clear();
    }

    @Unique
    private static Collection<EffectDefinition> caltevel$loadedDefinitionsSnapshot() {
        // Gathers only the registry entries whose lazyGet() yields a value, into a new list, so
        // callers iterate a copy while definitions are closed or drawn.
        ArrayList<EffectDefinition> definitions = new ArrayList<>(64);
        for (var entry : EffectRegistry.entries()) {
            entry.getValue().lazyGet().ifPresent(definitions::add);
        }
        return definitions;
    }

    @Inject(
            method = "setEffect(Lmod/chloeprime/aaaparticles/api/client/effekseer/EffekseerEffect;)Lmod/chloeprime/aaaparticles/api/client/EffectDefinition;",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void caltevel$restoreLegacyManagerOnEffectLoad(EffekseerEffect replacement, CallbackInfoReturnable<EffectDefinition> cir) {
        // Replaces setEffect completely in the global model and always returns this definition.
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        // A null replacement throws here, before any existing state is touched.
        Objects.requireNonNull(replacement, "replacement");
        EffectDefinition definition = (EffectDefinition) (Object) this;
        // After shutdown the effect is only stored; no managers are torn down or created.
        if (caltevel$isShutdown()) {
            this.effect = replacement;
            cir.setReturnValue(definition);
            return;
        }

        // Re-setting the same effect is a no-op, which keeps the live emitters and managers.
        if (this.effect == replacement) {
            cir.setReturnValue(definition);
            return;
        }

        if (this.effect != null) {
            // Emitters are stopped and managers closed before the old effect is closed, then fresh
            // managers are built for the replacement.
            this.caltevel$stopAndClearEmitters();
            this.caltevel$closeManagers();
            this.effect.close();
        }

        this.effect = replacement;
        this.caltevel$initializeManagers();
        cir.setReturnValue(definition);
    }

    @Inject(
            method = "getManager(Lmod/chloeprime/aaaparticles/api/client/effekseer/ParticleEmitter$Type;)Lmod/chloeprime/aaaparticles/api/client/effekseer/EffekseerManager;",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void caltevel$getPerDefinitionManager(ParticleEmitter.Type type, CallbackInfoReturnable<EffekseerManager> cir) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        // Unlike managers() and globalManagers(), which return empty results after shutdown, this
        // path throws.
        if (caltevel$isShutdown()) {
            throw new IllegalStateException("Accessing EffectDefinition after it has been shutdown");
        }
        this.caltevel$ensureContainers();
        if (this.caltevel$managers.isEmpty()) {
            this.caltevel$initializeManagers();
        }
        // Managers are created on first access; requireNonNull fails only for a type that
        // initialisation did not register.
        cir.setReturnValue(Objects.requireNonNull(this.caltevel$managers.get(type)));
    }

    @Inject(
            method = "managers()Ljava/util/stream/Stream;",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void caltevel$returnPerDefinitionManagers(CallbackInfoReturnable<Stream<EffekseerManager>> cir) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        if (caltevel$isShutdown()) {
            cir.setReturnValue(Stream.empty());
            return;
        }
        this.caltevel$ensureContainers();
        // Managers are created only when an effect is loaded; otherwise the stream over the empty
        // map is empty.
        if (this.effect != null && this.caltevel$managers.isEmpty()) {
            this.caltevel$initializeManagers();
        }
        cir.setReturnValue(this.caltevel$managers.values().stream());
    }

    @Inject(
            method = "globalManagers()Ljava/util/Collection;",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void caltevel$returnAllPerDefinitionManagers(CallbackInfoReturnable<Collection<EffekseerManager>> cir) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        if (caltevel$isShutdown()) {
            cir.setReturnValue(Collections.emptyList());
            return;
        }
        // Concatenates the managers of every loaded definition into a read-only list; definitions
        // with no effect contribute nothing.
        ArrayList<EffekseerManager> result = new ArrayList<>();
        for (EffectDefinition definition : caltevel$loadedDefinitionsSnapshot()) {
            if (definition instanceof PerDefinitionManagerAccess access) {
                result.addAll(access.caltevel$getLegacyManagers());
            }
        }
        cir.setReturnValue(Collections.unmodifiableList(result));
    }

    @Inject(
            method = "tryInitGlobalManagers()V",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void caltevel$skipBrokenGlobalManagerInitialization(CallbackInfo ci) {
        // In the global model the managers live per definition, so the target's global
        // initialisation is cancelled outright.
        if (caltevel$usesBrokenGlobalManagerModel()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "draw(Lmod/chloeprime/aaaparticles/api/client/effekseer/ParticleEmitter$Type;Lorg/joml/Vector3f;Lorg/joml/Vector3f;II[F[FFFLcom/mojang/blaze3d/pipeline/RenderTarget;)V",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void caltevel$drawUsingPerDefinitionManagers(
            ParticleEmitter.Type type,
            Vector3f eye,
            Vector3f look,
            int width,
            int height,
            float[] cameraMatrix,
            float[] projectionMatrix,
            float deltaTime,
            float partialTick,
            RenderTarget backBuffer,
            CallbackInfo ci
    ) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        if (caltevel$isShutdown()) {
            ci.cancel();
            return;
        }
        // The cast relies on this mixin being applied to every EffectDefinition; each definition
        // draws its own emitters for the given type.
        for (EffectDefinition definition : caltevel$loadedDefinitionsSnapshot()) {
            ((PerDefinitionManagerAccess) definition).caltevel$drawWithLegacyManager(
                    type,
                    eye,
                    look,
                    width,
                    height,
                    cameraMatrix,
                    projectionMatrix,
                    deltaTime,
                    partialTick,
                    backBuffer
            );
        }
        // Cancelled so the target's global-manager draw never runs after the per-definition draws.
        ci.cancel();
    }

    @Inject(
            method = "close()V",
            at = @At(value = "HEAD", remap = false),
            require = 0,
            remap = false
    )
    private void caltevel$closePerDefinitionManagers(CallbackInfo ci) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        // Not cancellable, so the target's own close() body still runs after emitters are stopped
        // and managers closed here.
        caltevel$stopAndClearEmitters();
        caltevel$closeManagers();
    }

    @Inject(
            method = "shutdown()V",
            at = @At(value = "HEAD", remap = false),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void caltevel$shutdownWithoutCreatingGlobalManagers(CallbackInfo ci) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        AtomicBoolean shutdown = caltevel$shutdownFlag;
        if (shutdown == null) {
            // Called only for its side effect of resolving and caching the flag.
            caltevel$isShutdown();
            shutdown = caltevel$shutdownFlag;
        }
        // getAndSet lets only the first call proceed; if the flag was never found, every call runs
        // the full teardown.
        if (shutdown != null && shutdown.getAndSet(true)) {
            ci.cancel();
            return;
        }

        for (EffectDefinition definition : caltevel$loadedDefinitionsSnapshot()) {
            // Each close() goes through the close injection above, which stops emitters and closes
            // that definition's managers.
            definition.close();
        }
        // Terminated only after every definition's managers have been closed.
        Effekseer_2.terminate();
        ci.cancel();
    }

    @Override
    public Collection<EffekseerManager> caltevel$getLegacyManagers() {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return Collections.emptyList();
        }
        this.caltevel$ensureContainers();
        // No managers are created after shutdown or while no effect is loaded; the returned view
        // is read-only and may be empty.
        if (this.effect != null && this.caltevel$managers.isEmpty() && !caltevel$isShutdown()) {
            this.caltevel$initializeManagers();
        }
        return Collections.unmodifiableCollection(this.caltevel$managers.values());
    }

    @Override
    public void caltevel$drawWithLegacyManager(
            ParticleEmitter.Type type,
            Vector3f eye,
            Vector3f look,
            int width,
            int height,
            float[] cameraMatrix,
            float[] projectionMatrix,
            float deltaTime,
            float partialTick,
            RenderTarget backBuffer
    ) {
        if (!caltevel$usesBrokenGlobalManagerModel()) {
            return;
        }

        if (this.effect == null) {
            return;
        }

        this.caltevel$ensureContainers();
        if (this.caltevel$managers.isEmpty()) {
            this.caltevel$initializeManagers();
        }

        EffekseerManager manager = this.caltevel$managers.get(type);
        if (manager == null) {
            return;
        }

        Set<ParticleEmitter> oneShot = this.oneShotEmitters.get(type);
        Map<ResourceLocation, ParticleEmitter> named = this.namedEmitters.get(type);
        // The emitters are snapshotted into the buffer, so the update and callback loops iterate a
        // fixed list.
        ArrayList<ParticleEmitter> emitters = this.caltevel$emitterBuffer;
        emitters.clear();
        if (oneShot != null) {
            emitters.addAll(oneShot);
        }
        if (named != null) {
            emitters.addAll(named.values());
        }

        manager.startUpdate();
        // The finally block pairs every startUpdate with endUpdate and empties the buffer even if
        // a step throws.
        try {
            manager.setViewport(width, height);
            manager.setCameraMatrix(cameraMatrix);
            manager.setProjectionMatrix(projectionMatrix);
            manager.setCameraParameter(eye.x, eye.y, eye.z, look.x, look.y, look.z);

            // Bind cache example: with the slot at [-1, -1] and backBuffer giving 7 and 8, both
            // are set and the slot becomes [7, 8]; a next frame with the same ids only calls
            // SetDepth(8), and a null backBuffer unsets both and resets them to -1.
            int[] bound = Objects.requireNonNull(this.caltevel$backgroundIds.get(type));
            if (backBuffer == null) {
                if (bound[0] != -1) {
                    bound[0] = -1;
                    manager.getImpl().UnsetBackground();
                }
                if (bound[1] != -1) {
                    bound[1] = -1;
                    manager.getImpl().UnsetDepth();
                }
            } else {
                int textureId = backBuffer.m_83975_();
                int depthId = backBuffer.m_83980_();
                if (textureId != bound[0] || depthId != bound[1]) {
                    if (bound[0] != -1) {
                        manager.getImpl().UnsetBackground();
                    }
                    if (bound[1] != -1) {
                        manager.getImpl().UnsetDepth();
                    }
                    bound[0] = textureId;
                    bound[1] = depthId;
                    manager.getImpl().SetBackground(textureId, false);
                    manager.getImpl().SetDepth(depthId, false);
                } else {
                    manager.getImpl().SetDepth(depthId, false);
                }
            }

            manager.getImpl().SetLayerParameter(1, look.x, look.y, look.z, 0);
            // Emitter progress advances before manager.update, and pre-draw callbacks run after
            // the update but before draw.
            for (ParticleEmitter emitter : emitters) {
                if (emitter != null) {
                    emitter.internalUpdateProgress(deltaTime);
                }
            }
            manager.update(deltaTime);
            for (ParticleEmitter emitter : emitters) {
                if (emitter != null) {
                    emitter.runPreDrawCallbacks(partialTick);
                }
            }
            manager.draw();
        } finally {
            manager.endUpdate();
            emitters.clear();
        }

        // Pruning runs only on WORLD draws, on every twentieth call: a counter seeded at 5 first
        // prunes on the fifteenth WORLD draw, when it reaches 20.
        if (type != ParticleEmitter.Type.WORLD) {
            return;
        }
        this.caltevel$cleanupTick++;
        if (this.caltevel$cleanupTick % 20 != 0) {
            return;
        }
        if (oneShot != null) {
            oneShot.removeIf(emitter -> emitter == null || !emitter.exists());
        }
        if (named != null) {
            // removeIf on the values view removes the whole map entry for each emitter that is
            // null or no longer exists.
            named.values().removeIf(emitter -> emitter == null || !emitter.exists());
        }
    }
}
