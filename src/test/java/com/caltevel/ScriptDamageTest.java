package com.caltevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.combat.NaturalTwentyGoreBridge;
import com.caltevel.entity.Homelander;
import com.caltevel.utils.DamageHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScriptDamageTest {
    /** A script's wrapper of a living entity, as Custom NPCs hands it to scripts. */
    public record ScriptLiving(LivingEntity entity) {
        public LivingEntity getMCEntity() {
            return entity;
        }

        public float getHealth() {
            return entity.m_21223_();
        }

        public void setHealth(float health) {
            entity.m_21153_(health);
        }

        public float getMaxHealth() {
            return entity.m_21233_();
        }
    }

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    private static Homelander strongNpc(ServerLevel level) {
        Homelander npc = caltevel.HOMELANDER.get().m_20615_(level);
        npc.m_21051_(Attributes.f_22276_).m_22100_(300);
        npc.m_21153_(300);
        level.m_7967_(npc);
        return npc;
    }

    @Test
    void scriptDamageIsDirectWithTheRuleOffAndAVanillaHitWithItOnOrOnAPlayer() {
        ServerLevel level = new ServerLevel();
        level.tick();
        Homelander attacker = strongNpc(level);
        Homelander target = strongNpc(level);

        assertTrue(DamageHelper.dealMobAttackDamageFromScript(attacker, new ScriptLiving(target), 100));
        assertEquals(200, target.m_21223_(), "directly: the damage cap never sees it");

        ServerPlayer player = new ServerPlayer(level);
        assertTrue(DamageHelper.dealMobAttackDamageFromScript(attacker, new ScriptLiving(player), 5));
        assertEquals(15, player.m_21223_());
        assertEquals(attacker, player.m_21188_(), "a vanilla mob hit");

        level.m_46469_().m_46170_(caltevel.THE_BOYS_DO_VANILLA_DAMAGE).m_46246_(true, null);
        assertTrue(DamageHelper.dealMobAttackDamageFromScript(attacker, new ScriptLiving(target), 100));
        assertEquals(160, target.m_21223_(), "a vanilla hit, capped at 40");
    }

    @Test
    void aNaturalTwentyKillByAGoreAttackerGivesTheBurst() {
        ServerLevel level = new ServerLevel();
        level.tick();
        Homelander attacker = strongNpc(level);
        LivingEntity victim = GameTestSupport.creature(level, 2, 0, 0);
        LivingEntity tough = GameTestSupport.creature(level, 4, 0, 0);
        tough.m_21051_(Attributes.f_22276_).m_22100_(40);
        tough.m_21153_(40);

        assertTrue(NaturalTwentyGoreBridge.dealDamage(attacker, new ScriptLiving(tough), 5));
        assertEquals(35, tough.m_21223_(), "only a 20-health target is raised to 20");
        assertTrue(NaturalTwentyGoreBridge.dealDamage(attacker, new ScriptLiving(victim), 5));
        assertEquals(0, victim.m_21223_());
        assertTrue(victim.getPersistentData().m_128471_("caltevelGoreSent"), "the gore burst was sent");
        assertFalse(tough.getPersistentData().m_128471_("caltevelGoreSent"));
    }
}
