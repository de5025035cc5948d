// Stand-in for Custom NPCs (not the mod itself): hands data to the client's open screen.
package noppes.npcs.packets.client;

import net.minecraft.nbt.CompoundTag;

public record PacketGuiData(CompoundTag data) {
}
