/*
 * Turns the death of a living entity into a client-side effect. spawn captures the entity's model
 * parts into at most eight groups, launches each group as a tumbling piece with simple physics,
 * hides the entity's normal render while the burst lives, and leaves blood particles and flat
 * puddle quads where pieces land. spawn builds a GoreBurst from the ModelBinding made by
 * captureModel and bindModel, onClientTick advances every burst and puddle and drops expired ones,
 * and onRenderLevel draws them after entities. All state sits in static lists tied to one
 * ClientLevel, and syncLevel, clear and a level unload empty them. Geometry is read from ModelPart
 * fields found by reflection, and while a piece is drawn the live parts' pose fields are swapped
 * for the captured values and then put back.
 */
package com.caltevel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.caltevel.registry.ModParticles;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "caltevel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GoreClientManager {
    /**
     * Puddle quads always use this texture. Pieces use it only through FALLBACK_GORE_TEXTURE, when
     * the victim's own renderer texture could not be bound.
     */
    private static final ResourceLocation BLOOD_TEXTURE = new ResourceLocation("caltevel", "textures/particle/blood.png");
    /**
     * Paired with the fallback humanoid model; renderPart tints fallback pieces with green 0.10
     * and blue 0.08.
     */
    private static final ResourceLocation FALLBACK_GORE_TEXTURE = BLOOD_TEXTURE;
    /**
     * spawn removes bursts from the front of BURSTS, the oldest, until fewer than 24 remain,
     * before it adds a new one.
     */
    private static final int MAX_BURSTS = 24;
    /**
     * addPuddle drops puddles from the front of PUDDLES, the oldest, until fewer than 64 remain.
     */
    private static final int MAX_PUDDLES = 64;
    /**
     * Ages are counted in client ticks. A burst is removed on the tick its age reaches 140. From
     * age 110 its alpha is (140 - age - partialTick) / 30, so at age 125 with no partial tick it
     * is 0.5.
     */
    private static final int BURST_LIFETIME = 140;
    private static final int BURST_FADE_START = 110;
    /**
     * Puddles live 360 ticks and fade over the last 60 from age 300; at age 330 their alpha is
     * 0.82 times 0.5, or 0.41.
     */
    private static final int PUDDLE_LIFETIME = 360;
    private static final int PUDDLE_FADE_START = 300;
    /**
     * The first third, 48 of the 144, get higher speeds and more upward lift in spawnInitialBlood.
     */
    private static final int INITIAL_BLOOD_PARTICLES = 144;
    /**
     * Each collision emits 20 particles, but only a piece's first two collisions do so, whatever
     * face they hit.
     */
    private static final int IMPACT_BLOOD_PARTICLES = 20;
    private static final int MAX_BLOOD_IMPACTS_PER_PIECE = 2;
    /**
     * Counted per burst in puddlesCreated, and covers both primary and satellite puddles from all
     * its pieces.
     */
    private static final int MAX_PUDDLES_PER_BURST = 8;
    /**
     * Capture limits. More than 256 distinct parts, or recursion past depth 32, marks the capture
     * truncated, and bindModel then rejects the model. 64 caps how many root candidates reflection
     * gathers. MAX_MODEL_DEPTH also bounds every other recursive walk and the number of split
     * rounds in bindModel.
     */
    private static final int MAX_MODEL_PARTS = 256;
    private static final int MAX_MODEL_ROOTS = 64;
    private static final int MAX_MODEL_DEPTH = 32;
    /**
     * Upper bound on pieces per burst: bindModel stops splitting at 8 slices, and groupSlices
     * merges anything above 8 into 8 groups.
     */
    private static final int MAX_GORE_PIECES = 8;
    /**
     * Puddles recheck their ground only on ticks whose age is a multiple of 3, because each check
     * casts one ray of its own plus five through puddleHasSupport.
     */
    private static final int PUDDLE_SUPPORT_CHECK_INTERVAL = 3;
    /**
     * Smallest puddle edge length, in blocks, that fitPuddleToSurface will try and addPuddle will
     * keep.
     */
    private static final float MIN_PUDDLE_SIZE = 0.22F;
    /**
     * Largest height gap allowed between a probed ground top and the surface a puddle was placed
     * on. It applies both at placement and at the periodic recheck.
     */
    private static final double PUDDLE_SURFACE_TOLERANCE = 0.055D;
    /**
     * Squared so it can be compared with distanceSquared without a square root. Bursts and puddles
     * more than 64 blocks from the camera are not drawn, and spawns more than 96 blocks from
     * minecraft.f_91074_ are ignored.
     */
    private static final double MAX_RENDER_DISTANCE_SQ = 64.0D * 64.0D;
    private static final double MAX_SPAWN_DISTANCE_SQ = 96.0D * 96.0D;
    /**
     * Looked up once when the class initialises; readCubes and readChildren then read these fields
     * on every ModelPart they visit.
     */
    private static final Field MODEL_PART_CUBES_FIELD = findModelPartField("f_104212_", List.class);
    private static final Field MODEL_PART_CHILDREN_FIELD = findModelPartField("f_104213_", Map.class);
    /**
     * Both lists are kept oldest first, because new entries are appended and the caps evict index
     * 0. Every entry belongs to activeLevel.
     */
    private static final List<GoreBurst> BURSTS = new ArrayList<>();
    private static final List<BloodPuddle> PUDDLES = new ArrayList<>();
    /**
     * The level the lists belong to, compared by reference; any other level object makes syncLevel
     * empty them.
     */
    private static ClientLevel activeLevel;
    /**
     * Built lazily by getFallbackModel and dropped whenever the level changes or clear runs, so
     * the next fallback capture rebuilds it.
     */
    private static HumanoidModel<LivingEntity> fallbackModel;

    private GoreClientManager() {
    }

    /**
     * Starts one burst for victimId from a base position, the body's width and height, its yaw and
     * motion, and a seed that makes the burst's random choices repeatable. A missing level or any
     * non-finite position or motion aborts silently, while width, height and yaw are repaired
     * instead. An existing burst for the same id is replaced, so a second call restarts the
     * effect.
     */
    public static void spawn(
            int victimId,
            double centerX,
            double baseY,
            double centerZ,
            float width,
            float height,
            float yaw,
            double velocityX,
            double velocityY,
            double velocityZ,
            long seed
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null || !Double.isFinite(centerX) || !Double.isFinite(baseY)
                || !Double.isFinite(centerZ) || !Double.isFinite(velocityX)
                || !Double.isFinite(velocityY) || !Double.isFinite(velocityZ)) {
            return;
        }

        // Runs before anything is added, so a burst from an earlier level object cannot survive
        // into the new one.
        syncLevel(level);
        // With no minecraft.f_91074_ the distance cut is skipped and the burst always spawns. With
        // it set, a victim 100 blocks away gives 10000, which is above 9216, and is dropped.
        if (minecraft.f_91074_ != null) {
            double dx = minecraft.f_91074_.m_20185_() - centerX;
            double dy = minecraft.f_91074_.m_20186_() - baseY;
            double dz = minecraft.f_91074_.m_20189_() - centerZ;
            if (dx * dx + dy * dy + dz * dz > MAX_SPAWN_DISTANCE_SQ) {
                return;
            }
        }

        // Out-of-range sizes are clamped and invalid ones replaced: width 12 becomes 8, width 0 or
        // NaN becomes 0.6, and height 0.1 becomes 0.4. The finite-positive test comes first
        // because clamp passes NaN straight through.
        float safeWidth = finitePositive(width) ? clamp(width, 0.2F, 8.0F) : 0.6F;
        float safeHeight = finitePositive(height) ? clamp(height, 0.4F, 8.0F) : 1.8F;
        float safeYaw = Float.isFinite(yaw) ? yaw : 0.0F;

        // Walks backwards so removals do not shift indices not yet visited; after this loop, at
        // most one burst per victim id exists.
        for (int i = BURSTS.size() - 1; i >= 0; i--) {
            if (BURSTS.get(i).victimId == victimId) {
                BURSTS.remove(i);
            }
        }

        while (BURSTS.size() >= MAX_BURSTS) {
            BURSTS.remove(0);
        }

        // The entity looked up by id may be null or not living. In that case captureModel goes
        // straight to the fallback humanoid model.
        ModelBinding binding = captureModel(level.m_6815_(victimId));
        // Motion is clamped here to plus or minus 2 per axis, and GoreBurst then adds 35 percent
        // of it to each piece's launch velocity.
        GoreBurst burst = new GoreBurst(
                victimId,
                centerX,
                baseY,
                centerZ,
                safeWidth,
                safeHeight,
                safeYaw,
                new Vec3(clamp(velocityX, -2.0D, 2.0D), clamp(velocityY, -2.0D, 2.0D), clamp(velocityZ, -2.0D, 2.0D)),
                seed,
                binding
        );
        BURSTS.add(burst);
        // The seed is mixed with a constant so the particle stream differs from the piece stream
        // built from the same seed; only the sideways jitter still draws from the piece stream.
        spawnInitialBlood(level, burst, seed ^ 0x6A09E667F3BCC909L);
    }

    /**
     * Reads the id, position, size, yaw and motion from the victim and forwards them in the order
     * of the full overload's parameters. A null victim does nothing.
     */
    public static void spawn(LivingEntity victim, long seed) {
        if (victim == null) {
            return;
        }
        Vec3 velocity = victim.m_20184_();
        spawn(
                victim.m_19879_(),
                victim.m_20185_(),
                victim.m_20186_(),
                victim.m_20189_(),
                victim.m_20205_(),
                victim.m_20206_(),
                victim.m_146908_(),
                velocity.f_82479_,
                velocity.f_82480_,
                velocity.f_82481_,
                seed
        );
    }

    /**
     * Resets all state, including activeLevel, so the next syncLevel call adopts whatever level it
     * is given.
     */
    public static void clear() {
        BURSTS.clear();
        PUDDLES.clear();
        activeLevel = null;
        fallbackModel = null;
    }

    /**
     * Advances everything once per client tick, in the END phase only. A missing level clears all
     * state. Otherwise bursts tick first, and any puddles their pieces create this tick are
     * appended to PUDDLES, so they already age in the loop that follows.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            clear();
            return;
        }
        syncLevel(level);

        // Both loops run backwards, so an entry removed after a false tick result leaves the
        // remaining indices intact.
        for (int i = BURSTS.size() - 1; i >= 0; i--) {
            if (!BURSTS.get(i).tick(level)) {
                BURSTS.remove(i);
            }
        }
        for (int i = PUDDLES.size() - 1; i >= 0; i--) {
            if (!PUDDLES.get(i).tick(level)) {
                PUDDLES.remove(i);
            }
        }
    }

    /**
     * Cancels the normal render of any living entity whose id has a live burst. The body therefore
     * stays hidden for the burst's 140 ticks while its pieces fly. A linear scan is used over the
     * at most 24 bursts.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        int entityId = event.getEntity().m_19879_();
        for (GoreBurst burst : BURSTS) {
            if (burst.victimId == entityId) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Draws bursts and puddles once per frame at the AFTER_ENTITIES stage, relative to the camera.
     * Each texture's render type is gathered in gorePartTypes and ended once, after every burst
     * and puddle has written into the buffers.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        if (BURSTS.isEmpty() && PUDDLES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // A level other than activeLevel has not yet been adopted by a tick or a spawn, so the
        // stored bursts belong to the old level and are not drawn.
        if (level == null || level != activeLevel) {
            return;
        }

        // Every translation below subtracts this position, so all geometry is built relative to
        // the camera.
        Vec3 cameraPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        // A set, so several bursts that share one texture end their buffer only once.
        Set<RenderType> gorePartTypes = new HashSet<>();
        // Clamped because lerp would otherwise extrapolate past the previous or current tick
        // values.
        float partialTick = clamp(event.getPartialTick(), 0.0F, 1.0F);

        for (GoreBurst burst : BURSTS) {
            // Culling uses the burst's fixed centre from spawn time, not its pieces. A piece that
            // has flown far off is still drawn while that centre is within 64 blocks.
            if (distanceSquared(burst.centerX, burst.centerY, burst.centerZ, cameraPos) <= MAX_RENDER_DISTANCE_SQ) {
                burst.render(level, poseStack, bufferSource, gorePartTypes, cameraPos, partialTick);
            }
        }

        if (!PUDDLES.isEmpty()) {
            // All puddles share the blood render type and one vertex consumer, fetched before the
            // loop.
            RenderType puddleType = RenderType.m_110473_(BLOOD_TEXTURE);
            VertexConsumer vertexConsumer = bufferSource.m_6299_(puddleType);
            boolean renderedPuddles = false;
            for (BloodPuddle puddle : PUDDLES) {
                if (distanceSquared(puddle.x, puddle.y, puddle.z, cameraPos) <= MAX_RENDER_DISTANCE_SQ) {
                    puddle.render(level, poseStack, vertexConsumer, cameraPos);
                    renderedPuddles = true;
                }
            }
            // The puddle type is only queued for ending when at least one puddle wrote vertices.
            if (renderedPuddles) {
                gorePartTypes.add(puddleType);
            }
        }

        // m_109912_ is called once per collected type after all geometry is written. A burst whose
        // alpha reached 0 returns before adding its type, so it queues nothing empty.
        for (RenderType renderType : gorePartTypes) {
            bufferSource.m_109912_(renderType);
        }
    }

    /**
     * Only the unload of the level the lists belong to clears them; unloads of other levels are
     * ignored.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() == activeLevel) {
            clear();
        }
    }

    /**
     * Compares by reference. Any new level object discards all bursts, all puddles and the cached
     * fallback model.
     */
    private static void syncLevel(ClientLevel level) {
        if (activeLevel != level) {
            BURSTS.clear();
            PUDDLES.clear();
            fallbackModel = null;
            activeLevel = level;
        }
    }

    /**
     * Builds a ModelBinding for the entity. It first tries the renderer's model and texture, when
     * the entity is living and its renderer is a LivingEntityRenderer. It then tries the cached
     * fallback humanoid model with the blood texture. Any runtime exception or linkage error on
     * the first route falls through to the second. If both fail, the binding has no model and no
     * groups, so the burst gets zero pieces and shows only blood.
     */
    private static ModelBinding captureModel(Entity entity) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (entity instanceof LivingEntity) {
            try {
                EntityRenderer<? super Entity> renderer = minecraft.m_91290_().m_114382_(entity);
                ResourceLocation texture = renderer.m_5478_(entity);
                // The renderer's model is read as it stands at this moment, so capturePart
                // snapshots whatever pose its parts last held.
                if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer) {
                    EntityModel<?> model = livingRenderer.m_7200_();
                    if (model != null && texture != null) {
                        ModelBinding binding = bindModel(model, texture, false);
                        if (binding != null) {
                            return binding;
                        }
                    }
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
        }

        ModelBinding fallback = bindModel(getFallbackModel(), FALLBACK_GORE_TEXTURE, true);
        if (fallback != null) {
            return fallback;
        }
        return new ModelBinding(null, FALLBACK_GORE_TEXTURE, true, Collections.emptyList());
    }

    /**
     * A failed build leaves the field null, and the next call tries again.
     */
    private static HumanoidModel<LivingEntity> getFallbackModel() {
        if (fallbackModel == null) {
            try {
                fallbackModel = new HumanoidModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ModelLayers.f_171162_));
            } catch (RuntimeException ignored) {
            }
        }
        return fallbackModel;
    }

    /**
     * Turns a model into piece groups in three steps. First it snapshots every root subtree and
     * keeps those with visible geometry. Then it repeatedly splits the heaviest splittable slice
     * until there are 8 slices or no split remains. Finally it merges the slices into groups. It
     * returns null when either reflected field is missing, no root is found, capture was
     * truncated, or nothing visible remains.
     */
    private static ModelBinding bindModel(EntityModel<?> model, ResourceLocation texture, boolean fallback) {
        if (model == null || texture == null || MODEL_PART_CUBES_FIELD == null || MODEL_PART_CHILDREN_FIELD == null) {
            return null;
        }

        List<ModelPart> roots = findModelRoots(model);
        if (roots.isEmpty()) {
            return null;
        }

        CaptureContext context = new CaptureContext();
        List<PartSlice> slices = new ArrayList<>();
        for (ModelPart root : roots) {
            PartSnapshot snapshot = capturePart(root, context, 0);
            if (snapshot != null && snapshot.visibleGeometryWeight() > 0.0D) {
                slices.add(new PartSlice(snapshot, Collections.emptyList(), false));
            }
        }

        // A truncated capture rejects the whole model rather than keep a partial body, and
        // captureModel then falls back to the humanoid model.
        if (context.truncated || slices.isEmpty()) {
            return null;
        }

        // Each round replaces one slice with two or more, so the count rises every round, and
        // guard stops the loop after 32 rounds in any case. For a root with six visible children,
        // the first round alone turns one slice into six.
        int guard = 0;
        while (slices.size() < MAX_GORE_PIECES && guard++ < MAX_MODEL_DEPTH) {
            int splitIndex = -1;
            double bestWeight = -1.0D;
            List<PartSlice> replacements = Collections.emptyList();
            for (int i = 0; i < slices.size(); i++) {
                PartSlice slice = slices.get(i);
                List<PartSlice> pieces = slice.splitForPieces();
                // Strict greater-than keeps the earliest slice when weights tie.
                if (pieces.size() >= 2 && slice.weight > bestWeight) {
                    splitIndex = i;
                    bestWeight = slice.weight;
                    replacements = pieces;
                }
            }
            if (splitIndex < 0) {
                break;
            }
            slices.remove(splitIndex);
            // The pieces take the split slice's place in the list, so slices keep their order from
            // the root scan.
            slices.addAll(splitIndex, replacements);
        }

        List<PartGroup> groups = groupSlices(slices);
        if (groups.isEmpty()) {
            return null;
        }
        return new ModelBinding(model, texture, fallback, groups);
    }

    /**
     * Finds the top-level parts of a model. A HierarchicalModel gives its single root directly.
     * Otherwise every instance field of the model's class chain is read by reflection, up to the
     * first class that is not an EntityModel. This collects ModelPart values and the ModelParts
     * inside arrays, iterables and map values. Parts that turn out to be descendants of another
     * collected part are then dropped, so each subtree is captured once.
     */
    private static List<ModelPart> findModelRoots(EntityModel<?> model) {
        List<ModelPart> roots = new ArrayList<>();
        Set<ModelPart> seen = identitySet();
        if (model instanceof HierarchicalModel<?> hierarchicalModel) {
            try {
                ModelPart root = hierarchicalModel.m_142109_();
                if (root != null) {
                    roots.add(root);
                    return roots;
                }
            } catch (RuntimeException | LinkageError ignored) {
            }
        }

        Class<?> type = model.getClass();
        while (type != null && EntityModel.class.isAssignableFrom(type) && roots.size() < MAX_MODEL_ROOTS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    collectModelParts(field.get(model), roots, seen);
                } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                }
                if (roots.size() >= MAX_MODEL_ROOTS) {
                    break;
                }
            }
            type = type.getSuperclass();
        }

        // With zero or one candidate there is nothing to prune.
        if (roots.size() < 2) {
            return roots;
        }

        Set<ModelPart> children = identitySet();
        for (ModelPart root : roots) {
            collectDescendants(root, children, identitySet(), 0);
        }
        List<ModelPart> actualRoots = new ArrayList<>();
        for (ModelPart root : roots) {
            if (!children.contains(root)) {
                actualRoots.add(root);
            }
        }
        // If every candidate is a descendant of another, as a cycle through children would make
        // it, the unpruned list is kept rather than returning nothing.
        return actualRoots.isEmpty() ? roots : actualRoots;
    }

    /**
     * Adds value to roots if it is a ModelPart, or adds the ModelParts directly inside an array,
     * iterable or map value. Parts already seen by reference are skipped. Containers nested inside
     * containers are not entered, because only elements that are themselves ModelParts recurse.
     */
    private static void collectModelParts(Object value, List<ModelPart> roots, Set<ModelPart> seen) {
        if (value == null || roots.size() >= MAX_MODEL_ROOTS) {
            return;
        }
        if (value instanceof ModelPart part) {
            if (seen.add(part)) {
                roots.add(part);
            }
            return;
        }
        if (value.getClass().isArray()) {
            // Reads only as many elements as there are free root slots; with 60 roots already
            // held, an array of 100 is read for 4 elements.
            int length = Math.min(Array.getLength(value), MAX_MODEL_ROOTS - roots.size());
            for (int i = 0; i < length; i++) {
                Object item = Array.get(value, i);
                if (item instanceof ModelPart) {
                    collectModelParts(item, roots, seen);
                }
            }
            return;
        }
        if (value instanceof Iterable<?> iterable) {
            int count = 0;
            for (Object item : iterable) {
                if (item instanceof ModelPart) {
                    collectModelParts(item, roots, seen);
                }
                // The count limits the elements read to 64, whether they are parts or not, which
                // bounds the work on a large collection that holds few parts.
                if (++count >= MAX_MODEL_ROOTS || roots.size() >= MAX_MODEL_ROOTS) {
                    return;
                }
            }
            return;
        }
        if (value instanceof Map<?, ?> map) {
            int count = 0;
            for (Object item : map.values()) {
                if (item instanceof ModelPart) {
                    collectModelParts(item, roots, seen);
                }
                if (++count >= MAX_MODEL_ROOTS || roots.size() >= MAX_MODEL_ROOTS) {
                    return;
                }
            }
        }
    }

    /**
     * Adds every part reachable through children to descendants, up to depth 32. active holds the
     * parts already entered in this walk, so a cycle, or a part shared by two parents, is expanded
     * only once.
     */
    private static void collectDescendants(ModelPart node, Set<ModelPart> descendants, Set<ModelPart> active, int depth) {
        if (node == null || depth >= MAX_MODEL_DEPTH || !active.add(node)) {
            return;
        }
        for (ModelPart child : readChildren(node)) {
            descendants.add(child);
            collectDescendants(child, descendants, active, depth + 1);
        }
    }

    /**
     * Snapshots part and its subtree, memoised in context.parts by reference. A part reached a
     * second time returns its existing snapshot, so a part shared by two parents becomes one node
     * under both. The exception is a part still on the current recursion path: that cycle yields
     * null, and the edge is dropped. Going past depth 32 or reaching the 256-part limit sets
     * truncated.
     */
    private static PartSnapshot capturePart(ModelPart part, CaptureContext context, int depth) {
        if (part == null) {
            return null;
        }
        if (depth > MAX_MODEL_DEPTH) {
            context.truncated = true;
            return null;
        }
        PartSnapshot existing = context.parts.get(part);
        if (existing != null) {
            return context.active.contains(part) ? null : existing;
        }
        if (context.parts.size() >= MAX_MODEL_PARTS) {
            context.truncated = true;
            return null;
        }

        // The snapshot is registered before its children are read, which is what lets the check
        // above detect a cycle back to this part.
        PartSnapshot snapshot = new PartSnapshot(part, readCubes(part));
        context.parts.put(part, snapshot);
        context.active.add(part);
        try {
            for (ModelPart child : readChildren(part)) {
                PartSnapshot childSnapshot = capturePart(child, context, depth + 1);
                // Also skips a snapshot that would be its own child.
                if (childSnapshot != null && childSnapshot != snapshot) {
                    snapshot.children.add(childSnapshot);
                }
            }
        } finally {
            context.active.remove(part);
        }
        return snapshot;
    }

    /**
     * Copies the ModelPart.Cube entries from the reflected cubes field and ignores anything of
     * another type. A non-list value or a read failure yields an empty list, so the part is
     * captured with no geometry of its own.
     */
    @SuppressWarnings("unchecked")
    private static List<ModelPart.Cube> readCubes(ModelPart part) {
        try {
            Object value = MODEL_PART_CUBES_FIELD.get(part);
            if (!(value instanceof List<?>)) {
                return Collections.emptyList();
            }
            List<ModelPart.Cube> cubes = new ArrayList<>();
            for (Object cube : (List<Object>) value) {
                if (cube instanceof ModelPart.Cube) {
                    cubes.add((ModelPart.Cube) cube);
                }
            }
            return cubes;
        } catch (IllegalAccessException | RuntimeException ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the values of the reflected children map in its iteration order, each ModelPart once
     * by reference. A non-map value or a read failure yields no children.
     */
    @SuppressWarnings("unchecked")
    private static List<ModelPart> readChildren(ModelPart part) {
        try {
            Object value = MODEL_PART_CHILDREN_FIELD.get(part);
            if (!(value instanceof Map<?, ?>)) {
                return Collections.emptyList();
            }
            List<ModelPart> children = new ArrayList<>();
            Set<ModelPart> seen = identitySet();
            for (Object child : ((Map<Object, Object>) value).values()) {
                if (child instanceof ModelPart && seen.add((ModelPart) child)) {
                    children.add((ModelPart) child);
                }
            }
            return children;
        } catch (IllegalAccessException | RuntimeException ignored) {
            return Collections.emptyList();
        }
    }

    /**
     * The first lookup tries the given field name. If that fails, the first declared ModelPart
     * field of a matching type is used instead. Each null result disables binding in bindModel
     * for every model, the fallback included, so bursts then spawn blood and no pieces.
     */
    private static Field findModelPartField(String expectedName, Class<?> expectedType) {
        try {
            Field field = ModelPart.class.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }

        // The scan returns the first declared field whose type is assignable to the expected type.
        // If making that field accessible throws, null is returned without trying further fields.
        for (Field field : ModelPart.class.getDeclaredFields()) {
            if (expectedType.isAssignableFrom(field.getType())) {
                try {
                    field.setAccessible(true);
                    return field;
                } catch (RuntimeException ignored) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * ModelParts and snapshots are tracked by reference here, never by equals.
     */
    private static <T> Set<T> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    /**
     * Sprays 144 particles from random points inside the body. Horizontally they start within 41
     * percent of the width either side of the centre, and vertically between 18 and 86 percent of
     * the height above the base. For a width of 0.6 the horizontal offset reaches 0.246.
     */
    private static void spawnInitialBlood(ClientLevel level, GoreBurst burst, long seed) {
        Random random = new Random(seed);
        try {
            ParticleOptions blood = ModParticles.BLOOD.get();
            for (int i = 0; i < INITIAL_BLOOD_PARTICLES; i++) {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                // The first 48 particles move at 0.20 to 0.54 horizontally with 0.18 to 0.56
                // upward motion. The rest move at 0.055 to 0.285 with 0.07 to 0.37 upward.
                boolean atomized = i < INITIAL_BLOOD_PARTICLES / 3;
                double speed = atomized ? 0.20D + random.nextDouble() * 0.34D : 0.055D + random.nextDouble() * 0.23D;
                level.m_7106_(
                        blood,
                        burst.centerX + (random.nextDouble() - 0.5D) * burst.width * 0.82D,
                        burst.baseY + burst.height * (0.18D + random.nextDouble() * 0.68D),
                        burst.centerZ + (random.nextDouble() - 0.5D) * burst.width * 0.82D,
                        Math.cos(angle) * speed + burst.random.nextGaussian() * 0.018D,
                        (atomized ? 0.18D : 0.07D) + random.nextDouble() * (atomized ? 0.38D : 0.30D),
                        Math.sin(angle) * speed + burst.random.nextGaussian() * 0.018D
                );
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Keep the already-spawned gore pieces alive if particle registration is unavailable.
        }
    }

    /**
     * Emits 20 particles at a collision point, pushed away from the struck face. Particles start
     * 0.035 off the face along its normal, so they begin outside the block.
     */
    private static void spawnImpactBlood(ClientLevel level, Vec3 hit, Direction face, Vec3 velocity, Random random) {
        try {
            ParticleOptions blood = ModParticles.BLOOD.get();
            double normalX = face.m_122429_();
            double normalY = face.m_122430_();
            double normalZ = face.m_122431_();
            // The piece's speed, clamped to 0.1 to 0.75, raises the outward push. At speed 0.5 the
            // push ranges from 0.035 to 0.23, plus Gaussian spread on every axis.
            double speed = clamp(Math.sqrt(velocity.f_82479_ * velocity.f_82479_ + velocity.f_82480_ * velocity.f_82480_
                    + velocity.f_82481_ * velocity.f_82481_), 0.1D, 0.75D);
            for (int i = 0; i < IMPACT_BLOOD_PARTICLES; i++) {
                double outward = 0.035D + random.nextDouble() * (0.12D + speed * 0.15D);
                double spread = 0.035D + random.nextDouble() * 0.11D;
                double deltaX = normalX * outward + random.nextGaussian() * spread;
                double deltaY = normalY * outward + random.nextGaussian() * spread;
                double deltaZ = normalZ * outward + random.nextGaussian() * spread;
                // Floor hits get an extra 0.035 to 0.155 upward on top of the push along the
                // normal.
                if (face == Direction.UP) {
                    deltaY += 0.035D + random.nextDouble() * 0.12D;
                }
                level.m_7106_(
                        blood,
                        hit.f_82479_ + normalX * 0.035D,
                        hit.f_82480_ + normalY * 0.035D,
                        hit.f_82481_ + normalZ * 0.035D,
                        deltaX,
                        deltaY,
                        deltaZ
                );
            }
        } catch (RuntimeException | LinkageError ignored) {
            // Impact particles are cosmetic; failures are ignored.
        }
    }

    /**
     * Places one puddle near (x, y, z) and reports success, which the caller counts toward its
     * per-burst limit. It finds a top face between 0.45 above and 1.5 below y, then picks a random
     * rotation in degrees and a target size of 0.48 to 1.2 times scale, clamped to 0.28 to 1.75.
     * The size then shrinks until the whole puddle rests on that surface.
     */
    private static boolean addPuddle(ClientLevel level, double x, double y, double z, float scale, Random random) {
        GroundSurface surface = findGroundSurface(level, x, y, z, 0.45D, 1.5D);
        if (surface == null) {
            return false;
        }

        float rotation = random.nextFloat() * 360.0F;
        // With scale 1 and a random value of 0.5 the target is 0.84; with scale 3 and the same
        // draw it would be 2.52 and is clamped to 1.75.
        float targetSize = clamp((0.48F + random.nextFloat() * 0.72F) * scale, 0.28F, 1.75F);
        float size = fitPuddleToSurface(level, x, surface.y, z, targetSize, rotation);
        if (size < MIN_PUDDLE_SIZE) {
            return false;
        }
        // Eviction happens only once the puddle is known to fit, so a rejected placement never
        // removes an old puddle.
        while (PUDDLES.size() >= MAX_PUDDLES) {
            PUDDLES.remove(0);
        }
        // The stored y sits 0.006 above the surface, and BloodPuddle.tick subtracts the same
        // offset to recover it.
        PUDDLES.add(new BloodPuddle(x, surface.y + 0.006D, z, size, rotation));
        return true;
    }

    /**
     * Casts a ray straight down, from upProbe above y to downProbe below, against block collision
     * shapes and ignoring fluids. It returns the hit's y only when the ray lands on an UP face.
     * Without minecraft.f_91074_, which the clip context needs, every probe fails, so no puddles
     * are placed or kept and resting pieces fall again.
     */
    private static GroundSurface findGroundSurface(
            ClientLevel level,
            double x,
            double y,
            double z,
            double upProbe,
            double downProbe
    ) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (level == null || minecraft.f_91074_ == null) {
            return null;
        }

        BlockHitResult hit = level.m_45547_(new ClipContext(
                new Vec3(x, y + upProbe, z),
                new Vec3(x, y - downProbe, z),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                minecraft.f_91074_
        ));
        if (hit == null || hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82434_() != Direction.UP) {
            return null;
        }

        Vec3 surface = hit.m_82450_();
        return Double.isFinite(surface.f_82480_) ? new GroundSurface(surface.f_82480_) : null;
    }

    /**
     * Returns the first size in the shrinking sequence at which puddleHasSupport holds, or 0 when
     * none does.
     */
    private static float fitPuddleToSurface(
            ClientLevel level,
            double centerX,
            double surfaceY,
            double centerZ,
            float desiredSize,
            float rotation
    ) {
        float size = desiredSize;
        // The size shrinks by 0.72 each try, for at most six tries. For example, 1.0 goes to 0.72,
        // 0.52, 0.37 and 0.27, and stops below 0.22.
        for (int i = 0; i < 6 && size >= MIN_PUDDLE_SIZE; i++) {
            if (puddleHasSupport(level, centerX, surfaceY, centerZ, size, rotation)) {
                return size;
            }
            size *= 0.72F;
        }
        return 0.0F;
    }

    /**
     * Requires ground within tolerance under the centre and under each of the four corners of the
     * square, rotated by rotationDegrees. For size 1 at 0 degrees the corners sit 0.5 along each
     * axis. At 45 degrees the corner (0.5, 0.5) rotates to (0, 0.707), so the square reaches
     * further along the axes.
     */
    private static boolean puddleHasSupport(
            ClientLevel level,
            double centerX,
            double surfaceY,
            double centerZ,
            float size,
            float rotationDegrees
    ) {
        if (!isSameSurface(level, centerX, surfaceY, centerZ)) {
            return false;
        }

        double half = size * 0.5D;
        double radians = Math.toRadians(rotationDegrees);
        double cosine = Math.cos(radians);
        double sine = Math.sin(radians);
        for (int sx = -1; sx <= 1; sx += 2) {
            for (int sz = -1; sz <= 1; sz += 2) {
                double localX = sx * half;
                double localZ = sz * half;
                double rotatedX = centerX + localX * cosine - localZ * sine;
                double rotatedZ = centerZ + localX * sine + localZ * cosine;
                if (!isSameSurface(level, rotatedX, surfaceY, rotatedZ)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Probes from 0.09 above surfaceY to 0.18 below and accepts only a top face within 0.055 of
     * surfaceY. An edge over a drop of half a block finds nothing in range and fails, and ground
     * 0.08 lower is found but exceeds the tolerance.
     */
    private static boolean isSameSurface(ClientLevel level, double x, double surfaceY, double z) {
        GroundSurface surface = findGroundSurface(
                level,
                x,
                surfaceY,
                z,
                0.09D,
                0.18D
        );
        return surface != null && Math.abs(surface.y - surfaceY) <= PUDDLE_SURFACE_TOLERANCE;
    }

    /**
     * Draws one piece. The position and three angles are interpolated between the previous and
     * current tick, and the pose is moved relative to the camera. It is then rotated by yaw, pitch
     * and roll in that order and scaled with X and Y negated. Last, it is offset by the negated
     * centre of the group's bounds, so that centre lands on the piece position and the piece turns
     * about it. Light is sampled at the interpolated position.
     */
    private static void renderPart(
            ModelBinding binding,
            Piece piece,
            ClientLevel level,
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            Vec3 cameraPos,
            float partialTick,
            float alpha,
            float modelScale
    ) {
        // A binding without a model, or a group whose bounds never received a finite point, draws
        // nothing.
        if (binding.modelOwner == null || piece.group == null || !piece.group.bounds.valid) {
            return;
        }

        double x = lerp(piece.previousPosition.f_82479_, piece.position.f_82479_, partialTick);
        double y = lerp(piece.previousPosition.f_82480_, piece.position.f_82480_, partialTick);
        double z = lerp(piece.previousPosition.f_82481_, piece.position.f_82481_, partialTick);
        float yaw = lerp(piece.previousYaw, piece.yaw, partialTick);
        float pitch = lerp(piece.previousPitch, piece.pitch, partialTick);
        float roll = lerp(piece.previousRoll, piece.roll, partialTick);
        int light = LevelRenderer.m_109541_(level, BlockPos.m_274561_(x, y, z));

        poseStack.m_85836_();
        poseStack.m_85837_(x - cameraPos.f_82479_, y - cameraPos.f_82480_, z - cameraPos.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
        // Negating X and Y while scaling by modelScale flips model space, where y grows downward,
        // upright at the entity's size.
        poseStack.m_85841_(-modelScale, -modelScale, modelScale);
        poseStack.m_85837_(
                -piece.group.bounds.centerX(),
                -piece.group.bounds.centerY(),
                -piece.group.bounds.centerZ()
        );

        // The finally block balances the m_85836_ call above even if drawing the group throws.
        try {
            float red = 1.0F;
            // Fallback pieces are tinted toward red, while bound models keep their texture colours
            // at full value.
            float green = binding.fallback ? 0.10F : 1.0F;
            float blue = binding.fallback ? 0.08F : 1.0F;
            piece.group.render(poseStack, vertexConsumer, light, red, green, blue, alpha);
        } finally {
            poseStack.m_85849_();
        }
    }

    /**
     * Writes one puddle vertex at height 0 of the pose, with white colour, the given alpha, the
     * given uv and light, and a vertical normal of normalY, then ends the vertex.
     */
    private static void puddleVertex(
            VertexConsumer vertexConsumer,
            PoseStack.Pose pose,
            float x,
            float z,
            float u,
            float v,
            int light,
            int alpha,
            float normalY
    ) {
        vertexConsumer.m_252986_(pose.m_252922_(), x, 0.0F, z)
                .m_6122_(255, 255, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, normalY, 0.0F)
                .m_5752_();
    }

    /**
     * Returns the squared distance, which is compared against the squared limits so no square root
     * is taken.
     */
    private static double distanceSquared(double x, double y, double z, Vec3 target) {
        double dx = x - target.f_82479_;
        double dy = y - target.f_82480_;
        double dz = z - target.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    private static boolean finitePositive(float value) {
        return Float.isFinite(value) && value > 0.0F;
    }

    /**
     * NaN input passes through unchanged, because Math.min and Math.max both return NaN for it.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * delta 0 gives start and delta 1 gives end; the partial tick clamped in onRenderLevel keeps
     * delta between them.
     */
    private static double lerp(double start, double end, float delta) {
        return start + (end - start) * delta;
    }

    private static float lerp(float start, float end, float delta) {
        return start + (end - start) * delta;
    }

    /**
     * One death effect. It holds the fixed spawn geometry, the model binding and one Piece per
     * group. Its Random, seeded from the spawn seed, also drives the impact particles, the puddle
     * placement and the jitter in the initial blood spray.
     */
    private static final class GoreBurst {
        private final int victimId;
        private final double centerX;
        private final double baseY;
        /**
         * Mid-height of the body, used only for distance culling.
         */
        private final double centerY;
        private final double centerZ;
        private final float width;
        private final float height;
        /**
         * Ratio of the entity's height to the bound model's height in blocks, clamped to 0.2 to 3.
         * An entity 0.9 tall with a model 1.8 tall draws its pieces at half size. The same value
         * scales the puddles its pieces leave.
         */
        private final float modelScale;
        private final ModelBinding binding;
        private final Random random;
        private final Piece[] pieces;
        private int age;
        /**
         * Counts puddles from all pieces of this burst against MAX_PUDDLES_PER_BURST.
         */
        private int puddlesCreated;

        private GoreBurst(
                int victimId,
                double centerX,
                double baseY,
                double centerZ,
                float width,
                float height,
                float yaw,
                Vec3 knockback,
                long seed,
                ModelBinding binding
        ) {
            this.victimId = victimId;
            this.centerX = centerX;
            this.baseY = baseY;
            this.centerY = baseY + height * 0.5D;
            this.centerZ = centerZ;
            this.width = width;
            this.height = height;
            this.binding = binding;
            this.modelScale = GoreClientManager.clamp(height / binding.modelHeight, 0.20F, 3.00F);
            this.random = new Random(seed);
            // The binding's group count sets the number of pieces: at most 8, and 0 for a binding
            // without groups.
            this.pieces = new Piece[binding.groups.size()];

            for (int i = 0; i < pieces.length; i++) {
                PartGroup group = binding.groups.get(i);
                // Each piece starts where its group sat on the body. It is moved sideways by width
                // times sideFactor along world X, placed at heightFactor of the height above the
                // base, and given Z jitter of up to 7.5 percent of the width. With width 0.6,
                // sideFactor 0.55 and heightFactor 0.9, a piece starts 0.33 to the side and 90
                // percent of the way up.
                double horizontalSide = width * group.sideFactor;
                Vec3 startPosition = new Vec3(
                        centerX + horizontalSide,
                        baseY + height * group.heightFactor,
                        centerZ + (random.nextDouble() - 0.5D) * width * 0.15D
                );
                double launchAngle = random.nextDouble() * Math.PI * 2.0D;
                // Launch speed is 0.16 to 0.39 horizontally in a random direction and 0.25 to 0.55
                // upward, both times impulseScale. To that are added 35 percent of the knockback
                // and 0.15 times sideFactor on X, which pushes side pieces outward.
                double horizontalSpeed = (0.16D + random.nextDouble() * 0.23D) * group.impulseScale;
                double velocityX = knockback.f_82479_ * 0.35D + Math.cos(launchAngle) * horizontalSpeed + group.sideFactor * 0.15D;
                double velocityY = knockback.f_82480_ * 0.35D + (0.25D + random.nextDouble() * 0.30D) * group.impulseScale;
                double velocityZ = knockback.f_82481_ * 0.35D + Math.sin(launchAngle) * horizontalSpeed;
                // The angles start at the entity yaw and at zero, each shifted by up to 25 degrees
                // either way; the spin per tick comes from randomAngularVelocity.
                pieces[i] = new Piece(
                        group,
                        startPosition,
                        new Vec3(velocityX, velocityY, velocityZ),
                        yaw + (random.nextFloat() - 0.5F) * 50.0F,
                        (random.nextFloat() - 0.5F) * 50.0F,
                        (random.nextFloat() - 0.5F) * 50.0F,
                        randomAngularVelocity(random),
                        randomAngularVelocity(random),
                        randomAngularVelocity(random)
                );
            }
        }

        /**
         * Advances every piece and reports whether the burst should stay; it returns false on the
         * tick its age reaches 140.
         */
        private boolean tick(ClientLevel level) {
            age++;
            for (Piece piece : pieces) {
                piece.tick(level, this);
            }
            return age < BURST_LIFETIME;
        }

        /**
         * Alpha stays at 1 until age 110, then falls to 0 over 30 ticks, using the partial tick to
         * vary within a tick. All pieces of the burst write into one buffer for its texture.
         */
        private void render(
                ClientLevel level,
                PoseStack poseStack,
                MultiBufferSource.BufferSource bufferSource,
                Set<RenderType> gorePartTypes,
                Vec3 cameraPos,
                float partialTick
        ) {
            if (binding.modelOwner == null || pieces.length == 0) {
                return;
            }

            float alpha = age < BURST_FADE_START
                    ? 1.0F
                    : GoreClientManager.clamp((BURST_LIFETIME - age - partialTick) / 30.0F, 0.0F, 1.0F);
            if (alpha <= 0.0F) {
                return;
            }

            RenderType renderType = RenderType.m_110473_(binding.texture);
            VertexConsumer vertexConsumer = bufferSource.m_6299_(renderType);
            gorePartTypes.add(renderType);
            for (Piece piece : pieces) {
                GoreClientManager.renderPart(
                        binding,
                        piece,
                        level,
                        poseStack,
                        vertexConsumer,
                        cameraPos,
                        partialTick,
                        alpha,
                        modelScale
                );
            }
        }

        /**
         * Returns 8 to 22 degrees per tick with a random sign; a draw of 0.5 gives 15 or -15.
         */
        private static float randomAngularVelocity(Random random) {
            float speed = 8.0F + random.nextFloat() * 14.0F;
            return random.nextBoolean() ? speed : -speed;
        }
    }

    /**
     * Physics state for one flying group. The previous values are copied at the start of each
     * tick, so rendering can interpolate between them and the current ones.
     */
    private static final class Piece {
        private final PartGroup group;
        private Vec3 previousPosition;
        private Vec3 position;
        private Vec3 velocity;
        private float previousYaw;
        private float previousPitch;
        private float previousRoll;
        private float yaw;
        private float pitch;
        private float roll;
        private float angularYaw;
        private float angularPitch;
        private float angularRoll;
        /**
         * groundBounces counts floor hits since the piece last started falling. bloodImpacts
         * counts hits, on any face, that emitted particles. puddleMade records whether this
         * piece's primary puddle exists.
         */
        private int groundBounces;
        private int bloodImpacts;
        private boolean resting;
        private boolean puddleMade;

        private Piece(
                PartGroup group,
                Vec3 position,
                Vec3 velocity,
                float yaw,
                float pitch,
                float roll,
                float angularYaw,
                float angularPitch,
                float angularRoll
        ) {
            this.group = group;
            this.previousPosition = position;
            this.position = position;
            this.velocity = velocity;
            this.previousYaw = yaw;
            this.previousPitch = pitch;
            this.previousRoll = roll;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
            this.angularYaw = angularYaw;
            this.angularPitch = angularPitch;
            this.angularRoll = angularRoll;
        }

        /**
         * One tick of motion. A resting piece only rechecks its ground. Otherwise drag and gravity
         * update the velocity, and a block ray from the old to the new position detects a
         * collision. A hit places the piece on the face, reflects and damps its velocity, and may
         * make puddles and bring the piece to rest. Spin is applied last.
         */
        private void tick(ClientLevel level, GoreBurst burst) {
            // Copied before anything else, so a piece that does not move this tick renders still
            // instead of jumping between stale values.
            previousPosition = position;
            previousYaw = yaw;
            previousPitch = pitch;
            previousRoll = roll;

            if (resting) {
                GroundSurface surface = findGroundSurface(
                        level,
                        position.f_82479_,
                        position.f_82480_,
                        position.f_82481_,
                        0.035D,
                        0.14D
                );
                // A resting piece stays put while ground sits from 0.01 above it to 0.10 below it.
                // If that ground is removed, the piece starts falling again at 0.08 per tick.
                if (surface != null && position.f_82480_ - surface.y >= -0.01D && position.f_82480_ - surface.y <= 0.10D) {
                    return;
                }
                // groundBounces is reset so the falling piece can bounce again. puddleMade and
                // bloodImpacts are kept, so it makes no second primary puddle and emits particles
                // only if its earlier hits left room under the limit of two.
                resting = false;
                groundBounces = 0;
                velocity = new Vec3(0.0D, -0.08D, 0.0D);
            }

            // Horizontal speed keeps 98 percent per tick, gravity subtracts 0.045, and downward
            // speed is capped at 1.5. A piece launched at 0.30 upward has 0.255 after one tick and
            // 0.21 after two.
            velocity = new Vec3(
                    velocity.f_82479_ * 0.98D,
                    Math.max(-1.5D, velocity.f_82480_ - 0.045D),
                    velocity.f_82481_ * 0.98D
            );
            Vec3 targetPosition = new Vec3(
                    position.f_82479_ + velocity.f_82479_,
                    position.f_82480_ + velocity.f_82480_,
                    position.f_82481_ + velocity.f_82481_
            );
            Minecraft minecraft = Minecraft.m_91087_();
            // Without minecraft.f_91074_ no ray is cast, and the piece moves through blocks.
            BlockHitResult hit = minecraft.f_91074_ == null ? null : level.m_45547_(new ClipContext(
                    position,
                    targetPosition,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    minecraft.f_91074_
            ));

            if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                Direction face = hit.m_82434_();
                double normalX = face.m_122429_();
                double normalY = face.m_122430_();
                double normalZ = face.m_122431_();
                Vec3 surfaceHit = hit.m_82450_();
                // Only the first two hits emit impact particles; later hits still bounce, but
                // silently.
                if (bloodImpacts < MAX_BLOOD_IMPACTS_PER_PIECE) {
                    bloodImpacts++;
                    GoreClientManager.spawnImpactBlood(level, surfaceHit, face, velocity, burst.random);
                }

                // Placing the piece 0.025 off the face along its normal keeps the next tick's ray
                // from starting on the surface it just hit.
                position = new Vec3(
                        surfaceHit.f_82479_ + normalX * 0.025D,
                        surfaceHit.f_82480_ + normalY * 0.025D,
                        surfaceHit.f_82481_ + normalZ * 0.025D
                );

                // Mirrors the velocity about the face, as v minus twice its normal component, and
                // keeps 30 percent of it. The two components along the face are then cut to 72
                // percent. Falling at (0.2, -0.5, 0) onto a floor gives (0.0432, 0.15, 0).
                double dot = velocity.f_82479_ * normalX + velocity.f_82480_ * normalY + velocity.f_82481_ * normalZ;
                double reflectedX = (velocity.f_82479_ - 2.0D * dot * normalX) * 0.30D;
                double reflectedY = (velocity.f_82480_ - 2.0D * dot * normalY) * 0.30D;
                double reflectedZ = (velocity.f_82481_ - 2.0D * dot * normalZ) * 0.30D;
                if (normalX != 0.0D) {
                    reflectedY *= 0.72D;
                    reflectedZ *= 0.72D;
                } else if (normalY != 0.0D) {
                    reflectedX *= 0.72D;
                    reflectedZ *= 0.72D;
                } else {
                    reflectedX *= 0.72D;
                    reflectedY *= 0.72D;
                }
                velocity = new Vec3(reflectedX, reflectedY, reflectedZ);
                // Each hit also keeps only 68 percent of every spin rate.
                angularYaw *= 0.68F;
                angularPitch *= 0.68F;
                angularRoll *= 0.68F;

                // Only floor hits make puddles and count toward resting; wall and ceiling hits
                // just bounce.
                if (face == Direction.UP) {
                    // A primary puddle at the hit point is attempted on every floor hit until one
                    // succeeds or the burst reaches its puddle limit.
                    if (!puddleMade && burst.puddlesCreated < MAX_PUDDLES_PER_BURST) {
                        if (GoreClientManager.addPuddle(level, surfaceHit.f_82479_, surfaceHit.f_82480_, surfaceHit.f_82481_, burst.modelScale, burst.random)) {
                            puddleMade = true;
                            burst.puddlesCreated++;
                        }
                        // This sits inside the check that puddleMade was false, so a satellite is
                        // only tried on the same hit that placed the primary. It is tried 88
                        // percent of the time, 0.16 to 0.50 away, at 58 percent scale. Each piece
                        // therefore leaves at most two puddles.
                        if (puddleMade && burst.puddlesCreated < MAX_PUDDLES_PER_BURST && burst.random.nextFloat() < 0.88F) {
                            double angle = burst.random.nextDouble() * Math.PI * 2.0D;
                            double distance = 0.16D + burst.random.nextDouble() * 0.34D;
                            if (GoreClientManager.addPuddle(
                                    level,
                                    surfaceHit.f_82479_ + Math.cos(angle) * distance,
                                    surfaceHit.f_82480_,
                                    surfaceHit.f_82481_ + Math.sin(angle) * distance,
                                    burst.modelScale * 0.58F,
                                    burst.random
                            )) {
                                burst.puddlesCreated++;
                            }
                        }
                    }

                    groundBounces++;
                    // The piece rests on its second floor hit, or earlier when the bounce leaves
                    // less than 0.075 of vertical speed. In the example above, 0.15 keeps it
                    // bouncing until the next floor hit. Resting clears both velocity and spin.
                    if (groundBounces >= 2 || Math.abs(velocity.f_82480_) < 0.075D) {
                        resting = true;
                        velocity = Vec3.f_82478_;
                        angularYaw = 0.0F;
                        angularPitch = 0.0F;
                        angularRoll = 0.0F;
                    }
                }
            } else {
                position = targetPosition;
            }

            // Spin is applied on colliding ticks as well; a piece that came to rest this tick has
            // zero rates, so its angles stay put.
            yaw += angularYaw;
            pitch += angularPitch;
            roll += angularRoll;
        }
    }

    /**
     * Merges slices into at most 8 groups. Slices with no weight or no finite bounds are skipped.
     * When there are eight or fewer valid slices, each becomes its own group in list order. With
     * more, seeds are picked by farthest-point selection starting from the heaviest slice, and
     * every other slice joins the seed whose centre is nearest, with distances scaled per axis by
     * the model's size. Each group then gets its start offset and launch strength from its place
     * and weight in the model.
     */
    private static List<PartGroup> groupSlices(List<PartSlice> slices) {
        List<PartSlice> validSlices = new ArrayList<>();
        Bounds modelBounds = new Bounds();
        for (PartSlice slice : slices) {
            if (slice == null || slice.weight <= 0.0D || !slice.bounds.valid) {
                continue;
            }
            validSlices.add(slice);
            modelBounds.include(slice.bounds);
        }
        if (validSlices.isEmpty()) {
            return Collections.emptyList();
        }

        int targetGroups = Math.min(MAX_GORE_PIECES, validSlices.size());
        List<List<PartSlice>> buckets = new ArrayList<>();
        for (int i = 0; i < targetGroups; i++) {
            buckets.add(new ArrayList<>());
        }

        if (validSlices.size() > MAX_GORE_PIECES) {
            List<PartSlice> seeds = new ArrayList<>();
            // The heaviest slice is always the first seed.
            seeds.add(Collections.max(validSlices, Comparator.comparingDouble(slice -> slice.weight)));
            while (seeds.size() < targetGroups) {
                PartSlice bestSeed = null;
                double bestDistance = -1.0D;
                for (PartSlice slice : validSlices) {
                    if (containsIdentity(seeds, slice)) {
                        continue;
                    }
                    double nearest = Double.POSITIVE_INFINITY;
                    for (PartSlice seed : seeds) {
                        nearest = Math.min(nearest, centerDistanceSquared(slice.bounds, seed.bounds, modelBounds));
                    }
                    // The slice whose nearest seed is farthest away becomes the next seed.
                    // bestDistance starts at -1, so even a slice at distance 0 from every seed can
                    // be chosen, and ties keep the earliest slice.
                    if (nearest > bestDistance) {
                        bestDistance = nearest;
                        bestSeed = slice;
                    }
                }
                // bestSeed stays null only when every valid slice is already a seed.
                if (bestSeed == null) {
                    break;
                }
                seeds.add(bestSeed);
            }

            // A seed finds itself by reference and takes its own bucket. Every other slice joins
            // the seed with the smallest scaled distance, the earlier seed on ties.
            for (PartSlice slice : validSlices) {
                int owner = identityIndexOf(seeds, slice);
                if (owner < 0) {
                    double nearest = Double.POSITIVE_INFINITY;
                    for (int i = 0; i < seeds.size(); i++) {
                        double distance = centerDistanceSquared(slice.bounds, seeds.get(i).bounds, modelBounds);
                        if (distance < nearest) {
                            nearest = distance;
                            owner = i;
                        }
                    }
                }
                buckets.get(Math.max(0, owner)).add(slice);
            }
        } else {
            for (int i = 0; i < validSlices.size(); i++) {
                buckets.get(i).add(validSlices.get(i));
            }
        }

        List<PartGroup> groups = new ArrayList<>();
        double totalWeight = 0.0D;
        for (List<PartSlice> bucket : buckets) {
            // Buckets can stay empty when seed selection stopped early, and those produce no
            // group.
            if (bucket.isEmpty()) {
                continue;
            }
            PartGroup group = new PartGroup(bucket);
            groups.add(group);
            totalWeight += group.weight;
        }

        // The floors of 0.125 and 0.25 keep the normalising divisions away from zero for flat or
        // tiny models.
        double halfWidth = Math.max(0.125D, modelBounds.width() * 0.5D);
        double modelHeight = Math.max(0.25D, modelBounds.height());
        double averageWeight = totalWeight / Math.max(1, groups.size());
        for (PartGroup group : groups) {
            // lateral is the group's offset from the model's horizontal centre, measured in
            // half-widths. A group 0.25 right of centre on a model 1.0 wide gives 0.5, and its
            // sideFactor becomes 0.275.
            double lateral = (group.bounds.centerX() - modelBounds.centerX()) / halfWidth;
            double vertical = (group.bounds.centerY() - modelBounds.minY) / modelHeight;
            group.sideFactor = clamp(lateral * 0.55D, -0.65D, 0.65D);
            // Model space has y pointing down, so minY of the model bounds is at the head.
            // heightFactor inverts that, giving 0.90 for the head and 0.15 for the feet.
            group.heightFactor = clamp(1.0D - vertical, 0.15D, 0.90D);
            // A group as heavy as the average gets 0.9 plus 0.1, or 1.0, and one twice the average
            // gets 1.1. Anything over 3.5 times the average is clamped to 1.25.
            group.impulseScale = clamp(0.90D + 0.10D * group.weight / Math.max(0.001D, averageWeight), 0.78D, 1.25D);
        }

        return groups;
    }

    private static boolean containsIdentity(List<PartSlice> slices, PartSlice target) {
        return identityIndexOf(slices, target) >= 0;
    }

    /**
     * Searches by reference, because slices are compared by identity throughout grouping.
     */
    private static int identityIndexOf(List<PartSlice> slices, PartSlice target) {
        for (int i = 0; i < slices.size(); i++) {
            if (slices.get(i) == target) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Squared distance between two centres, with each axis divided by the model's extent on that
     * axis, floored at 0.125. On a model 1 wide and 2 tall, centres 1 apart sideways score 1,
     * while centres 1 apart vertically score 0.25.
     */
    private static double centerDistanceSquared(Bounds first, Bounds second, Bounds modelBounds) {
        double sizeX = Math.max(0.125D, modelBounds.width());
        double sizeY = Math.max(0.125D, modelBounds.height());
        double sizeZ = Math.max(0.125D, modelBounds.depth());
        double dx = (first.centerX() - second.centerX()) / sizeX;
        double dy = (first.centerY() - second.centerY()) / sizeY;
        double dz = (first.centerZ() - second.centerZ()) / sizeZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * What a burst draws: the model whose parts are rendered, its texture, whether it is the
     * tinted fallback, and the immutable groups. modelHeight is the height in blocks of the union
     * of all group bounds, at least 0.4.
     */
    private static final class ModelBinding {
        private final EntityModel<?> modelOwner;
        private final ResourceLocation texture;
        private final boolean fallback;
        private final List<PartGroup> groups;
        private final float modelHeight;

        private ModelBinding(
                EntityModel<?> modelOwner,
                ResourceLocation texture,
                boolean fallback,
                List<PartGroup> groups
        ) {
            this.modelOwner = modelOwner;
            this.texture = texture;
            this.fallback = fallback;
            this.groups = Collections.unmodifiableList(new ArrayList<>(groups));

            Bounds bounds = new Bounds();
            for (PartGroup group : groups) {
                bounds.include(group.bounds);
            }
            // With no group holding finite bounds, as in captureModel's last-resort binding with
            // no groups, the height is 1.8.
            this.modelHeight = (float) Math.max(0.4D, bounds.valid ? bounds.height() : 1.8D);
        }
    }

    /**
     * A piece's worth of slices, drawn together under one transform. bounds and weight are the
     * union and the sum over its slices. sideFactor, heightFactor and impulseScale are filled in
     * by groupSlices once every group exists.
     */
    private static final class PartGroup {
        private final List<PartSlice> slices;
        private final Bounds bounds = new Bounds();
        private final double weight;
        private double sideFactor;
        private double heightFactor;
        private double impulseScale = 1.0D;

        private PartGroup(List<PartSlice> slices) {
            this.slices = Collections.unmodifiableList(new ArrayList<>(slices));
            double totalWeight = 0.0D;
            for (PartSlice slice : slices) {
                bounds.include(slice.bounds);
                totalWeight += slice.weight;
            }
            this.weight = totalWeight;
        }

        private void render(
                PoseStack poseStack,
                VertexConsumer vertexConsumer,
                int light,
                float red,
                float green,
                float blue,
                float alpha
        ) {
            for (PartSlice slice : slices) {
                slice.render(poseStack, vertexConsumer, light, red, green, blue, alpha);
            }
        }
    }

    /**
     * A drawable portion of the model: the subtree under root, or only root's own cubes when
     * ownOnly is set. prefix lists the ancestors, from the top down, whose transforms place root
     * in model space. nodes holds root's whole subtree in pre-order, even for ownOnly slices, so
     * rendering can pose and restore every part it touches.
     */
    private static final class PartSlice {
        private final PartSnapshot root;
        private final List<PartSnapshot> prefix;
        private final boolean ownOnly;
        private final List<PartSnapshot> nodes;
        private final Bounds bounds;
        private final double weight;

        private PartSlice(PartSnapshot root, List<PartSnapshot> prefix, boolean ownOnly) {
            this.root = root;
            this.prefix = Collections.unmodifiableList(new ArrayList<>(prefix));
            this.ownOnly = ownOnly;
            List<PartSnapshot> subtree = new ArrayList<>();
            root.collectSubtree(subtree, identitySet(), 0);
            this.nodes = Collections.unmodifiableList(subtree);
            // Bounds are built through the prefix and root transforms, so all slices of one model
            // share one coordinate space and groupSlices can compare their centres.
            this.weight = ownOnly ? root.visibleOwnWeight() : root.visibleGeometryWeight();
            this.bounds = calculateBounds();
        }

        /**
         * Finds the first level below this slice that divides into two or more pieces, walking
         * down through single-child chains. A root that only wraps one visible child, say a body
         * holding two arms, yields that child, whose own cubes and two arms then make three
         * pieces. An ownOnly slice cannot split, nor can a chain that ends in a lone ownOnly
         * piece.
         */
        private List<PartSlice> splitForPieces() {
            if (ownOnly) {
                return Collections.emptyList();
            }
            PartSlice split = this;
            for (int i = 0; i < MAX_MODEL_DEPTH; i++) {
                List<PartSlice> pieces = split.directSplit();
                if (pieces.size() >= 2) {
                    return pieces;
                }
                if (pieces.size() != 1 || pieces.get(0).ownOnly || pieces.get(0).root == split.root) {
                    return Collections.emptyList();
                }
                split = pieces.get(0);
            }
            return Collections.emptyList();
        }

        /**
         * Splits one level. It makes an ownOnly slice of root's own cubes when they have weight,
         * plus one slice per child with visible weight, each carrying the prefix extended by root.
         * An invisible root hides its whole subtree and is not split.
         */
        private List<PartSlice> directSplit() {
            if (ownOnly || !root.visible) {
                return Collections.emptyList();
            }
            List<PartSlice> result = new ArrayList<>();
            if (root.visibleOwnWeight() > 0.0D) {
                result.add(new PartSlice(root, prefix, true));
            }
            List<PartSnapshot> nextPrefix = new ArrayList<>(prefix);
            nextPrefix.add(root);
            for (PartSnapshot child : root.children) {
                if (child.visibleGeometryWeight() > 0.0D) {
                    result.add(new PartSlice(child, nextPrefix, false));
                }
            }
            return result;
        }

        /**
         * Composes the prefix transforms into a fresh matrix, then adds root's cubes, or its whole
         * visible subtree, in blocks. The ZYX rotation order matches the quaternion used when
         * drawing.
         */
        private Bounds calculateBounds() {
            Matrix4f matrix = new Matrix4f();
            for (PartSnapshot snapshot : prefix) {
                snapshot.applyTransform(matrix);
            }
            Bounds result = new Bounds();
            root.appendBounds(matrix, result, ownOnly, 0);
            return result;
        }

        /**
         * Draws the slice in the pose it had at capture. Ancestor transforms are applied to the
         * pose stack, and every node's live ModelPart fields are swapped for the captured values.
         * For ownOnly slices root's children are hidden. Root is drawn, and the live values are
         * put back in reverse order. pushed counts the swaps done, so an exception part way
         * through restores exactly those. The hidden children are in nodes, so their visibility
         * comes back too.
         */
        private void render(
                PoseStack poseStack,
                VertexConsumer vertexConsumer,
                int light,
                float red,
                float green,
                float blue,
                float alpha
        ) {
            poseStack.m_85836_();
            int pushed = 0;
            try {
                for (PartSnapshot ancestor : prefix) {
                    ancestor.applyTransform(poseStack);
                }
                for (PartSnapshot node : nodes) {
                    node.saveLiveAndApplyCaptured();
                    pushed++;
                }
                if (ownOnly) {
                    for (PartSnapshot child : root.children) {
                        child.part.f_104207_ = false;
                    }
                }
                root.part.m_104306_(poseStack, vertexConsumer, light, OverlayTexture.f_118083_, red, green, blue, alpha);
            } finally {
                for (int i = pushed - 1; i >= 0; i--) {
                    nodes.get(i).restoreLive();
                }
                poseStack.m_85849_();
            }
        }
    }

    /**
     * Immutable copy of one ModelPart's pose, visibility and cubes at capture time, with its
     * children linked during capture. The restore fields hold the live values between one
     * saveLiveAndApplyCaptured call and its restoreLive. cachedWeight is NaN until the subtree
     * weight is first computed.
     */
    private static final class PartSnapshot {
        private final ModelPart part;
        private final List<ModelPart.Cube> cubes;
        private final List<PartSnapshot> children = new ArrayList<>();
        private final float x;
        private final float y;
        private final float z;
        private final float xRot;
        private final float yRot;
        private final float zRot;
        private final float xScale;
        private final float yScale;
        private final float zScale;
        private final boolean visible;
        private final boolean skipDraw;
        private final Quaternionf rotation;

        private float restoreX;
        private float restoreY;
        private float restoreZ;
        private float restoreXRot;
        private float restoreYRot;
        private float restoreZRot;
        private float restoreXScale;
        private float restoreYScale;
        private float restoreZScale;
        private boolean restoreVisible;
        private boolean restoreSkipDraw;
        private double cachedWeight = Double.NaN;

        private PartSnapshot(ModelPart part, List<ModelPart.Cube> cubes) {
            this.part = part;
            this.cubes = Collections.unmodifiableList(new ArrayList<>(cubes));
            this.x = part.f_104200_;
            this.y = part.f_104201_;
            this.z = part.f_104202_;
            this.xRot = part.f_104203_;
            this.yRot = part.f_104204_;
            this.zRot = part.f_104205_;
            this.xScale = part.f_233553_;
            this.yScale = part.f_233554_;
            this.zScale = part.f_233555_;
            this.visible = part.f_104207_;
            this.skipDraw = part.f_233556_;
            // Built in Z, Y, X order, and only when some angle is non-zero. This matches
            // applyTransform(Matrix4f), so the drawn geometry agrees with the computed bounds.
            this.rotation = xRot != 0.0F || yRot != 0.0F || zRot != 0.0F
                    ? new Quaternionf().rotationZYX(zRot, yRot, xRot)
                    : null;
        }

        /**
         * Sum of cube volumes in model units, each side floored at 0.25 so flat cubes still count.
         * An 8 by 8 by 8 cube adds 512 and a flat 8 by 8 plane adds 16. Hidden or skipped parts
         * add nothing.
         */
        private double visibleOwnWeight() {
            if (!visible || skipDraw || cubes.isEmpty()) {
                return 0.0D;
            }
            double result = 0.0D;
            for (ModelPart.Cube cube : cubes) {
                double width = Math.max(0.25D, Math.abs(cube.f_104338_ - cube.f_104335_));
                double height = Math.max(0.25D, Math.abs(cube.f_104339_ - cube.f_104336_));
                double depth = Math.max(0.25D, Math.abs(cube.f_104340_ - cube.f_104337_));
                result += width * height * depth;
            }
            return result;
        }

        /**
         * Own weight plus that of all children, cached on the first call. An invisible part counts
         * as 0 along with its whole subtree, while a skipDraw part still passes on its children's
         * weight. The first call happens only after capture has finished linking children.
         */
        private double visibleGeometryWeight() {
            if (!Double.isNaN(cachedWeight)) {
                return cachedWeight;
            }
            if (!visible) {
                cachedWeight = 0.0D;
                return 0.0D;
            }
            double result = visibleOwnWeight();
            for (PartSnapshot child : children) {
                result += child.visibleGeometryWeight();
            }
            cachedWeight = result;
            return result;
        }

        /**
         * Walks the subtree in pre-order, adding each snapshot once, and stops past depth 32.
         */
        private void collectSubtree(List<PartSnapshot> result, Set<PartSnapshot> active, int depth) {
            if (depth > MAX_MODEL_DEPTH || !active.add(this)) {
                return;
            }
            result.add(this);
            for (PartSnapshot child : children) {
                child.collectSubtree(result, active, depth + 1);
            }
        }

        /**
         * The translation divides by 16 to turn model units into blocks, and the rotation and
         * scale steps are skipped when they would change nothing.
         */
        private void applyTransform(PoseStack poseStack) {
            poseStack.m_85837_(x / 16.0D, y / 16.0D, z / 16.0D);
            if (rotation != null) {
                poseStack.m_252781_(rotation);
            }
            if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
                poseStack.m_85841_(xScale, yScale, zScale);
            }
        }

        private void applyTransform(Matrix4f matrix) {
            matrix.translate(x / 16.0F, y / 16.0F, z / 16.0F);
            if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
                matrix.rotateZYX(zRot, yRot, xRot);
            }
            if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
                matrix.scale(xScale, yScale, zScale);
            }
        }

        /**
         * Adds the transformed cubes of this part and, unless ownOnly, of its visible descendants.
         * Each level copies the parent matrix, so siblings never see each other's transforms. An
         * invisible part ends its branch, while skipDraw only drops its own cubes.
         */
        private void appendBounds(Matrix4f parent, Bounds result, boolean ownOnly, int depth) {
            if (!visible || depth > MAX_MODEL_DEPTH) {
                return;
            }
            Matrix4f matrix = new Matrix4f(parent);
            applyTransform(matrix);
            if (!skipDraw) {
                for (ModelPart.Cube cube : cubes) {
                    result.includeCube(matrix, cube);
                }
            }
            if (!ownOnly) {
                for (PartSnapshot child : children) {
                    child.appendBounds(matrix, result, false, depth + 1);
                }
            }
        }

        /**
         * Must be followed by restoreLive on the same snapshot, because the single set of restore
         * fields holds only one saved state at a time.
         */
        private void saveLiveAndApplyCaptured() {
            restoreX = part.f_104200_;
            restoreY = part.f_104201_;
            restoreZ = part.f_104202_;
            restoreXRot = part.f_104203_;
            restoreYRot = part.f_104204_;
            restoreZRot = part.f_104205_;
            restoreXScale = part.f_233553_;
            restoreYScale = part.f_233554_;
            restoreZScale = part.f_233555_;
            restoreVisible = part.f_104207_;
            restoreSkipDraw = part.f_233556_;

            part.f_104200_ = x;
            part.f_104201_ = y;
            part.f_104202_ = z;
            part.f_104203_ = xRot;
            part.f_104204_ = yRot;
            part.f_104205_ = zRot;
            part.f_233553_ = xScale;
            part.f_233554_ = yScale;
            part.f_233555_ = zScale;
            part.f_104207_ = visible;
            part.f_233556_ = skipDraw;
        }

        private void restoreLive() {
            part.f_104200_ = restoreX;
            part.f_104201_ = restoreY;
            part.f_104202_ = restoreZ;
            part.f_104203_ = restoreXRot;
            part.f_104204_ = restoreYRot;
            part.f_104205_ = restoreZRot;
            part.f_233553_ = restoreXScale;
            part.f_233554_ = restoreYScale;
            part.f_233555_ = restoreZScale;
            part.f_104207_ = restoreVisible;
            part.f_233556_ = restoreSkipDraw;
        }
    }

    /**
     * State for one capturePart walk. parts memoises snapshots by reference, and its size enforces
     * the 256-part limit. active is the current recursion path, and truncated records that a limit
     * was hit.
     */
    private static final class CaptureContext {
        private final IdentityHashMap<ModelPart, PartSnapshot> parts = new IdentityHashMap<>();
        private final Set<ModelPart> active = identitySet();
        private boolean truncated;
    }

    /**
     * Axis-aligned box in blocks. It stays invalid until a finite point is included, and
     * non-finite points are ignored. Width, height and depth are 0 while it is invalid, but the
     * centre methods read the unset fields and so return 0.
     */
    private static final class Bounds {
        private boolean valid;
        private double minX;
        private double minY;
        private double minZ;
        private double maxX;
        private double maxY;
        private double maxZ;

        /**
         * Transforms all eight corners, so a rotated cube is enclosed by the box of its rotated
         * corners. A cube spanning 0 to 16 on X contributes corners at 0 and 1 block before the
         * transform.
         */
        private void includeCube(Matrix4f matrix, ModelPart.Cube cube) {
            float minX = cube.f_104335_ / 16.0F;
            float minY = cube.f_104336_ / 16.0F;
            float minZ = cube.f_104337_ / 16.0F;
            float maxX = cube.f_104338_ / 16.0F;
            float maxY = cube.f_104339_ / 16.0F;
            float maxZ = cube.f_104340_ / 16.0F;
            Vector3f transformed = new Vector3f();
            for (int xIndex = 0; xIndex < 2; xIndex++) {
                float localX = xIndex == 0 ? minX : maxX;
                for (int yIndex = 0; yIndex < 2; yIndex++) {
                    float localY = yIndex == 0 ? minY : maxY;
                    for (int zIndex = 0; zIndex < 2; zIndex++) {
                        float localZ = zIndex == 0 ? minZ : maxZ;
                        matrix.transformPosition(localX, localY, localZ, transformed);
                        include(transformed.x, transformed.y, transformed.z);
                    }
                }
            }
        }

        private void include(double x, double y, double z) {
            if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
                return;
            }
            if (!valid) {
                valid = true;
                minX = maxX = x;
                minY = maxY = y;
                minZ = maxZ = z;
                return;
            }
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        /**
         * Two opposite corners are enough, because both boxes are axis-aligned.
         */
        private void include(Bounds other) {
            if (other == null || !other.valid) {
                return;
            }
            include(other.minX, other.minY, other.minZ);
            include(other.maxX, other.maxY, other.maxZ);
        }

        private double width() {
            return valid ? maxX - minX : 0.0D;
        }

        private double height() {
            return valid ? maxY - minY : 0.0D;
        }

        private double depth() {
            return valid ? maxZ - minZ : 0.0D;
        }

        private double centerX() {
            return (minX + maxX) * 0.5D;
        }

        private double centerY() {
            return (minY + maxY) * 0.5D;
        }

        private double centerZ() {
            return (minZ + maxZ) * 0.5D;
        }
    }

    /**
     * Height of a top face found by findGroundSurface.
     */
    private static final class GroundSurface {
        private final double y;

        private GroundSurface(double y) {
            this.y = y;
        }
    }

    /**
     * A flat square of blood on a block top. y is kept 0.006 above the surface and is re-snapped
     * on each successful support check.
     */
    private static final class BloodPuddle {
        private final double x;
        private double y;
        private final double z;
        private final float size;
        private final float rotation;
        private int age;

        private BloodPuddle(double x, double y, double z, float size, float rotation) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.size = size;
            this.rotation = rotation;
        }

        /**
         * Removes the puddle at age 360. On every third tick it probes again from its surface. The
         * puddle is dropped if no top face is found, the face moved more than 0.055, or
         * puddleHasSupport now fails for its size and rotation; otherwise y follows the surface
         * found.
         */
        private boolean tick(ClientLevel level) {
            age++;
            if (age >= PUDDLE_LIFETIME) {
                return false;
            }
            if (age % PUDDLE_SUPPORT_CHECK_INTERVAL != 0) {
                return true;
            }

            double currentSurface = y - 0.006D;
            GroundSurface surface = findGroundSurface(
                    level,
                    x,
                    currentSurface,
                    z,
                    0.09D,
                    0.18D
            );
            if (surface == null
                    || Math.abs(surface.y - currentSurface) > PUDDLE_SURFACE_TOLERANCE
                    || !puddleHasSupport(level, x, surface.y, z, size, rotation)) {
                return false;
            }
            y = surface.y + 0.006D;
            return true;
        }

        private void render(ClientLevel level, PoseStack poseStack, VertexConsumer vertexConsumer, Vec3 cameraPos) {
            // Alpha is 0.82 until age 300, then falls linearly to 0 at age 360. At age 330 it is
            // 0.41, written as 104 out of 255.
            float alpha = age < PUDDLE_FADE_START
                    ? 0.82F
                    : 0.82F * GoreClientManager.clamp((PUDDLE_LIFETIME - age) / 60.0F, 0.0F, 1.0F);
            if (alpha <= 0.0F) {
                return;
            }

            int light = LevelRenderer.m_109541_(level, BlockPos.m_274561_(x, y, z));
            int alphaValue = Math.max(0, Math.min(255, (int) (alpha * 255.0F)));
            float half = size * 0.5F;
            // Positioned relative to the camera and turned by the puddle's rotation about the same
            // axis constant that renderPart uses for yaw.
            poseStack.m_85836_();
            poseStack.m_85837_(x - cameraPos.f_82479_, y - cameraPos.f_82480_, z - cameraPos.f_82481_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
            PoseStack.Pose pose = poseStack.m_85850_();

            // The first four corners form the quad with an upward normal; the second four repeat
            // them in reverse order with a downward normal, giving the opposite winding.
            puddleVertex(vertexConsumer, pose, -half, -half, 0.0F, 0.0F, light, alphaValue, 1.0F);
            puddleVertex(vertexConsumer, pose, -half, half, 0.0F, 1.0F, light, alphaValue, 1.0F);
            puddleVertex(vertexConsumer, pose, half, half, 1.0F, 1.0F, light, alphaValue, 1.0F);
            puddleVertex(vertexConsumer, pose, half, -half, 1.0F, 0.0F, light, alphaValue, 1.0F);
            puddleVertex(vertexConsumer, pose, half, -half, 1.0F, 0.0F, light, alphaValue, -1.0F);
            puddleVertex(vertexConsumer, pose, half, half, 1.0F, 1.0F, light, alphaValue, -1.0F);
            puddleVertex(vertexConsumer, pose, -half, half, 0.0F, 1.0F, light, alphaValue, -1.0F);
            puddleVertex(vertexConsumer, pose, -half, -half, 0.0F, 0.0F, light, alphaValue, -1.0F);
            poseStack.m_85849_();
        }
    }
}
