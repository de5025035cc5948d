package com.caltevel.combat;

import com.caltevel.compat.InfinityPolicy;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps targets neutralized by a nuke source (SoldierBoy/KimikoEoS) at no more than 20 raw HP,
 * and reduces damage taken by a nuke source while its time-bounded charging flag is live.
 */
@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PowerRemovalHelper {
    private static final float NEUTRALIZED_HEALTH = 20.0f;
    private static final String MARKER = "caltevelNukePowerRemoved";
    private static final String CHARGING_MARKER = "caltevelNukeCharging";
    private static final String CHARGING_UNTIL_MARKER = "caltevelNukeChargingUntil";
    private static final float CHARGE_DAMAGE_MULTIPLIER = 0.15f;
    private static final String SOLDIER_BOY_CLASS = "com.caltevel.entity.SoldierBoy";
    private static final String KIMIKO_EOS_CLASS = "com.caltevel.entity.KimikoEoS";
    private static final String[] ENTITY_ACCESSORS = {
            "getMCEntity", "getMinecraftEntity"
    };

    /**
     * Resolved once; stays null when the field is not found, and health then goes through the
     * normal setter.
     */
    private static final EntityDataAccessor<Float> RAW_HEALTH = resolveRawHealthAccessor();

    private PowerRemovalHelper() {}

    /** Brings a living target down to neutral health; non-players are also marked to stay there. */
    public static boolean neutralize(Object sourceObject, Object targetObject) {
        // Fails for infinity holders, sources that are not nuke sources, different levels, client
        // side, and dead or removed targets.
        if (InfinityPolicy.hasInfinity(targetObject)) return false;
        Entity sourceEntity = unwrapEntity(sourceObject);
        Entity targetEntity = unwrapEntity(targetObject);
        if (!(targetEntity instanceof LivingEntity target)
                || sourceEntity == null || !isNukeSource(sourceEntity)
                || sourceEntity.m_9236_() != target.m_9236_()) {
            return false;
        }
        if (sourceEntity.m_9236_().f_46443_ || !target.m_6084_() || target.m_213877_()) return false;

        // The source's charge ends once it neutralizes a target.
        sourceEntity.getPersistentData().m_128379_(CHARGING_MARKER, false);

        // Creative and spectator players are refused, but the source's charge has already been
        // cleared by then.
        if (target instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) return false;
            // Players are damaged down to neutral health rather than having it set directly.
            return damagePlayerToNeutralHealth(target, sourceEntity);
        } else {
            target.getPersistentData().m_128379_(MARKER, true);
            if (getRawHealth(target) > NEUTRALIZED_HEALTH) forceRawHealth(target, NEUTRALIZED_HEALTH);
            return true;
        }
    }

    /**
     * Sets or clears a nuke source's charging flag; a set flag stays live for five game ticks.
     */
    public static void setNukeCharging(Object entityObject, boolean charging) {
        Entity entity = unwrapEntity(entityObject);
        if (entity == null || !isNukeSource(entity) || entity.m_9236_().f_46443_) return;
        entity.getPersistentData().m_128379_(CHARGING_MARKER, charging);
        // Live until the current game time plus 5; clearing stores 0 along with false.
        entity.getPersistentData().m_128356_(CHARGING_UNTIL_MARKER,
                charging ? entity.m_9236_().m_46467_() + 5L : 0L);
    }

    // While the charging flag is live, a nuke source takes only 15% of incoming damage.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void protectDuringCharge(LivingHurtEvent event) {
        LivingEntity hurt = event.getEntity();
        if (hurt.m_9236_().f_46443_ || !isNukeSource(hurt) || !hasLiveChargeGuard(hurt)) return;

        // A dead source only drops its charging flag; the damage is left unchanged.
        if (!hurt.m_6084_()) {
            hurt.getPersistentData().m_128379_(CHARGING_MARKER, false);
            return;
        }

        float reduced = event.getAmount() * CHARGE_DAMAGE_MULTIPLIER;
        event.setAmount(Math.max(0.0f, reduced));
    }

    @SubscribeEvent
    public static void keepPowersRemoved(LivingEvent.LivingTickEvent event) {
        // Infinity holders skip all upkeep, including clearing of expired charge flags.
        if (InfinityPolicy.hasInfinity(event.getEntity())) return;
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player) {
            // Players never keep the power-removed marker.
            entity.getPersistentData().m_128473_(MARKER);
            return;
        }

        // Clear a charging flag whose window has expired.
        if (!entity.m_9236_().f_46443_ && isNukeSource(entity)
                && entity.getPersistentData().m_128471_(CHARGING_MARKER)
                && !hasLiveChargeGuard(entity)) {
            entity.getPersistentData().m_128379_(CHARGING_MARKER, false);
        }

        // Only lowers health above 20; healing below 20 is kept, and the cap is applied again
        // every tick.
        if (entity.m_9236_().f_46443_
                || !entity.getPersistentData().m_128471_(MARKER)
                || !entity.m_6084_()) return;

        if (getRawHealth(entity) > NEUTRALIZED_HEALTH) forceRawHealth(entity, NEUTRALIZED_HEALTH);
    }

    private static boolean isNukeSource(Entity entity) {
        String className = entity.getClass().getName();
        return SOLDIER_BOY_CLASS.equals(className) || KIMIKO_EOS_CLASS.equals(className);
    }

    /**
     * A read with a side effect: an expired flag is cleared when checked.
     */
    private static boolean hasLiveChargeGuard(LivingEntity entity) {
        if (!entity.getPersistentData().m_128471_(CHARGING_MARKER)) return false;
        // Clear stale charging data once the window has passed.
        if (entity.getPersistentData().m_128454_(CHARGING_UNTIL_MARKER) < entity.m_9236_().m_46467_()) {
            entity.getPersistentData().m_128379_(CHARGING_MARKER, false);
            return false;
        }
        return true;
    }

    private static void forceRawHealth(LivingEntity target, float health) {
        if (RAW_HEALTH != null) {
            // Writes the synced health value directly with force set, bypassing setHealth's
            // max-health clamp and any hooks.
            target.m_20088_().m_276349_(RAW_HEALTH, health, true);
        } else {
            target.m_21153_(health);
        }
    }

    private static float getRawHealth(LivingEntity target) {
        if (RAW_HEALTH != null) {
            Object value = target.m_20088_().m_135370_(RAW_HEALTH);
            if (value instanceof Float health) return health;
        }
        return target.m_21223_();
    }

    private static EntityDataAccessor<Float> resolveRawHealthAccessor() {
        try {
            Field field = LivingEntity.class.getDeclaredField("f_20961_");
            field.setAccessible(true);
            return (EntityDataAccessor<Float>) field.get(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /** Damages a player by whatever health exceeds the neutral level. */
    private static boolean damagePlayerToNeutralHealth(LivingEntity target, Entity damager) {
        // Example: 34 health leads to 14 damage. Armor or other reductions can leave the player
        // above 20, and the return is the hurt result.
        float excess = Math.max(0.0f, target.m_21223_() - NEUTRALIZED_HEALTH);
        if (excess <= 0.0f) return true;
        DamageSource source = damager instanceof LivingEntity living
                ? target.m_9236_().m_269111_().m_269333_(living)
                : target.m_9236_().m_269111_().m_269264_();
        return target.m_6469_(source, excess);
    }

    private static Entity unwrapEntity(Object source) {
        if (source instanceof Entity entity) return entity;
        if (source == null) return null;
        for (String accessorName : ENTITY_ACCESSORS) {
            try {
                Object value = source.getClass().getMethod(accessorName).invoke(source);
                if (value instanceof Entity entity) return entity;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }
        return null;
    }
}
