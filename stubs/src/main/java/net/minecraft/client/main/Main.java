// Stand-in for Minecraft (not the game itself): opens a single-player world with the mod, as the game's client does, and reports what happens.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public class Main {
    public static void main(String[] args) {
        ModLoader.load(Dist.CLIENT);
        ServerLevel level = new ServerLevel();
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        ServerPlayer player = new ServerPlayer(level);
        player.m_7678_(0, 0, -12, 0, 0);
        level.m_7967_(player);
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = new LocalPlayer(new ClientLevel(level));
        local.m_7678_(0, 0, -12, 0, 0);
        minecraft.joinLevel((ClientLevel) local.m_9236_(), local);
        level.tick();

        // The player spawns a few NPCs with their eggs from the creative tab: Victoria Neuman first,
        // then Homelander where she looks, then two more beside the player.
        Entity victoria = useEgg(player, "victoria_neuman_spawn_egg", BlockPos.m_274561_(0, -1, 0));
        Vec3 inView = victoria.m_20182_().m_82549_(victoria.m_20154_().m_82490_(6.0));
        useEgg(player, "homelander_spawn_egg", BlockPos.m_274561_(inView.f_82479_, -1, inView.f_82481_));
        useEgg(player, "soldier_boy_spawn_egg", new BlockPos(-4, -1, -10));
        useEgg(player, "queen_maeve_spawn_egg", new BlockPos(4, -1, -10));
        List<LivingEntity> spawned = new ArrayList<>();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof LivingEntity living && entity != player) {
                spawned.add(living);
                System.out.printf("spawned %s at (%.1f, %.1f, %.1f), health %.0f%n", name(living),
                        living.m_20185_(), living.m_20186_(), living.m_20189_(), living.m_21223_());
            }
        }

        for (int tick = 1; tick <= 100; tick++) {
            level.tick();
            minecraft.tick();
            minecraft.renderFrame(0.0F);
            if (tick % 20 == 0) {
                StringBuilder line = new StringBuilder("tick " + tick + ":");
                for (LivingEntity living : spawned) {
                    line.append(String.format(" %s %s;", name(living),
                            living.m_213877_() ? "gone" : living.m_6084_() ? String.format("%.0f health", living.m_21223_()) : "dying"));
                }
                System.out.println(line + " particles on screen: " + minecraft.f_91061_.particles().size()
                        + ", sounds so far: " + level.sounds.size());
            }
        }
    }

    private static String name(Entity entity) {
        return entity.m_7755_().getString().replaceAll("\u00a7.", "");
    }

    /** The player uses the spawn egg on the top of the floor block; returns what it spawned. */
    private static Entity useEgg(ServerPlayer player, String id, BlockPos floor) {
        Item egg = ForgeRegistries.ITEMS.getValue(new ResourceLocation("caltevel", id));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(egg));
        egg.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(floor.x() + 0.5, 0, floor.z() + 0.5), Direction.UP, floor, false)));
        Entity last = null;
        for (Entity entity : player.m_9236_().entitiesForRendering()) {
            last = entity;
        }
        return last;
    }
}
