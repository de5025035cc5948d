// Stand-in for Minecraft (not the game itself): a kind of damage, known by its key.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
