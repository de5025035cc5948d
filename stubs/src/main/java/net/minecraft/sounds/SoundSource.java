// Stand-in for Minecraft (not the game itself): the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource { HOSTILE }
