package com.caltevel.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import com.caltevel.entity.Homelander;
import com.caltevel.entity.VictoriaNeuman;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PowersTest {
    private static MobEffect infinity;

    @BeforeAll
    static void load() {
        infinity = GameTestSupport.installJujutsu();
    }

    private static <T extends Entity> T add(ServerLevel level, T entity, double z) {
        entity.m_6034_(0, 0, z);
        level.m_7967_(entity);
        return entity;
    }

    private static boolean played(ServerLevel level, String name) {
        return level.sounds.stream().map(SoundEvent::m_11660_).anyMatch(new ResourceLocation("caltevel", name)::equals);
    }

    @Test
    void aLaserHitTakes10FromAPlayerExactly1FromOthersAndKillsWithGore() {
        ServerLevel level = GameTestSupport.singlePlayer(0, 0, 30);
        level.tick();
        Homelander homelander = add(level, caltevel.HOMELANDER.get().m_20615_(level), 0);
        ServerPlayer player = add(level, new ServerPlayer(level), 3);
        LivingEntity creature = GameTestSupport.creature(level, 0, 0, 5);
        LivingEntity holder = GameTestSupport.creature(level, 0, 0, 6);
        holder.m_7292_(new MobEffectInstance(infinity, -1));

        assertTrue(LaserDamageHelper.applyOne(homelander, player));
        assertEquals(10, player.m_21223_());
        assertTrue(LaserDamageHelper.applyOne(homelander, creature));
        assertEquals(19, creature.m_21223_());
        assertTrue(LaserDamageHelper.applyOne(homelander, holder));
        assertEquals(20, holder.m_21223_(), "an Infinity holder is untouched");
        assertFalse(LaserDamageHelper.applyOne(GameTestSupport.creature(level, 0, 0, 9), creature), "only a laser user may");

        creature.m_21153_(1);
        assertTrue(LaserDamageHelper.applyOne(homelander, creature));
        assertFalse(creature.m_6084_());
        assertTrue(creature.getPersistentData().m_128471_("caltevelGoreSent"));
        assertTrue(level.sounds.stream().anyMatch(s -> s.m_11660_().m_135815_().startsWith("blood_")), "the burst's sound");

        Sized sized = add(level, GameTestSupport.type(Sized::new).m_20615_(level), 7);
        sized.m_21153_(4);
        assertTrue(LaserDamageHelper.applyOne(homelander, sized));
        assertEquals(3, sized.m_21223_());
        assertEquals(4, sized.m_20088_().m_135370_(Sized.SIZE), "a synced whole number equal to the health is left alone");
    }

    /** A creature with a synced whole number beside its health, as a slime has its size. */
    private static final class Sized extends GameTestSupport.TestCreature {
        static final EntityDataAccessor<Integer> SIZE = SynchedEntityData.m_135353_(Sized.class);

        Sized(EntityType<? extends LivingEntity> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8097_() {
            super.m_8097_();
            f_19804_.m_135372_(SIZE, 4);
        }
    }

    @Test
    void victoriaFocusesBleedsAndPopsAnEnemyInViewThenWaitsOutHerCooldown() {
        ServerLevel level = GameTestSupport.singlePlayer(0, 0, -10);
        level.tick();
        VictoriaNeuman victoria = add(level, caltevel.VICTORIA_NEUMAN.get().m_20615_(level), 0);
        ServerPlayer creative = add(level, new ServerPlayer(level), 2);
        creative.m_150110_().f_35937_ = true;
        LivingEntity passive = GameTestSupport.creature(level, 0, 0, 3);
        Homelander enemy = add(level, caltevel.HOMELANDER.get().m_20615_(level), 6);
        Homelander behind = add(level, caltevel.HOMELANDER.get().m_20615_(level), -6);

        GameTestSupport.tick(level, 39);
        assertTrue(enemy.m_21223_() < 20 && enemy.m_6084_(), "bled, 1 every 10 ticks, while focused");
        assertTrue(played(level, "drop"));
        GameTestSupport.tick(level, 2);
        assertFalse(enemy.m_6084_(), "popped after 40 ticks");
        assertTrue(enemy.getPersistentData().m_128471_("caltevelGoreSent"));
        assertEquals(20, behind.m_21223_(), "out of her view");
        assertEquals(20, creative.m_21223_());
        assertEquals(20, passive.m_21223_());

        Homelander next = add(level, caltevel.HOMELANDER.get().m_20615_(level), 6);
        GameTestSupport.tick(level, 45);
        assertEquals(20, next.m_21223_(), "her cooldown");
        GameTestSupport.tick(level, 20);
        assertTrue(next.m_21223_() < 20);

        assertFalse(VictoriaDamageHelper.applyBloodDrain(enemy, behind, 5), "only Victoria drains");
        assertTrue(VictoriaDamageHelper.applyBloodDrain(victoria, behind, 5));
        assertEquals(15, behind.m_21223_());
    }
}
