package com.caltevel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import com.caltevel.entity.SoldierBoy;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MeleeAndShieldTest {
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = new ServerPlayer(level);

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    @Test
    void meleeItemsGiveDamageAndSpeedInTheMainHandAndTheBatWearsPerHit() {
        Object[][] weapons = {{caltevel.BASEBALL_BAT, 6.0, -2.8}, {caltevel.BILLY_BUTCHER_LEVER, 10.0, -2.8},
                {caltevel.BLACK_NOIR_SWORD, 20.0, -2.2}, {caltevel.KATANA, 6.0, -2.0}, {caltevel.QUEEN_MAEVE_SWORD, 9.0, -2.4}};
        for (Object[] weapon : weapons) {
            Item item = (Item) ((RegistryObject<?>) weapon[0]).get();
            Multimap<Attribute, AttributeModifier> held = item.m_7167_(EquipmentSlot.MAINHAND);
            assertEquals((double) weapon[1], Iterables.getOnlyElement(held.get(Attributes.f_22281_)).m_22218_(), 1e-6, item.toString());
            assertEquals((double) weapon[2], Iterables.getOnlyElement(held.get(Attributes.f_22283_)).m_22218_(), 1e-6, item.toString());
            assertTrue(item.m_7167_(EquipmentSlot.OFFHAND).isEmpty());
        }

        ItemStack bat = new ItemStack(caltevel.BASEBALL_BAT.get());
        player.m_21008_(InteractionHand.MAIN_HAND, bat);
        LivingEntity target = GameTestSupport.creature(level, 1, 0, 0);
        assertTrue(bat.m_41720_().m_7579_(bat, target, player));
        assertEquals(1, bat.m_41773_());
        for (int hit = 1; hit < 250; hit++) {
            bat.m_41720_().m_7579_(bat, target, player);
        }
        assertTrue(bat.m_41619_(), "the bat breaks at its 250th hit");
    }

    @Test
    void soldierBoysShieldIsRaisedUntilReleasedAndBlocksAHitFromTheFrontOnly() {
        level.m_7967_(player);
        ItemStack shield = new ItemStack(caltevel.SOLDIER_BOY_SHIELD.get());
        player.m_21008_(InteractionHand.OFF_HAND, shield);
        assertEquals(InteractionResult.CONSUME, shield.m_41720_().m_7203_(level, player, InteractionHand.OFF_HAND).m_19089_());
        for (int i = 0; i < 200; i++) {
            level.tick();
        }
        assertSame(shield, player.m_21211_());
        assertEquals(UseAnim.BLOCK, player.m_21211_().m_41780_());
        // The player faces +z: Soldier Boy hits once from in front, once from behind.
        SoldierBoy soldierBoy = caltevel.SOLDIER_BOY.get().m_20615_(level);
        for (double z : new double[] {2, -2}) {
            soldierBoy.m_6034_(0, 0, z);
            player.m_6469_(level.m_269111_().m_269333_(soldierBoy), 7.0F);
        }
        assertEquals(8, shield.m_41773_(), "the blocked hit wore the shield by 1 + 7");
        assertEquals(13.0F, player.m_21223_());
        player.m_5810_();
        assertFalse(player.m_6117_());
    }
}
