// Stand-in for Minecraft (not the game itself): a framebuffer with its colour texture and depth buffer ids.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private final int colorTextureId;
    private final int depthBufferId;

    public RenderTarget(int colorTextureId, int depthBufferId) {
        this.colorTextureId = colorTextureId;
        this.depthBufferId = depthBufferId;
    }

    public int m_83975_() {
        return colorTextureId;
    }

    public int m_83980_() {
        return depthBufferId;
    }
}
