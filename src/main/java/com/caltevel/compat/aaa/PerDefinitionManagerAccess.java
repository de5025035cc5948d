package com.caltevel.compat.aaa;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.Collection;

import mod.chloeprime.aaaparticles.api.client.effekseer.EffekseerManager;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;

import org.joml.Vector3f;

/**
 * Access to per-definition particle managers, letting a caller reach the legacy managers and draw
 * one running effect with one of them.
 */
public interface PerDefinitionManagerAccess {
    Collection<EffekseerManager> caltevel$getLegacyManagers();

    /**
     * The emitter type, camera vectors, effect handle, frame count, emission values and last
     * framebuffer are all passed in one call.
     */
    void caltevel$drawWithLegacyManager(
            ParticleEmitter.Type type,
            Vector3f cameraForward,
            Vector3f cameraUp,
            int runningEffectHandle,
            int playedFrames,
            float[] emitPos,
            float[] emitVelocity,
            float emissionProbability,
            float rotationRange,
            RenderTarget lastFramebuffer);
}
