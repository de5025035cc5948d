// Stand-in for Forge's network (not the library itself): which way a message goes.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_CLIENT }
