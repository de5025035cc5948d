package noppes.npcs.packets;

import java.util.function.Supplier;

/** Runs a call from under noppes.npcs.packets, where Custom NPCs' packet handlers stand on the stack. */
public final class PacketCall {
    private PacketCall() {
    }

    public static <T> T run(Supplier<T> call) {
        return call.get();
    }
}
