package com.caltevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import noppes.npcs.CustomItems;
import noppes.npcs.constants.EnumGuiType;
import noppes.npcs.entity.EntityCustomNpc;
import noppes.npcs.packets.client.PacketGuiData;
import noppes.npcs.packets.client.PacketGuiOpen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProtectionTest {
    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    private static InteractionResult use(ServerPlayer player, Item item, Entity target) {
        player.m_21008_(InteractionHand.MAIN_HAND, item == null ? ItemStack.f_41583_ : new ItemStack(item));
        return player.m_36157_(target, InteractionHand.MAIN_HAND);
    }

    @Test
    void theNbtBookOnAProtectedNpcIsCancelledAndShowsOnlyThePlaceholder() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        EntityCustomNpc flagged = GameTestSupport.type(EntityCustomNpc::new).m_20615_(level);
        flagged.getPersistentData().m_128379_("caltevelProtected", true);

        for (Entity npc : new Entity[]{caltevel.HOMELANDER.get().m_20615_(level), flagged}) {
            player.f_8906_.sent.clear();
            assertEquals(InteractionResult.PASS, use(player, CustomItems.nbt_book, npc));
            assertEquals(new PacketGuiOpen(EnumGuiType.NbtBook, BlockPos.f_121853_), player.f_8906_.sent.get(0));
            PacketGuiData data = (PacketGuiData) player.f_8906_.sent.get(1);
            assertEquals(npc.m_19879_(), data.data().m_128451_("EntityId"));
            assertEquals("{id:\"caltevel:protected\",STATUS:\"PROTECTED_ENTITY_NO_ACCESS\"}", data.data().m_128469_("Data").toString());
        }
    }

    @Test
    void editingToolsAreCancelledSilentlyAndOthersPass() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        Entity npc = caltevel.SOLDIER_BOY.get().m_20615_(level);
        for (Item tool : new Item[]{CustomItems.wand, CustomItems.cloner, CustomItems.scripter, CustomItems.moving}) {
            assertEquals(InteractionResult.PASS, use(player, tool, npc));
        }
        assertTrue(player.f_8906_.sent.isEmpty());
        assertEquals(InteractionResult.SUCCESS, use(player, null, npc), "an empty hand passes");
        assertEquals(InteractionResult.SUCCESS, use(player, CustomItems.nbt_book, GameTestSupport.creature(level, 0, 0, 0)));
        assertEquals(InteractionResult.SUCCESS, use(player, CustomItems.wand, GameTestSupport.type(EntityCustomNpc::new).m_20615_(level)));
        assertTrue(player.f_8906_.sent.isEmpty());
    }
}
