/*
 * Changes how four NPC entity types are drawn while airborne or, for TheDeep, while in water, by
 * handling the client's living-entity render events. beforeLivingRender checks whether the entity
 * qualifies and updates its VisualState of eased blend weights. It may tilt the pose stack, stores
 * a RenderState in a thread-local map and switches the NPC's currentAnimation to FLIGHT_ANIMATION.
 * IntelligentFlightAnimation, registered under that id, reads the RenderState to bend model parts.
 * afterLivingRender removes the entry, restores the animation and closes the tilt, so the three
 * steps must run in Pre, animate, Post order.
 */
package com.caltevel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.caltevel.entity.Homelander;
import com.caltevel.entity.StarlightEoS;
import com.caltevel.entity.Stormfront;
import com.caltevel.entity.TheDeep;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import noppes.npcs.client.model.animation.AnimationBase;
import noppes.npcs.client.model.animation.AnimationHandler;
import noppes.npcs.entity.EntityNPCInterface;

@Mod.EventBusSubscriber(modid = "caltevel", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlightPoseHandler {
    /**
     * Animation id the custom animation is registered under and written into the NPC for each
     * qualifying frame; afterLivingRender restores the old id only while this value is still set.
     */
    private static final int FLIGHT_ANIMATION = 17;
    /**
     * Animation id treated as a flight trigger: it keeps the flight renderer active even on the
     * ground, and it is required for Stormfront's fast pose and Starlight's drag pose.
     */
    private static final int CUSTOMNPC_CRAWL_ANIMATION = 7;
    /**
     * Ticks the flight pose lingers after its last trigger, so brief contact with the ground does
     * not flicker it off; a trigger at tick 100 keeps it through tick 112.
     */
    private static final int FLIGHT_MEMORY_TICKS = 12;
    private static final int SWIM_MEMORY_TICKS = 6;
    /**
     * Hysteresis pair in the units of getVisualHorizontalSpeed: entering the fast pose needs 1.35,
     * staying in it needs only 1.0.
     */
    private static final double HOMELANDER_FAST_ENTER = 1.35;
    private static final double HOMELANDER_FAST_EXIT = 1.0;
    private static final int FAST_POSE_HOLD_TICKS = 3;
    /**
     * Starlight's drag threshold has a single value, so there is no separate exit level as there
     * is for the fast pose.
     */
    private static final double STARLIGHT_DRAG_SPEED = 1.35;

    // Tick until which each pose is kept after its trigger condition ends.
    private static final Map<LivingEntity, Integer> FLIGHT_MEMORY = new WeakHashMap<>();
    private static final Map<LivingEntity, Integer> SWIM_MEMORY = new WeakHashMap<>();
    private static final Map<LivingEntity, Integer> FAST_FLIGHT_MEMORY = new WeakHashMap<>();
    /**
     * Eased blend weights carried across frames per entity, created on the entity's first
     * qualifying frame.
     */
    private static final Map<LivingEntity, VisualState> VISUAL_STATES = new WeakHashMap<>();
    /**
     * Entities between their Pre and Post events on this thread, each with the snapshot the
     * animation reads; identity keys match the exact entity object regardless of equals.
     */
    private static final ThreadLocal<IdentityHashMap<LivingEntity, RenderState>> ACTIVE_RENDERS =
            ThreadLocal.withInitial(IdentityHashMap::new);

    static {
        // Runs once at class load, so FLIGHT_ANIMATION has a handler before any NPC is switched to
        // it.
        AnimationHandler.addAnimation(FLIGHT_ANIMATION, new IntelligentFlightAnimation());
    }

    private FlightPoseHandler() {
    }

    /**
     * Runs at lowest priority. Returns without recording anything for non-NPCs, unsupported types,
     * entities failing m_6084_, inactive poses, or an entity whose render is already in progress.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void beforeLivingRender(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        if (!(entity instanceof EntityNPCInterface npc) || !isSupportedAnimator(entity) || !entity.m_6084_()) {
            return;
        }

        int currentAnimation = npc.currentAnimation;
        boolean isDeep = entity instanceof TheDeep;
        // Only TheDeep takes the water path; the other three are judged by shouldUseFlightRenderer
        // instead.
        boolean inWater = isDeep && entity.m_20069_();
        boolean active = isDeep
                ? shouldUseSwimRenderer(entity, inWater)
                : shouldUseFlightRenderer(entity, currentAnimation);
        if (!active) {
            return;
        }

        IdentityHashMap<LivingEntity, RenderState> activeRenders = ACTIVE_RENDERS.get();
        // A nested Pre for the same entity is ignored; otherwise the new RenderState would store
        // FLIGHT_ANIMATION as the original and the real animation would never come back.
        if (activeRenders.containsKey(entity)) {
            return;
        }

        // TheDeep never counts as airborne, so VisualState.update always zeroes its air, glide,
        // superman and drag blends.
        boolean airborne = !isDeep && !entity.m_20096_();
        double horizontalSpeed = getVisualHorizontalSpeed(entity);
        double totalSpeed = getVisualTotalSpeed(entity);
        // && binds tighter than ||, so Stormfront needs animation 7 and Homelander does not;
        // short-circuiting means isFastSuperhero, and its memory, only runs for airborne
        // Homelander or qualifying Stormfront frames.
        boolean superman = airborne
                && (entity instanceof Homelander || entity instanceof Stormfront && currentAnimation == CUSTOMNPC_CRAWL_ANIMATION)
                && isFastSuperhero(entity, horizontalSpeed);
        boolean dragging = entity instanceof StarlightEoS && airborne
                && currentAnimation == CUSTOMNPC_CRAWL_ANIMATION
                && horizontalSpeed >= STARLIGHT_DRAG_SPEED;
        boolean hasTarget = entity instanceof Mob mob && mob.m_5448_() != null && mob.m_5448_().m_6084_();

        VisualState visual = VISUAL_STATES.computeIfAbsent(entity, ignored -> new VisualState());
        // Called once per qualifying frame; the elapsed time between these calls drives the
        // easing.
        visual.update(airborne, superman, dragging, horizontalSpeed, inWater, totalSpeed);

        // The snapshot freezes this frame's blends so the animation and the rotation helpers see
        // the same values.
        RenderState state = new RenderState(
                currentAnimation,
                hasTarget,
                visual.airBlend,
                visual.glideBlend,
                visual.supermanBlend,
                visual.dragBlend,
                visual.swimBlend,
                visual.swimSpeedBlend
        );
        activeRenders.put(entity, state);

        // Only one tilt applies per frame, chosen by type; blends at or below 0.004 are treated as
        // finished and skip the tilt and its pose entry.
        if ((entity instanceof Homelander || entity instanceof Stormfront) && state.supermanBlend > 0.004f) {
            applyHorizontalFlightRotation(event.getPoseStack(), entity, horizontalSpeed, state.supermanBlend, state);
        } else if (entity instanceof StarlightEoS && state.dragBlend > 0.004f) {
            applyHorizontalFlightRotation(event.getPoseStack(), entity, horizontalSpeed, state.dragBlend, state);
        } else if (entity instanceof TheDeep && state.swimBlend > 0.004f) {
            applySwimRotation(event.getPoseStack(), entity, horizontalSpeed, state);
        }

        // Switch to the custom animation for this frame; restored after rendering.
        npc.currentAnimation = FLIGHT_ANIMATION;
    }

    /**
     * Undoes beforeLivingRender for entities it handled. The remove also clears the entry the
     * animation looks up. The animation is reset only if it still equals FLIGHT_ANIMATION, keeping
     * any change other code made during rendering, and the pose entry is closed only when one was
     * opened.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void afterLivingRender(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        RenderState state = ACTIVE_RENDERS.get().remove(entity);
        if (state == null || !(entity instanceof EntityNPCInterface npc)) {
            return;
        }

        if (npc.currentAnimation == FLIGHT_ANIMATION) {
            npc.currentAnimation = state.originalAnimation;
        }
        if (state.posePushed) {
            event.getPoseStack().m_85849_();
        }
    }

    private static boolean isSupportedAnimator(LivingEntity entity) {
        return entity instanceof Homelander
                || entity instanceof Stormfront
                || entity instanceof StarlightEoS
                || entity instanceof TheDeep;
    }

    /**
     * Either trigger refreshes the expiry to f_19797_ + 12; otherwise the entity stays active
     * while its tick count is at or below the last expiry, e.g. last trigger at tick 200 gives
     * true through 212 and false from 213.
     */
    private static boolean shouldUseFlightRenderer(LivingEntity entity, int animation) {
        if (animation == CUSTOMNPC_CRAWL_ANIMATION) {
            FLIGHT_MEMORY.put(entity, entity.f_19797_ + FLIGHT_MEMORY_TICKS);
            return true;
        }
        if (!entity.m_20096_()) {
            FLIGHT_MEMORY.put(entity, entity.f_19797_ + FLIGHT_MEMORY_TICKS);
            return true;
        }

        Integer expiresAt = FLIGHT_MEMORY.get(entity);
        return expiresAt != null && entity.f_19797_ <= expiresAt;
    }

    /**
     * Same expiry scheme as flight with a 6-tick hold, fed by the water flag of TheDeep only.
     */
    private static boolean shouldUseSwimRenderer(LivingEntity entity, boolean inWater) {
        if (inWater) {
            SWIM_MEMORY.put(entity, entity.f_19797_ + SWIM_MEMORY_TICKS);
            return true;
        }
        Integer expiresAt = SWIM_MEMORY.get(entity);
        return expiresAt != null && entity.f_19797_ <= expiresAt;
    }

    /**
     * Takes the larger of the velocity's horizontal length and the distance moved from the
     * previous position fields, so either source can show motion; velocity x 0.3, z 0.4 gives 0.5,
     * a move of 0.6 and 0.8 gives 1.0, and 1.0 is returned.
     */
    private static double getVisualHorizontalSpeed(LivingEntity entity) {
        Vec3 delta = entity.m_20184_();
        double velocitySq = delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_;
        double dx = entity.m_20185_() - entity.f_19854_;
        double dz = entity.m_20189_() - entity.f_19856_;
        return Math.sqrt(Math.max(velocitySq, dx * dx + dz * dz));
    }

    /**
     * Three-axis form of the same maximum; it feeds only the swim speed blend of TheDeep.
     */
    private static double getVisualTotalSpeed(LivingEntity entity) {
        Vec3 delta = entity.m_20184_();
        double velocitySq = delta.f_82479_ * delta.f_82479_
                + delta.f_82480_ * delta.f_82480_
                + delta.f_82481_ * delta.f_82481_;
        double dx = entity.m_20185_() - entity.f_19854_;
        double dy = entity.m_20186_() - entity.f_19855_;
        double dz = entity.m_20189_() - entity.f_19856_;
        return Math.sqrt(Math.max(velocitySq, dx * dx + dy * dy + dz * dz));
    }

    // Hysteresis: enter above the fast threshold, stay while above the lower exit threshold.
    private static boolean isFastSuperhero(LivingEntity entity, double horizontalSpeed) {
        // After a fast frame the pose holds 3 more ticks, and speeds down to 1.0 extend it.
        // Example: 1.4 at tick 50 holds to 53; 1.1 at tick 52 extends to 55; 0.8 at tick 54 still
        // returns true; 0.8 at tick 56 removes the entry and returns false.
        Integer expiresAt = FAST_FLIGHT_MEMORY.get(entity);
        boolean remembered = expiresAt != null && entity.f_19797_ <= expiresAt;
        boolean fast = horizontalSpeed >= HOMELANDER_FAST_ENTER
                || remembered && horizontalSpeed >= HOMELANDER_FAST_EXIT;

        if (fast) {
            FAST_FLIGHT_MEMORY.put(entity, entity.f_19797_ + FAST_POSE_HOLD_TICKS);
            return true;
        }

        if (remembered) {
            return true;
        }

        FAST_FLIGHT_MEMORY.remove(entity);
        return false;
    }

    /**
     * Pitch falls as the entity climbs and rises as it dives: level flight gives 82 degrees, a
     * 60-degree climb gives 61 clamped to 62, and a 45-degree dive gives 97.75; the result is then
     * scaled by strength, so 0.5 halves it.
     */
    private static void applyHorizontalFlightRotation(PoseStack poseStack, LivingEntity entity, double horizontalSpeed, float strength, RenderState state) {
        // Horizontal speed is floored at 0.01 in the atan2 call.
        float climbAngle = (float) Math.toDegrees(Math.atan2(entity.m_20184_().f_82480_, Math.max(0.01, horizontalSpeed)));
        float desiredPitch = clamp(82.0f - climbAngle * 0.35f, 62.0f, 98.0f);

        float pitch = desiredPitch * clamp(strength, 0.0f, 1.0f);

        // The m_85836_ call is paired with m_85849_ in afterLivingRender through posePushed, so
        // the flag must be set alongside it.
        poseStack.m_85836_();
        state.posePushed = true;
        // The rotation pivots about a point 1.0 up: translate up, rotate, translate back by the
        // same amount.
        poseStack.m_85837_(0.0, 1.0, 0.0);
        // Pitched about the NPC's own sideways axis (turned to its body yaw, pitched, turned back),
        // since this event comes before the renderer turns the model to that yaw.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entity.f_20883_));
        poseStack.m_252781_(Axis.f_252495_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.f_20883_ - 180.0f));
        poseStack.m_85837_(0.0, -1.0, 0.0);
    }

    /**
     * swimSpeedBlend below 0.15 gives no tilt and 0.55 or more gives full tilt, with a smoothstep
     * in between: 0.35 maps to 0.5 and stays 0.5. When strength stays at or below 0.004 it returns
     * before the pose entry, so posePushed stays false.
     */
    private static void applySwimRotation(PoseStack poseStack, LivingEntity entity, double horizontalSpeed, RenderState state) {
        float easedSpeed = clamp((state.swimSpeedBlend - 0.15f) / 0.40f, 0.0f, 1.0f);
        easedSpeed = easedSpeed * easedSpeed * (3.0f - 2.0f * easedSpeed);
        float strength = state.swimBlend * easedSpeed;
        if (strength <= 0.004f) {
            return;
        }

        float climbAngle = (float) Math.toDegrees(Math.atan2(entity.m_20184_().f_82480_, Math.max(0.01, horizontalSpeed)));
        // Same climb rule as flight with a steeper factor and wider range: level swimming gives 78
        // degrees.
        float swimPitch = clamp(78.0f - climbAngle * 0.55f, 50.0f, 105.0f);
        poseStack.m_85836_();
        state.posePushed = true;
        poseStack.m_85837_(0.0, 1.0, 0.0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f - entity.f_20883_));
        poseStack.m_252781_(Axis.f_252495_.m_252977_(swimPitch * strength));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.f_20883_ - 180.0f));
        poseStack.m_85837_(0.0, -1.0, 0.0);
    }

    /**
     * All work is in animatePost; it runs only for entities holding a RenderState on this thread.
     */
    private static final class IntelligentFlightAnimation implements AnimationBase {
        @Override
        public void animatePre(
                float limbSwing,
                float limbSwingAmount,
                float ageInTicks,
                float netHeadYaw,
                float headPitch,
                Entity entity,
                HumanoidModel model,
                int animation
        ) {
        }

        @Override
        public void animatePost(
                float limbSwing,
                float limbSwingAmount,
                float ageInTicks,
                float netHeadYaw,
                float headPitch,
                Entity entity,
                HumanoidModel model,
                int animation
        ) {
            if (!(entity instanceof LivingEntity living)) {
                return;
            }

            RenderState state = ACTIVE_RENDERS.get().get(living);
            // Skips unless the air or swim blend is above 0.002.
            if (state == null || state.airBlend <= 0.002f && state.swimBlend <= 0.002f) {
                return;
            }

            float attack = clamp(model.f_102608_, 0.0f, 1.0f);
            // Strike is m_14031_ of sqrt(attack) times pi, for example attack 0.25 gives sqrt 0.5
            // and an argument of pi/2; zero attack short-circuits to 0.
            float strike = attack <= 0.001f ? 0.0f : Mth.m_14031_((float) Math.sqrt(attack) * 3.1415927f);

            if (living instanceof Homelander) {
                poseHomelander(model, state, ageInTicks, strike);
            } else if (living instanceof Stormfront) {
                poseStormfront(model, state, ageInTicks, strike);
            } else if (living instanceof StarlightEoS) {
                poseStarlight(model, state, ageInTicks, strike);
            } else if (living instanceof TheDeep) {
                poseTheDeep(model, state, ageInTicks, strike);
            }
        }
    }

    /**
     * Three layers lerp the same parts in order, each starting from what the previous set: the
     * idle air pose weakened as supermanBlend rises (airBlend 1, supermanBlend 0.5 gives 0.36),
     * then a strike, then the superman pose, which fully overrides both at supermanBlend 1.
     */
    private static void poseHomelander(HumanoidModel model, RenderState state, float ageInTicks, float strike) {
        float sway = Mth.m_14031_(ageInTicks * 0.11f) * 0.035f;
        float strength = state.airBlend * (1.0f - state.supermanBlend) * 0.72f;
        // With a target both f_102811_ and f_102812_ aim 0.16 lower in x.
        float aim = state.hasTarget ? 0.16f : 0.0f;

        blendPart(model.f_102811_, 0.03f - aim + sway, -0.03f, 0.065f, strength);
        blendPart(model.f_102812_, 0.03f - aim - sway, 0.03f, -0.065f, strength);
        blendPart(model.f_102813_, 0.055f + sway, 0.0f, 0.025f, strength);
        blendPart(model.f_102814_, -0.055f - sway, 0.0f, -0.025f, strength);
        blendPart(model.f_102810_, 0.02f + sway * 0.35f, 0.0f, 0.0f, strength * 0.6f);

        strength = strike * (1.0f - state.supermanBlend) * 0.88f;
        if (strength > 0.001f) {
            blendPart(model.f_102811_, -1.42f, -0.1f, 0.08f, strength);
            blendPart(model.f_102810_, 0.02f, -0.12f, 0.0f, strength * 0.55f);
        }

        strength = state.supermanBlend;
        if (strength > 0.001f) {
            float dartSway = Mth.m_14031_(ageInTicks * 0.21f) * 0.035f;
            blendPart(model.f_102811_, 3.05f + dartSway, -0.055f, 0.035f, strength);
            blendPart(model.f_102812_, 3.05f - dartSway, 0.055f, -0.035f, strength);
            blendPart(model.f_102813_, 0.035f + dartSway, 0.0f, 0.018f, strength);
            blendPart(model.f_102814_, -0.035f - dartSway, 0.0f, -0.018f, strength);
            blendPart(model.f_102810_, 0.0f, 0.0f, 0.0f, strength);

            model.f_102808_.f_104203_ = lerp(model.f_102808_.f_104203_, radians(26.0f), strength);
            model.f_102808_.f_104205_ = lerp(model.f_102808_.f_104205_, 0.0f, strength);
            // f_102809_ is updated from f_102808_ only after both head values are set, so this
            // line must stay last.
            model.f_102809_.m_104315_(model.f_102808_);
        }
    }

    /**
     * Reuses Homelander's layers with strike 0, so that single-part strike never shows; its own
     * two-part strike follows, stronger with a target (0.92 against 0.65).
     */
    private static void poseStormfront(HumanoidModel model, RenderState state, float ageInTicks, float strike) {
        poseHomelander(model, state, ageInTicks, 0.0f);

        float ionSway = Mth.m_14031_(ageInTicks * 0.14f) * 0.045f;
        float strength = strike * (state.hasTarget ? 0.92f : 0.65f);
        if (strength <= 0.001f) {
            return;
        }

        blendPart(model.f_102811_, -1.16f, -0.20f, 0.30f, strength);
        blendPart(model.f_102812_, -1.16f, 0.20f, -0.30f, strength);
        blendPart(model.f_102810_, 0.04f, 0.0f, ionSway * 0.35f, strength * 0.5f);
    }

    /**
     * glideBlend moves arm pitch from about 0.01 toward 0.40; the drag layer overrides like
     * Homelander's superman pose, and a full drag blend leaves only 25% of the strike.
     */
    private static void poseStarlight(HumanoidModel model, RenderState state, float ageInTicks, float strike) {
        float wingBeat = Mth.m_14031_(ageInTicks * 0.13f) * 0.035f;
        float hover = state.glideBlend;
        float strength = state.airBlend * 0.66f;

        float armPitch = lerp(0.01f + wingBeat, 0.40f + wingBeat * 0.4f, hover);
        float armRoll = lerp(0.07f, 0.12f, hover);
        blendPart(model.f_102811_, armPitch, -0.035f, armRoll, strength);
        blendPart(model.f_102812_, armPitch - wingBeat * 0.6f, 0.035f, -armRoll, strength);

        blendPart(model.f_102813_, 0.045f + hover * 0.08f, 0.0f, 0.020f, strength);
        blendPart(model.f_102814_, -0.045f - hover * 0.08f, 0.0f, -0.020f, strength);
        blendPart(model.f_102810_, 0.02f + hover * 0.075f, 0.0f, 0.0f, strength * 0.65f);

        strength = state.dragBlend;
        if (strength > 0.001f) {
            float dartSway = Mth.m_14031_(ageInTicks * 0.21f) * 0.035f;
            blendPart(model.f_102811_, 3.05f + dartSway, -0.055f, 0.035f, strength);
            blendPart(model.f_102812_, 3.05f - dartSway, 0.055f, -0.035f, strength);
            blendPart(model.f_102813_, 0.035f + dartSway, 0.0f, 0.018f, strength);
            blendPart(model.f_102814_, -0.035f - dartSway, 0.0f, -0.018f, strength);
            blendPart(model.f_102810_, 0.0f, 0.0f, 0.0f, strength);

            model.f_102808_.f_104203_ = lerp(model.f_102808_.f_104203_, radians(26.0f), strength);
            model.f_102808_.f_104205_ = lerp(model.f_102808_.f_104205_, 0.0f, strength);
            model.f_102809_.m_104315_(model.f_102808_);
        }

        strength = strike * (state.hasTarget ? 0.88f : 0.55f) * (1.0f - state.dragBlend * 0.75f);
        if (strength > 0.001f) {
            blendPart(model.f_102811_, -0.88f, -0.14f, 0.20f, strength);
            blendPart(model.f_102812_, -0.88f, 0.14f, -0.20f, strength);
        }
    }

    /**
     * Speed raises stroke frequency from 0.13 to 0.37 per age unit and amplitude from 0.12 to
     * 0.90; the two arms are offset by pi so they alternate.
     */
    private static void poseTheDeep(HumanoidModel model, RenderState state, float ageInTicks, float strike) {
        float swim = state.swimBlend;
        float speed = state.swimSpeedBlend;

        float phase = ageInTicks * (0.13f + speed * 0.24f);
        float stroke = Mth.m_14031_(phase);
        float recovery = Mth.m_14031_(phase + 3.1415927f);

        float strokeAmount = 0.12f + speed * 0.78f;
        float forwardLean = lerp(-0.34f, -1.12f, speed);
        float kickSpread = 0.07f + speed * 0.11f;

        blendPart(model.f_102811_, forwardLean + stroke * strokeAmount, -kickSpread * Mth.m_14031_(phase + 1.57f), kickSpread, swim * 0.90f);
        blendPart(model.f_102812_, forwardLean + recovery * strokeAmount, kickSpread * Mth.m_14031_(phase + 1.57f), -kickSpread, swim * 0.90f);
        float undulation = Mth.m_14031_(phase * 2.0f) * (0.10f + speed * 0.30f);
        blendPart(model.f_102813_, undulation, 0.0f, 0.025f, swim * 0.84f);
        blendPart(model.f_102814_, -undulation, 0.0f, -0.025f, swim * 0.84f);
        blendPart(model.f_102810_, 0.025f + speed * 0.055f, 0.0f, Mth.m_14031_(phase * 0.5f) * 0.025f, swim * 0.62f);

        if (strike <= 0.001f) {
            return;
        }

        // The swing is weighted by swim, so it fades with the swim blend.
        float heavySwing = strike * swim * 0.88f;
        blendPart(model.f_102811_, -1.36f, -0.12f, 0.12f, heavySwing);
        blendPart(model.f_102812_, -1.05f, 0.10f, -0.12f, heavySwing * 0.72f);
    }

    /**
     * Strength 1 replaces all three rotations, 0 keeps them, 0.5 lands halfway; values outside
     * 0..1 are clamped.
     */
    private static void blendPart(ModelPart part, float xRot, float yRot, float zRot, float strength) {
        float amount = clamp(strength, 0.0f, 1.0f);
        part.f_104203_ = lerp(part.f_104203_, xRot, amount);
        part.f_104204_ = lerp(part.f_104204_, yRot, amount);
        part.f_104205_ = lerp(part.f_104205_, zRot, amount);
    }

    private static float lerp(float from, float to, float amount) {
        return from + (to - from) * clamp(amount, 0.0f, 1.0f);
    }

    /**
     * 0.017453292 is pi divided by 180.
     */
    private static float radians(float degrees) {
        return degrees * 0.017453292f;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Blends ease over real elapsed time rather than ticks, so they change every frame; lastNanos
     * 0 means no earlier update.
     */
    private static final class VisualState {
        private long lastNanos;
        private float airBlend;
        private float glideBlend;
        private float supermanBlend;
        private float dragBlend;
        private float swimBlend;
        private float swimSpeedBlend;

        private void update(boolean airborne, boolean superman, boolean dragging, double horizontalSpeed, boolean swimming, double totalSpeed) {
            long now = System.nanoTime();
            // The first update assumes one 60 Hz frame; later ones clamp elapsed time to between
            // 1/240 and 0.1 seconds, so a long pause advances the blends by at most 0.1 seconds.
            float delta = lastNanos == 0L
                    ? 1.0f / 60.0f
                    : (float) clamp((now - lastNanos) / 1_000_000_000.0, 1.0 / 240.0, 0.10);
            lastNanos = now;

            float targetAir = airborne ? 1.0f : 0.0f;
            // Glide target rises from 0 at speed 0.25 to 1 at 1.45; speed 0.85 gives 0.5.
            float targetGlide = airborne ? clamp((float) ((horizontalSpeed - 0.25) / 1.20), 0.0f, 1.0f) : 0.0f;
            float targetSuperman = superman ? 1.0f : 0.0f;
            float targetDrag = dragging ? 1.0f : 0.0f;
            float targetSwim = swimming ? 1.0f : 0.0f;
            // Swim speed target rises from 0 at total speed 0.12 to 1 at 0.48; 0.30 gives 0.5.
            float targetSwimSpeed = swimming ? clamp((float) ((totalSpeed - 0.12) / 0.36), 0.0f, 1.0f) : 0.0f;

            // Rising and falling use different rates; drag eases out at 16, faster than it eases
            // in at 9.
            airBlend = smooth(airBlend, targetAir, targetAir > airBlend ? 10.0f : 7.0f, delta);
            glideBlend = smooth(glideBlend, targetGlide, 7.5f, delta);
            supermanBlend = smooth(supermanBlend, targetSuperman, targetSuperman > supermanBlend ? 9.0f : 6.5f, delta);
            dragBlend = smooth(dragBlend, targetDrag, targetDrag > dragBlend ? 9.0f : 16.0f, delta);
            swimBlend = smooth(swimBlend, targetSwim, targetSwim > swimBlend ? 9.0f : 6.5f, delta);
            swimSpeedBlend = smooth(swimSpeedBlend, targetSwimSpeed, 8.0f, delta);

            // On the ground the air blends snap to zero, so superman and drag ease out only while
            // still airborne.
            if (!airborne) {
                airBlend = 0.0f;
                glideBlend = 0.0f;
                supermanBlend = 0.0f;
                dragBlend = 0.0f;
            }
        }

        // Frame-rate independent exponential approach towards the target.
        private static float smooth(float current, float target, float speed, float delta) {
            // Speed 10 at delta 1/60 gives 1 - e^(-0.167), about 0.154, so one 60 Hz frame closes
            // about 15% of the gap.
            float factor = 1.0f - (float) Math.exp(-speed * delta);
            return lerp(current, target, factor);
        }
    }

    /**
     * One frame's blend snapshot; only posePushed changes after construction, set by the rotation
     * helpers.
     */
    private static final class RenderState {
        private final int originalAnimation;
        private final boolean hasTarget;
        private final float airBlend;
        private final float glideBlend;
        private final float supermanBlend;
        private final float dragBlend;
        private final float swimBlend;
        private final float swimSpeedBlend;
        private boolean posePushed;

        private RenderState(
                int originalAnimation,
                boolean hasTarget,
                float airBlend,
                float glideBlend,
                float supermanBlend,
                float dragBlend,
                float swimBlend,
                float swimSpeedBlend) {
            this.originalAnimation = originalAnimation;
            this.hasTarget = hasTarget;
            this.airBlend = airBlend;
            this.glideBlend = glideBlend;
            this.supermanBlend = supermanBlend;
            this.dragBlend = dragBlend;
            this.swimBlend = swimBlend;
            this.swimSpeedBlend = swimSpeedBlend;
        }
    }
}
