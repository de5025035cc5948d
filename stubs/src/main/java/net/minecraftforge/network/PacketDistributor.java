// Stand-in for Forge's network (not the library itself): who a message is sent to.
package net.minecraftforge.network;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    /**
     * The players tracking the entity, and the entity itself if it is a player. In single-player the
     * one player is the local client's: it tracks every entity of the level its client level shows
     * (tracking ranges are not modelled).
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ != null && minecraft.f_91073_ != null && minecraft.f_91073_.shows(entity.m_9236_());
    });

    private final Predicate<T> reachesLocalClient;

    private PacketDistributor(Predicate<T> reachesLocalClient) {
        this.reachesLocalClient = reachesLocalClient;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(() -> reachesLocalClient.test(target.get()));
    }

    public static final class PacketTarget {
        private final BooleanSupplier reachesLocalClient;

        private PacketTarget(BooleanSupplier reachesLocalClient) {
            this.reachesLocalClient = reachesLocalClient;
        }

        public boolean reachesLocalClient() {
            return reachesLocalClient.getAsBoolean();
        }
    }
}
