// Stand-in for Minecraft (not the game itself): why a mob is spawned.
package net.minecraft.world.entity;

public enum MobSpawnType { SPAWN_EGG }
