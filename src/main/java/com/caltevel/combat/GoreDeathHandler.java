/*
 * Decides on the server when a victim should burst into gore, and tells nearby clients to show it.
 * Deaths arrive through onLivingDeath, and outside callers come in through trigger,
 * triggerWithSound and the two confirmFromScript methods. Each path ends in triggerInternal, which
 * checks the victim's persistent data for a one-shot sent flag and a recent mark written by
 * markAttack, then sends a GoreBurstPacket over this class's own channel. On the client, the
 * static registration hands the packet fields to GoreClientManager.spawn.
 */
package com.caltevel.combat;

import com.caltevel.client.GoreClientManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "caltevel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GoreDeathHandler {
    /**
     * Client and server accept each other only when both report exactly this version string.
     */
    private static final String PROTOCOL = "1";
    /**
     * These persistent-data keys hold a one-shot flag set when a burst is sent, the last tick at
     * which a mark counts, and the marking entity's m_20148_ value.
     */
    private static final String SENT_KEY = "caltevelGoreSent";
    private static final String MARK_UNTIL_KEY = "caltevelGoreMarkedUntil";
    private static final String MARK_ATTACKER_KEY = "caltevelGoreAttacker";

    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("caltevel", "gore"))
        .networkProtocolVersion(() -> PROTOCOL)
        .clientAcceptedVersions(PROTOCOL::equals)
        .serverAcceptedVersions(PROTOCOL::equals)
        .simpleChannel();

    static {
        // Registers the packet as message id 0, sent from server to client only. The encoder and
        // decoder must keep the same field order.
        CHANNEL.messageBuilder(GoreBurstPacket.class, 0, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(GoreBurstPacket::encode)
            .decoder(GoreBurstPacket::decode)
            .consumerMainThread((msg, context) -> {
                // The nested supplier keeps the GoreClientManager reference from being resolved
                // unless the code runs on the client distribution.
                context.get().setPacketHandled(true);
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> GoreClientManager.spawn(
                    msg.victimId,
                    msg.x,
                    msg.y,
                    msg.z,
                    msg.width,
                    msg.height,
                    msg.yaw,
                    msg.velocityX,
                    msg.velocityY,
                    msg.velocityZ,
                    msg.seed
                ));
            })
            .add();
    }

    private GoreDeathHandler() {
    }

    /**
     * A mark is written only for a living victim of a mod entity, and only when the level's
     * f_46443_ flag is clear. The mark lasts 40 ticks: if marked at tick 1000, hasFreshMark
     * accepts it through tick 1040 inclusive. A later mark overwrites both keys.
     */
    public static void markAttack(Entity victim, Entity attacker) {
        if (!(victim instanceof LivingEntity)
            || !isCalteVelEntity(attacker)
            || victim.m_9236_().f_46443_) {
            return;
        }

        victim.getPersistentData().m_128356_(MARK_UNTIL_KEY, victim.m_9236_().m_46467_() + 40L);
        victim.getPersistentData().m_128362_(MARK_ATTACKER_KEY, attacker.m_20148_());
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }

        DamageSource source = event.getSource();
        // Prefers the source's m_7639_ entity and falls back to m_7640_. The result is null only
        // when both are missing or when there is no source.
        Entity attacker = source == null ? null : source.m_7639_();
        if (attacker == null && source != null) {
            attacker = source.m_7640_();
        }

        if (isCalteVelEntity(attacker)) {
            markAttack(entity, attacker);
        }

        // Only the named attacking classes and the countess projectile case produce gore from a
        // death itself. Other deaths by mod entities just refresh the mark.
        if (isGuaranteedGoreAttacker(attacker) || isGuaranteedCountessProjectile(source, attacker)) {
            triggerInternal(entity, attacker, false);
        }
    }

    public static void confirmFromScript(Object attacker, Object victim) {
        confirmFromScriptInternal(attacker, victim, false);
    }

    public static void confirmFromScriptWithSound(Object attacker, Object victim) {
        confirmFromScriptInternal(attacker, victim, true);
    }

    /**
     * Script callers may pass wrapper objects, so both arguments go through unwrapEntity. The mark
     * is written before the trigger call.
     */
    private static void confirmFromScriptInternal(Object attacker, Object victim, boolean withSound) {
        Entity attackerEntity = unwrapEntity(attacker);
        Entity victimEntity = unwrapEntity(victim);
        if (!(victimEntity instanceof LivingEntity)
            || !isCalteVelEntity(attackerEntity)) {
            return;
        }

        LivingEntity livingVictim = (LivingEntity) victimEntity;
        markAttack(livingVictim, attackerEntity);
        triggerInternal(livingVictim, attackerEntity, withSound);
    }

    public static void trigger(LivingEntity entity, Entity attacker) {
        triggerInternal(entity, attacker, false);
    }

    public static void triggerWithSound(LivingEntity entity, Entity attacker) {
        triggerInternal(entity, attacker, true);
    }

    /**
     * Returns early for a null victim, an armour stand, a set f_46443_ level flag, or a victim
     * already flagged as sent. Otherwise the victim needs either a mod-entity killer or a fresh
     * mark, so a null second argument still works inside the 40-tick window.
     */
    private static void triggerInternal(LivingEntity entity, Entity attacker, boolean withSound) {
        if (entity == null
            || entity instanceof ArmorStand
            || entity.m_9236_().f_46443_
            || entity.getPersistentData().m_128471_(SENT_KEY)) {
            return;
        }

        if (!isCalteVelEntity(attacker) && !hasFreshMark(entity)) {
            return;
        }

        // The sent flag is written before the packet is built, so a victim whose persistent data
        // keeps the flag yields at most one burst, even when several triggers run.
        entity.getPersistentData().m_128379_(SENT_KEY, true);
        if (withSound) {
            playGoreSound(entity);
        }

        Vec3 motion = entity.m_20184_();
        // The seed XORs both halves of the victim's m_20148_ value with the current tick value.
        // Every receiving client therefore gets the same seed for one burst, and different victims
        // or ticks usually get different seeds.
        GoreBurstPacket packet = new GoreBurstPacket(
            entity.m_19879_(),
            entity.m_20185_(),
            entity.m_20186_(),
            entity.m_20189_(),
            entity.m_20205_(),
            entity.m_20206_(),
            entity.m_146908_(),
            motion.f_82479_,
            motion.f_82480_,
            motion.f_82481_,
            entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits() ^ entity.m_9236_().m_46467_()
        );

        // Sends to every client tracking the victim, plus the victim's own connection when it has
        // one.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), packet);
    }

    private static void playGoreSound(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        var random = level.f_46441_;
        double x = entity.m_20185_();
        double y = entity.m_20186_();
        double z = entity.m_20189_();

        var pos = BlockPos.m_274561_(x, y, z);
        playSound(level, pos, new ResourceLocation("minecraft", "entity.generic.explode"), 1.2F, 1.2F);
        // The sound id is "blood_" followed by the number from random.m_188503_(8). It plays at
        // volume 4.0, with pitch 0.9F plus 0.2 times random.m_188501_().
        playSound(level, pos, new ResourceLocation("caltevel", "blood_" + random.m_188503_(8)), 4.0F, 0.9F + random.m_188501_() * 0.2F);
    }

    /**
     * Uses the registered sound for the id when one exists. Otherwise it builds a SoundEvent from
     * the id with m_262824_, so an unregistered id still has something to play.
     */
    private static void playSound(ServerLevel level, BlockPos pos, ResourceLocation id, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
        if (sound == null) {
            sound = SoundEvent.m_262824_(id);
        }
        level.m_5594_(null, pos, sound, SoundSource.HOSTILE, volume, pitch);
    }

    private static boolean hasFreshMark(LivingEntity entity) {
        return entity.getPersistentData().m_128454_(MARK_UNTIL_KEY) >= entity.m_9236_().m_46467_();
    }

    private static boolean isCalteVelEntity(Entity entity) {
        return entity != null && entity.getClass().getName().startsWith("com.caltevel.entity.");
    }

    /**
     * Returns an Entity as it is and null as null. For anything else it tries the public
     * no-argument methods getMCEntity and then getMinecraftEntity by reflection, returning the
     * first result that is an Entity. Reflection failures are swallowed and the next name is
     * tried. If nothing works it returns null, and the callers then do nothing.
     */
    private static Entity unwrapEntity(Object value) {
        if (value instanceof Entity entity) {
            return entity;
        }
        if (value == null) {
            return null;
        }

        for (String method : new String[] { "getMCEntity", "getMinecraftEntity" }) {
            try {
                Object result = value.getClass().getMethod(method).invoke(value);
                if (result instanceof Entity entity) {
                    return entity;
                }
            } catch (ReflectiveOperationException | SecurityException ignored) {
            }
        }
        return null;
    }

    /**
     * Killers of these exact classes always cause gore on death, provided the victim passes the
     * checks in triggerInternal.
     */
    private static boolean isGuaranteedGoreAttacker(Entity attacker) {
        if (attacker == null) {
            return false;
        }

        String className = attacker.getClass().getName();
        return "com.caltevel.entity.Homelander".equals(className)
            || "com.caltevel.entity.SoldierBoy".equals(className)
            || "com.caltevel.entity.Stormfront".equals(className)
            || "com.caltevel.entity.ATrain".equals(className)
            || "com.caltevel.entity.QueenMaeve".equals(className);
    }

    /**
     * True when the killer is one of the two named classes and the damage came through a different
     * direct entity. If m_7639_ was null, onLivingDeath already used the direct entity as the
     * killer, so the two are equal and this returns false.
     */
    private static boolean isGuaranteedCountessProjectile(DamageSource source, Entity attacker) {
        if (source == null || attacker == null) {
            return false;
        }

        String className = attacker.getClass().getName();
        if (!"com.caltevel.entity.CountessCrow".equals(className)
            && !"com.caltevel.entity.CrimsonCountess".equals(className)) {
            return false;
        }

        Entity directEntity = source.m_7640_();
        return directEntity != null && directEntity != attacker;
    }

    /**
     * Carries everything the client needs to place one burst. encode and decode handle the eleven
     * fields in the same order, 72 bytes in all: one int, three floats, six doubles and one long.
     */
    public static final class GoreBurstPacket {
        public final int victimId;
        public final double x;
        public final double y;
        public final double z;
        public final float width;
        public final float height;
        public final float yaw;
        public final double velocityX;
        public final double velocityY;
        public final double velocityZ;
        public final long seed;

        public GoreBurstPacket(
            int victimId,
            double x,
            double y,
            double z,
            float width,
            float height,
            float yaw,
            double velocityX,
            double velocityY,
            double velocityZ,
            long seed
        ) {
            this.victimId = victimId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.width = width;
            this.height = height;
            this.yaw = yaw;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.velocityZ = velocityZ;
            this.seed = seed;
        }

        private static void encode(GoreBurstPacket packet, FriendlyByteBuf buffer) {
            buffer.writeInt(packet.victimId);
            buffer.writeDouble(packet.x);
            buffer.writeDouble(packet.y);
            buffer.writeDouble(packet.z);
            buffer.writeFloat(packet.width);
            buffer.writeFloat(packet.height);
            buffer.writeFloat(packet.yaw);
            buffer.writeDouble(packet.velocityX);
            buffer.writeDouble(packet.velocityY);
            buffer.writeDouble(packet.velocityZ);
            buffer.writeLong(packet.seed);
        }

        private static GoreBurstPacket decode(FriendlyByteBuf buffer) {
            return new GoreBurstPacket(
                buffer.readInt(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readLong()
            );
        }
    }
}
