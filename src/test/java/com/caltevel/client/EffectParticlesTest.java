package com.caltevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevelParticles;
import com.caltevel.registry.ModParticles;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import mod.chloeprime.aaaparticles.api.common.AAALevel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class EffectParticlesTest {
    private static final Minecraft CLIENT = Minecraft.m_91087_();

    @Test
    void eachEffectParticleStartsItsEmitterOnceWhereItIsAndIsGoneAfterATickButTheBloodExplosionsBleed() throws IllegalAccessException {
        ServerLevel server = GameTestSupport.singlePlayer(0, 0, 0);
        int before = AAALevel.started().size();
        List<String> expected = new ArrayList<>();
        Field[] types = caltevelParticles.class.getFields();
        for (int i = 0; i < types.length; i++) {
            RegistryObject<?> type = (RegistryObject<?>) types[i].get(null);
            CLIENT.f_91073_.m_7106_((ParticleOptions) type.get(), i, 1, 2, 0, 1, 0);
            if (!type.getId().m_135815_().contains("blood")) {
                expected.add(type.getId() + " at " + (double) i);
            }
        }
        GameTestSupport.tick(server, 2);

        assertEquals(38, types.length);
        assertEquals(expected, AAALevel.started().stream().skip(before)
                .map(emitter -> emitter.effect + " at " + emitter.x + (emitter.y == 1 && emitter.z == 2 ? "" : "?")).toList());
        assertEquals(2, CLIENT.f_91061_.particles().stream().filter(BloodParticle.class::isInstance).count());
        assertEquals(2, CLIENT.f_91061_.particles().size());
    }

    @Test
    void laserStreaksFlyStraightShrinkingFromTheirStartToTheirEndSizeThenExpire() {
        ServerLevel server = GameTestSupport.singlePlayer(0, 0, 0);
        ClientLevel level = CLIENT.f_91073_;
        level.m_7106_(ModParticles.LASER.get(), 0, 1, 0, 0.5, 0, 0);
        level.m_7106_(ModParticles.LASERV24.get(), 0, 1, 0, 0, -0.25, 0);
        List<Particle> beams = CLIENT.f_91061_.particles();
        assertTrue(beams.get(0) instanceof LaserParticle && beams.get(1) instanceof LaserV24Particle);
        assertSizes(beams, 0.125F, 0.13F);

        GameTestSupport.tick(server, 6);
        assertEquals(List.of("(3.0, 1.0, 0.0)", "(0.0, -0.5, 0.0)"), beams.stream()
                .map(beam -> "(" + beam.position().f_82479_ + ", " + beam.position().f_82480_ + ", " + beam.position().f_82481_ + ")").toList());
        assertSizes(beams, 0.038F, 0.04F);
        assertEquals(2, CLIENT.f_91061_.particles().size());
        GameTestSupport.tick(server, 1);
        assertTrue(CLIENT.f_91061_.particles().isEmpty());
    }

    private static void assertSizes(List<Particle> beams, float laser, float v24) {
        assertEquals(laser, ((SingleQuadParticle) beams.get(0)).m_5902_(0.0F), 1.0E-6);
        assertEquals(v24, ((SingleQuadParticle) beams.get(1)).m_5902_(0.0F), 1.0E-6);
    }
}
