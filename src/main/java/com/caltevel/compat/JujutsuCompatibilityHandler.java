/*
 * Two Forge listeners keep living entities whose class is in the com.caltevel.entity package free
 * of the jujutsucraft infinity_effect. When such an entity joins a level while jujutsucraft is
 * loaded, the join listener calls m_20331_(false), removes the effect if present and passes each
 * of five identity keys to m_128473_ on its persistent data. Later attempts to apply the effect
 * are denied through MobEffectEvent.Applicable. Matching is by class-name prefix, so classes in
 * subpackages count too.
 */
package com.caltevel.compat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Keeps Jujutsu's Infinity and identity state off The Boys entities. */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class JujutsuCompatibilityHandler {
    private static final String JUJUTSU_MOD_ID = "jujutsucraft";
    private static final String THE_BOYS_ENTITY_PACKAGE = "com.caltevel.entity.";
    private static final ResourceLocation INFINITY_EFFECT =
            new ResourceLocation("jujutsucraft", "infinity_effect");
    private static final String[] JUJUTSU_IDENTITY_KEYS = {
            "jjkChara", "JujutsuSorcerer", "CurseUser", "CursedSpirit", "UseCursedTechnique"
    };

    private JujutsuCompatibilityHandler() {
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // The Applicable listener has no such guard, but it cannot match when no effect is
        // registered under that id.
        if (!ModList.get().isLoaded(JUJUTSU_MOD_ID)) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity instanceof LivingEntity living && isCalteVelEntity(entity)) {
            // Clear any invulnerability flag.
            living.m_20331_(false);

            // Strip an already applied Infinity effect.
            removeInfinity(living);

            // Runs on every join event for the entity, so the keys are handled again each time it
            // enters a level.
            CompoundTag persisted = living.getPersistentData();
            for (String key : JUJUTSU_IDENTITY_KEYS) {
                persisted.m_128473_(key);
            }
        }
    }

    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        if (isCalteVelEntity(event.getEntity()) && isInfinity(event.getEffectInstance())) {
            event.setResult(Event.Result.DENY);
        }
    }

    private static void removeInfinity(LivingEntity living) {
        // The lookup yields null when the effect is not registered, which skips removal.
        MobEffect infinity = ForgeRegistries.MOB_EFFECTS.getValue(INFINITY_EFFECT);
        if (infinity != null && living.m_21023_(infinity)) {
            living.m_21195_(infinity);
        }
    }

    private static boolean isInfinity(MobEffectInstance instance) {
        if (instance == null) {
            return false;
        }
        // Matching uses the registry key of the applied effect, not object identity with a
        // looked-up instance.
        ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
        return INFINITY_EFFECT.equals(effectId);
    }

    private static boolean isCalteVelEntity(Entity entity) {
        // Prefix test on the runtime class name, also used by JujutsuDamageGate.
        return entity != null && entity.getClass().getName().startsWith(THE_BOYS_ENTITY_PACKAGE);
    }
}
