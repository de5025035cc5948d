// Stand-in for Minecraft (not the game itself): the overlay (hurt flash) a vertex is drawn with.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 0;
}
