package com.caltevel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevelParticles;
import com.caltevel.registry.ModParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;

class BloodParticleTest {
    @Test
    void theBloodAndBothBloodExplosionsSpawnBloodParticlesThatExpire() {
        ServerLevel server = GameTestSupport.singlePlayer(0, 0, 0);
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        level.m_7106_(ModParticles.BLOOD.get(), 0, 1, 0, 0.1, 0.2, 0);
        level.m_7106_(caltevelParticles.BLOOD_EXPLOSION.get(), 0, 1, 0, 0, 0, 0);
        level.m_7106_(caltevelParticles.BIG_BLOOD_EXPLOSION.get(), 0, 1, 0, 0, 0, 0);

        assertEquals(3, minecraft.f_91061_.particles().stream().filter(BloodParticle.class::isInstance).count());
        GameTestSupport.tick(server, 40);
        assertTrue(minecraft.f_91061_.particles().isEmpty());
    }
}
