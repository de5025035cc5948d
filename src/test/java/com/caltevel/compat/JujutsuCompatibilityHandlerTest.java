package com.caltevel.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.GameTestSupport.TestCreature;
import com.caltevel.entity.Homelander;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.Test;

class JujutsuCompatibilityHandlerTest {
    private static final List<String> KEYS = List.of("jjkChara", "JujutsuSorcerer", "CurseUser", "CursedSpirit", "UseCursedTechnique");

    @Test
    void modNpcJoiningLosesJujutsuStateAndRefusesInfinity() {
        MobEffect infinity = GameTestSupport.installJujutsu();
        ServerLevel level = new ServerLevel();
        Homelander npc = GameTestSupport.type(Homelander::new).m_20615_(level);
        TestCreature other = GameTestSupport.type(TestCreature::new).m_20615_(level);
        for (LivingEntity entity : List.of(npc, other)) {
            entity.m_21221_().put(infinity, new MobEffectInstance(infinity, -1));
            entity.m_20331_(true);
            KEYS.forEach(key -> entity.getPersistentData().m_128379_(key, true));
            level.m_7967_(entity);
        }

        assertFalse(npc.m_21023_(infinity) || npc.m_20147_());
        assertTrue(KEYS.stream().noneMatch(npc.getPersistentData()::m_128441_));
        assertTrue(other.m_21023_(infinity) && other.m_20147_());
        assertTrue(KEYS.stream().allMatch(other.getPersistentData()::m_128441_));
        assertFalse(npc.m_7292_(new MobEffectInstance(infinity, -1)));
        assertFalse(npc.m_21023_(infinity));
    }
}
