// Stand-in for Custom NPCs (not the mod itself): its screens.
package noppes.npcs.constants;

public enum EnumGuiType { NbtBook }
