package com.caltevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import noppes.npcs.entity.EntityCustomNpc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    private static <T> List<T> ours(Iterable<T> values, Function<T, ResourceLocation> key) {
        List<T> found = new ArrayList<>();
        values.forEach(value -> {
            if (key.apply(value).m_135827_().equals("caltevel")) {
                found.add(value);
            }
        });
        return found;
    }

    @Test
    void loadingRegistersTypesItemsTabParticlesAttributesAndTheGameRule() {
        List<EntityType<?>> types = ours(ForgeRegistries.ENTITY_TYPES.getValues(), ForgeRegistries.ENTITY_TYPES::getKey);
        assertEquals(34, types.size());
        ServerLevel level = new ServerLevel();
        long npcs = types.stream().filter(type -> type.m_20615_(level) instanceof LivingEntity).count();
        assertEquals(29, npcs);
        assertEquals(npcs, types.stream().filter(DefaultAttributes::m_22301_).count(), "every NPC type has attributes");
        assertEquals(40, ours(ForgeRegistries.ITEMS.getValues(), ForgeRegistries.ITEMS::getKey).size());
        assertEquals(41, ForgeRegistry.of(Registries.f_256890_).getValues().size(), "38 effect particles, laser, laserv24, blood");

        CreativeModeTab tab = caltevel.THE_BOYS_TAB.get();
        assertEquals("The Boys", tab.m_40786_().getString());
        assertEquals(caltevel.VOUGHTLOGO.get(), tab.m_40787_().m_41720_());
        List<Item> listed = tab.m_260957_().stream().map(ItemStack::m_41720_).toList();
        assertEquals(40, listed.size());
        assertEquals(caltevel.HOMELANDER_SPAWN_EGG.get(), listed.get(0));
        assertEquals(caltevel.COUNTESS_CROW_SPAWN_EGG.get(), listed.get(19));
        assertEquals(caltevel.SOLDIER_BOY_SHIELD.get(), listed.get(20));
        assertEquals(caltevel.BASEBALL_BAT.get(), listed.get(39));

        assertFalse(level.m_46469_().m_46207_(caltevel.THE_BOYS_DO_VANILLA_DAMAGE));
    }

    @Test
    void eachSpawnEggSpawnsItsNpcWithItsTemplate() {
        ServerLevel level = new ServerLevel();
        level.m_7731_(new BlockPos(0, 0, 0), Blocks.f_50069_.m_49966_(), 3);
        ServerPlayer player = new ServerPlayer(level);
        List<Item> eggs = ours(ForgeRegistries.ITEMS.getValues(), ForgeRegistries.ITEMS::getKey).stream()
                .filter(ForgeSpawnEggItem.class::isInstance).toList();
        assertEquals(20, eggs.size());
        for (Item egg : eggs) {
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(egg));
            egg.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(0.5, 1, 0.5), Direction.UP, new BlockPos(0, 0, 0), false)));
            List<Entity> entities = new ArrayList<>();
            level.entitiesForRendering().forEach(entities::add);
            Entity spawned = entities.get(entities.size() - 1);
            assertEquals(((ForgeSpawnEggItem) egg).getType(), spawned.m_6095_());
            assertEquals(1.0, spawned.m_20186_(), "on top of the clicked block");
            assertFalse(((EntityCustomNpc) spawned).display.getName().isEmpty(), "named by its template");
            assertEquals(0, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "the egg is used");
        }
    }
}
