// Stand-in for Minecraft (not the game itself): a particle drawn with a sprite of the particle sheet.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    private SpriteSet sprites;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    /** Takes its sprite from the set (the set itself stands for it: sprites are not modelled). */
    protected void m_108335_(SpriteSet sprites) {
        this.sprites = sprites;
    }
}
