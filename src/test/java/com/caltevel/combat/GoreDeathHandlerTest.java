package com.caltevel.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.GameTestSupport.TestCreature;
import com.caltevel.client.BloodParticle;
import com.caltevel.entity.Homelander;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Blocks;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GoreDeathHandlerTest {
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    private static final ResourceLocation BLOOD = new ResourceLocation("caltevel", "textures/particle/blood.png");
    private ServerLevel level;
    private Homelander homelander;

    /** A script's wrapper of an entity, as the calls offered to scripts receive it. */
    public record ScriptEntity(Entity entity) {
        public Entity getMinecraftEntity() {
            return entity;
        }
    }

    @BeforeEach
    void world() {
        level = GameTestSupport.singlePlayer(0, 0, 4);
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        // Past game time 0, at which GoreDeathHandler reads every unmarked entity as freshly marked.
        GameTestSupport.tick(level, 1);
        homelander = GameTestSupport.type(Homelander::new).m_20615_(level);
    }

    private static long blood() {
        return CLIENT.f_91061_.particles().stream().filter(BloodParticle.class::isInstance).count();
    }

    private static List<Vector3f> drawn(ResourceLocation texture) {
        CLIENT.renderFrame(0.0F);
        return CLIENT.m_91269_().m_110104_().drawn(RenderType.m_110473_(texture));
    }

    private void kill(LivingEntity victim, Entity killer) {
        victim.m_6469_(killer == null ? level.m_269111_().m_269264_() : level.m_269111_().m_269333_((LivingEntity) killer), 1000.0F);
    }

    @Test
    void aKillByHomelanderBurstsIntoPiecesBloodAndPuddlesUntilTheyFadeOrTheLevelUnloads() {
        TestCreature victim = GameTestSupport.creature(level, 0, 0, 0);
        kill(victim, homelander);

        assertEquals(144, blood());
        assertEquals(7 * 24, drawn(GameTestSupport.CREATURE_TEXTURE).size(), "the humanoid's seven parts, one cube each");
        assertFalse(CLIENT.drawnEntities().contains(victim), "the intact body is not drawn while it dies");

        GameTestSupport.tick(level, 60);
        List<Vector3f> puddles = drawn(BLOOD);
        assertFalse(puddles.isEmpty());
        double floor = 0.006 - CLIENT.f_91074_.m_146892_().f_82480_;
        puddles.forEach(vertex -> assertEquals(floor, vertex.y, 1.0E-4, "on the ground, seen from the eyes"));

        GameTestSupport.tick(level, 80);
        assertTrue(drawn(GameTestSupport.CREATURE_TEXTURE).isEmpty(), "the pieces last 140 ticks");
        assertFalse(drawn(BLOOD).isEmpty(), "the puddles last longer");

        ClientLevel client = CLIENT.f_91073_;
        LocalPlayer player = CLIENT.f_91074_;
        CLIENT.clearLevel();
        CLIENT.joinLevel(client, player);
        assertTrue(drawn(BLOOD).isEmpty());
    }

    @Test
    void aMarkLastsFortyTicksAndNoVictimBurstsTwiceNorAnArmourStandAtAll() {
        TestCreature fresh = GameTestSupport.creature(level, 0, 0, 0);
        TestCreature stale = GameTestSupport.creature(level, 1, 0, 0);
        GoreDeathHandler.markAttack(fresh, homelander);
        GoreDeathHandler.markAttack(stale, homelander);
        GameTestSupport.tick(level, 39);
        kill(fresh, null);
        assertEquals(144, blood());
        GoreDeathHandler.confirmFromScript(homelander, fresh);
        assertEquals(144, blood(), "a victim never gets two bursts");

        GameTestSupport.tick(level, 2);
        long before = blood();
        kill(stale, null);
        ArmorStand stand = EntityType.Builder.m_20704_(ArmorStand::new, MobCategory.MISC).m_20712_("armor_stand").m_20615_(level);
        level.m_7967_(stand);
        kill(stand, homelander);
        assertEquals(before, blood());
    }

    @Test
    void scriptCallsAndADeathInsideTheScopeBurstWithTheBloodSoundOnlyWhenAsked() {
        ScopedGoreContext.begin(homelander);
        try {
            kill(GameTestSupport.creature(level, 0, 0, 0), null);
        } finally {
            ScopedGoreContext.end();
        }
        assertEquals(144, blood());
        GoreDeathHandler.confirmFromScript(homelander, GameTestSupport.creature(level, 1, 0, 0));
        assertEquals(288, blood());
        assertTrue(level.sounds.isEmpty());

        GoreDeathHandler.confirmFromScriptWithSound(new ScriptEntity(homelander), new ScriptEntity(GameTestSupport.creature(level, -1, 0, 0)));
        assertEquals(432, blood());
        assertEquals("minecraft:entity.generic.explode", level.sounds.get(0).m_11660_().toString());
        assertTrue(level.sounds.get(1).m_11660_().toString().matches("caltevel:blood_[0-7]"));
    }

    @Test
    void aKillerNotOfTheModLeavesAnUnmarkedVictimWhole() {
        kill(GameTestSupport.creature(level, 0, 0, 0), GameTestSupport.creature(level, 1, 0, 0));
        assertEquals(0, blood());
    }

    @Test
    void aVictimFartherThan96BlocksFromThePlayerGetsNoBurst() {
        kill(GameTestSupport.creature(level, 0, 0, 101), homelander);
        assertEquals(0, blood());
    }
}
