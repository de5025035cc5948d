package com.caltevel.compat.aaa;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.Collection;

import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerManager;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;

import org.joml.Vector3f;

/**
 * Access to per-definition particle managers, letting a caller reach the legacy managers and draw
 * every emitter of one type with them.
 */
public interface PerDefinitionManagerAccess {
    Collection<EffekseerManager> caltevel$getLegacyManagers();

    /**
     * The emitter type, camera eye and look vectors, viewport size, camera and projection matrices,
     * frame timing and back buffer are all passed in one call.
     */
    void caltevel$drawWithLegacyManager(
            ParticleEmitter.Type type,
            Vector3f eye,
            Vector3f look,
            int width,
            int height,
            float[] cameraMatrix,
            float[] projectionMatrix,
            float deltaTime,
            float partialTick,
            RenderTarget backBuffer);
}
