package com.caltevel.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caltevel.GameTestSupport;
import com.caltevel.entity.Cod;
import com.caltevel.entity.Homelander;
import com.caltevel.entity.KimikoEoS;
import com.caltevel.entity.SoldierBoy;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DamageCapTest {
    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    private static <T extends LivingEntity> T withMaxHealth(T entity, float maxHealth) {
        entity.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        entity.m_21153_(maxHealth);
        return entity;
    }

    private static float hit(LivingEntity target, float amount) {
        float before = target.m_21223_();
        target.m_6469_(target.m_269291_().m_269264_(), amount);
        return before - target.m_21223_();
    }

    @Test
    void aStrongNpcTakesAtMost40AHitAndAtMost40ATick() {
        ServerLevel level = new ServerLevel();
        Homelander npc = withMaxHealth(GameTestSupport.spawn(GameTestSupport.type(Homelander::new), level), 300);

        assertEquals(40.0F, hit(npc, 100));
        GameTestSupport.tick(level, 10);
        assertEquals(30.0F, hit(npc, 30));
        assertEquals(10.0F, hit(npc, 60), "a harder hit in the hurt cooldown does 30 more, of which the tick's budget leaves 10");
        assertEquals(0.0F, hit(npc, 90));
        GameTestSupport.tick(level, 10);
        assertEquals(25.0F, hit(npc, 25), "a new tick has a new budget");
    }

    @Test
    void summonsAreCappedAtHalfTheirHealthAndOthersNotAtAll() {
        ServerLevel level = new ServerLevel();
        Cod cod = withMaxHealth(GameTestSupport.type(Cod::new).m_20615_(level), 30);
        Mob weakNpc = withMaxHealth(GameTestSupport.spawn(GameTestSupport.type(SoldierBoy::new), level), 99);
        LivingEntity other = withMaxHealth(GameTestSupport.creature(level, 0, 0, 0), 300);

        assertEquals(15.0F, hit(cod, 20));
        assertEquals(60.0F, hit(weakNpc, 60));
        assertEquals(100.0F, hit(other, 100));
    }

    @Test
    void aChargingNukeTakesAFractionCappedAt40UntilTheChargeRunsOut() {
        ServerLevel level = new ServerLevel();
        SoldierBoy soldierBoy = withMaxHealth(GameTestSupport.spawn(GameTestSupport.type(SoldierBoy::new), level), 99);
        KimikoEoS kimiko = withMaxHealth(GameTestSupport.spawn(GameTestSupport.type(KimikoEoS::new), level), 99);

        PowerRemovalHelper.setNukeCharging(soldierBoy, true);
        PowerRemovalHelper.setNukeCharging(kimiko, true);
        assertEquals(15.0F, hit(soldierBoy, 100), 0.001F, "0.15 of the hit");
        assertEquals(40.0F, hit(kimiko, 300), 0.001F, "0.15 of 300 is 45, capped at 40");

        GameTestSupport.tick(level, 10);
        assertEquals(50.0F, hit(kimiko, 50), 0.001F, "the charge has run out");
    }

    @Test
    void neutralizeHurtsAPlayerTo20AndHoldsAnyOtherTargetThere() {
        ServerLevel level = new ServerLevel();
        SoldierBoy soldierBoy = GameTestSupport.spawn(GameTestSupport.type(SoldierBoy::new), level);
        ServerPlayer player = withMaxHealth(new ServerPlayer(level), 60);
        level.m_7967_(player);
        LivingEntity creature = withMaxHealth(GameTestSupport.creature(level, 0, 0, 0), 80);

        assertEquals(true, PowerRemovalHelper.neutralize(soldierBoy, player));
        assertEquals(20.0F, player.m_21223_());
        assertEquals(true, PowerRemovalHelper.neutralize(soldierBoy, creature));
        assertEquals(20.0F, creature.m_21223_());
        creature.m_21153_(80);
        level.tick();
        assertEquals(20.0F, creature.m_21223_(), "kept at 20 on every tick");
        assertEquals(false, PowerRemovalHelper.neutralize(GameTestSupport.creature(level, 0, 0, 0), creature), "only a nuke may");
        LivingEntity weak = withMaxHealth(GameTestSupport.creature(level, 0, 0, 0), 10);
        assertEquals(true, PowerRemovalHelper.neutralize(soldierBoy, weak));
        assertEquals(10.0F, weak.m_21223_(), "brought down to 20, never raised to it");
    }
}
