// Stand-in for Custom NPCs (not the mod itself): tells a client to open one of its screens.
package noppes.npcs.packets.client;

import net.minecraft.core.BlockPos;
import noppes.npcs.constants.EnumGuiType;

public record PacketGuiOpen(EnumGuiType gui, BlockPos pos) {
}
