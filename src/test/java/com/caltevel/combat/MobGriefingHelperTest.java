package com.caltevel.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MobGriefingHelperTest {
    private static final BlockPos POS = new BlockPos(1, 2, 3);

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    @Test
    void breaksTheBlockWithItsEffectWhenMobGriefingIsOn() {
        ServerLevel level = new ServerLevel();
        level.m_7731_(POS, Blocks.f_50069_.m_49966_(), 3);

        int result = MobGriefingHelper.breakBlockControlled(GameTestSupport.creature(level, 0, 0, 0), 1, 2, 3, true);

        assertEquals(MobGriefingHelper.BREAK_REMOVED | MobGriefingHelper.BREAK_EFFECT_EMITTED, result);
        assertTrue(level.m_8055_(POS).m_60795_());
        assertEquals(1, level.levelEvents.size());
        assertEquals(2001, level.levelEvents.get(0)[0]);
        assertEquals(Block.m_49956_(Blocks.f_50069_.m_49966_()), level.levelEvents.get(0)[4]);
    }

    @Test
    void changesNothingWithTheRuleOffOnTheClientOrForAir() {
        ServerLevel level = new ServerLevel();
        level.m_7731_(POS, Blocks.f_50069_.m_49966_(), 3);
        level.m_46469_().m_46170_(GameRules.f_46132_).m_46246_(false, null);
        assertEquals(false, MobGriefingHelper.breakBlockWithEffects(level, 1, 2, 3));
        assertEquals(false, level.m_8055_(POS).m_60795_());

        Level client = new Level(true) {
        };
        client.m_7731_(POS, Blocks.f_50069_.m_49966_(), 3);
        assertEquals(MobGriefingHelper.BREAK_NOT_REMOVED, MobGriefingHelper.breakBlockControlled(client, 1, 2, 3, true));
        assertEquals(false, client.m_8055_(POS).m_60795_());

        ServerLevel empty = new ServerLevel();
        assertEquals(MobGriefingHelper.BREAK_NOT_REMOVED, MobGriefingHelper.breakBlockControlled(empty, 1, 2, 3, true));
        assertTrue(empty.levelEvents.isEmpty());
    }
}
