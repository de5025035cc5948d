// Stand-in for Minecraft (not the game itself): the sprites of a particle type; not modelled, since nothing is drawn.
package net.minecraft.client.particle;

public interface SpriteSet {
}
