package com.caltevel.mixin.compat.aaa;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import mod.chloeprime.aaaparticles.api.client.EffectDefinition;
import mod.chloeprime.aaaparticles.api.client.EffectRegistry;
import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerEffect;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;
import mod.chloeprime.aaaparticles.common.util.Helpers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

/** On a dedicated server the mod's load applies only the config's common mixin. */
class AaaServerMixinsTest {
    @Test
    void theServerCapsMemoryButLeavesTheDefinitionsTheirSharedManagers() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        assertTrue(Helpers.getSystemMemory() <= Runtime.getRuntime().maxMemory());
        EffectDefinition a = EffectRegistry.register(new ResourceLocation("caltevel", "a"), EffekseerEffect::new).get();
        EffectDefinition b = EffectRegistry.register(new ResourceLocation("caltevel", "b"), EffekseerEffect::new).get();
        assertSame(a.getManager(ParticleEmitter.Type.WORLD), b.getManager(ParticleEmitter.Type.WORLD));
    }
}
