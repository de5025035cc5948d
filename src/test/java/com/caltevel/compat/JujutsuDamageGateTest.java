package com.caltevel.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caltevel.GameTestSupport;
import com.caltevel.GameTestSupport.TestCreature;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JujutsuDamageGateTest {
    private static MobEffect infinity;

    @BeforeAll
    static void install() {
        infinity = GameTestSupport.installJujutsu();
    }

    @Test
    void infinityHolderTakesNoHitInsideTheScopeAndOthersAreHurt() {
        ServerLevel level = new ServerLevel();
        TestCreature holder = GameTestSupport.creature(level, 0, 0, 0);
        holder.m_7292_(new MobEffectInstance(infinity, -1));
        TestCreature plain = GameTestSupport.creature(level, 3, 0, 0);

        InfinityPolicy.beginCalteVelDamage();
        try {
            holder.m_6469_(level.m_269111_().m_269264_(), 5.0F);
            plain.m_6469_(level.m_269111_().m_269264_(), 5.0F);
        } finally {
            InfinityPolicy.endCalteVelDamage();
        }
        assertEquals(20.0F, holder.m_21223_());
        assertEquals(15.0F, plain.m_21223_());

        holder.m_6469_(level.m_269111_().m_269264_(), 5.0F);
        assertEquals(15.0F, holder.m_21223_(), "outside the scope a plain hit is not blocked");
    }

    @Test
    void scopedExplosionLeavesInfinityHoldersOut() {
        ServerLevel level = new ServerLevel();
        TestCreature holder = GameTestSupport.creature(level, 1, 0, 0);
        holder.m_7292_(new MobEffectInstance(infinity, -1));
        TestCreature plain = GameTestSupport.creature(level, -1, 0, 0);

        InfinityPolicy.beginCalteVelDamage();
        try {
            level.m_254849_(null, 0, 0, 0, 2.0F, Level.ExplosionInteraction.MOB);
        } finally {
            InfinityPolicy.endCalteVelDamage();
        }
        assertEquals(20.0F, holder.m_21223_());
        assertEquals(true, plain.m_21223_() < 20.0F);
    }
}
