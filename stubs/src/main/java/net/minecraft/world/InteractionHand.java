// Stand-in for Minecraft (not the game itself): a hand.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
