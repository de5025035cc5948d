package com.caltevel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompoundVTest {
    private final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void load() {
        GameTestSupport.loadMod();
    }

    private ServerPlayer player(boolean creative) {
        ServerPlayer player = new ServerPlayer(level);
        player.m_150110_().f_35937_ = creative;
        level.m_7967_(player);
        return player;
    }

    /** Starts drinking with the level's random seeded, then lets the 32 ticks of the drink pass. */
    private void drink(LivingEntity drinker, Item item, long seed) {
        drinker.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        level.f_46441_.m_188584_(seed);
        if (drinker instanceof Player player) {
            item.m_7203_(level, player, InteractionHand.MAIN_HAND);
        } else {
            drinker.m_6672_(InteractionHand.MAIN_HAND);
        }
        for (int i = 0; i < 32; i++) {
            level.tick();
        }
    }

    private static List<MobEffectInstance> others(LivingEntity entity) {
        List<MobEffectInstance> effects = new ArrayList<>(entity.m_21221_().values());
        effects.removeIf(e -> e.m_19544_() == MobEffects.f_19600_ || e.m_19544_() == MobEffects.f_19616_);
        return effects;
    }

    private static void assertBuffedWith(LivingEntity entity, int strength, int boost, Predicate<MobEffect> others) {
        assertEquals(strength, entity.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(boost, entity.m_21124_(MobEffects.f_19616_).m_19564_());
        assertEquals(20 + 4 * (boost + 1), entity.m_21233_(), "Health Boost raises the maximum");
        assertEquals(entity.m_21233_(), entity.m_21223_(), "then the drinker is fully healed");
        List<MobEffectInstance> effects = others(entity);
        assertTrue(!effects.isEmpty() && effects.size() <= 3, effects::toString);
        effects.forEach(e -> assertTrue(others.test(e.m_19544_()), e::toString));
    }

    @Test
    void compoundVBuffsThenRollsGoodBadOrDeath() {
        ServerPlayer good = player(false);
        drink(good, caltevel.COMPOUND_V.get(), 0);
        assertBuffedWith(good, 6, 44, MobEffect::m_19486_);
        others(good).forEach(e -> assertEquals(-1, e.m_19557_()));
        assertSame(Items.f_42590_, good.m_21120_(InteractionHand.MAIN_HAND).m_41720_(), "a survival player gets the bottle back");

        ServerPlayer bad = player(false);
        drink(bad, caltevel.COMPOUND_V.get(), 2);
        assertBuffedWith(bad, 6, 44, e -> e.m_19483_() == MobEffectCategory.HARMFUL);

        ServerPlayer dead = player(false);
        drink(dead, caltevel.COMPOUND_V.get(), 3);
        assertTrue(dead.m_21224_());
        assertEquals("The player had died due to Compound V Toxicity.", dead.messages.get(0).getString());

        ServerPlayer creative = player(true);
        drink(creative, caltevel.COMPOUND_V.get(), 3);
        assertBuffedWith(creative, 6, 44, MobEffect::m_19486_);
        assertTrue(creative.messages.isEmpty());
        assertSame(caltevel.COMPOUND_V.get(), creative.m_21120_(InteractionHand.MAIN_HAND).m_41720_(), "a creative player keeps the drink");
    }

    @Test
    void compoundV1GivesTheSuperDoseOrAShockInWhichASecondDrinkExplodes() {
        ServerPlayer supe = player(false);
        drink(supe, caltevel.COMPOUND_V1.get(), 2);
        assertBuffedWith(supe, 13, 94, e -> true);

        ServerPlayer shocked = player(false);
        LivingEntity bystander = GameTestSupport.creature(level, 3, 0, 0);
        drink(shocked, caltevel.COMPOUND_V1.get(), 0);
        for (MobEffect effect : new MobEffect[]{MobEffects.f_19604_, MobEffects.f_19597_, MobEffects.f_19613_}) {
            assertEquals(6000, shocked.m_21124_(effect).m_19557_());
        }
        assertEquals(1, shocked.m_21124_(MobEffects.f_19604_).m_19564_());
        assertEquals(3, shocked.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(2, shocked.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals("\u26a0 Shock Qu\u00edmico activado (Compound V instability)", shocked.messages.get(0).getString());
        assertEquals(level.m_46467_() + 6000, shocked.getPersistentData().m_128454_("compoundv1_shock_end"));

        drink(shocked, caltevel.COMPOUND_V1.get(), 2);
        assertTrue(shocked.m_21224_());
        assertEquals("BOOM. Compound V instability overload.", shocked.messages.get(1).getString());
        assertTrue(bystander.m_21223_() < bystander.m_21233_(), "the explosion hurts those nearby");

        ServerPlayer recovered = player(false);
        drink(recovered, caltevel.COMPOUND_V1.get(), 0);
        for (int i = 0; i < 6000; i++) {
            level.tick();
        }
        drink(recovered, caltevel.COMPOUND_V1.get(), 0);
        assertFalse(recovered.m_21224_(), "after the shock's end a drink is not fatal");
        assertEquals(2, recovered.messages.size());
    }

    @Test
    void compoundV24CountsDosesPerPlayerAndResetsAfterThreeDays() {
        ServerPlayer player = player(false);
        List<Float> hurts = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, e -> {
            if (e.getEntity() == player) {
                hurts.add(e.getAmount());
            }
        });
        Item v24 = caltevel.COMPOUND_V24.get();
        drink(player, v24, 0);
        assertEquals(1728000, player.m_21124_(MobEffects.f_19616_).m_19557_());
        assertEquals(44, player.m_21124_(MobEffects.f_19616_).m_19564_());
        assertEquals(200, player.m_21223_());
        assertFalse(player.m_21023_(MobEffects.f_19599_));
        drink(player, v24, 0);
        assertEquals(1, player.m_21124_(MobEffects.f_19599_).m_19564_());
        assertEquals(1200, player.m_21124_(MobEffects.f_19599_).m_19557_());
        drink(player, v24, 1);
        assertEquals(List.of(4.0F), hurts, "dose 3 collapses");
        assertEquals(200, player.m_21223_(), "without killing: the buffs heal back");
        drink(player, v24, 0);
        assertEquals(1, hurts.size(), "dose 4 may pass without a collapse");
        drink(player, v24, 3);
        assertTrue(player.m_21224_(), "from dose 5 a collapse kills");
        assertEquals("The player had died due to Compound V Toxicity", player.messages.get(0).getString());
        assertEquals(5, player.getPersistentData().m_128451_("compoundv24_dose"));

        ServerPlayer other = player(false);
        drink(other, v24, 0);
        for (int i = 0; i < 48000; i++) {
            level.tick();
        }
        drink(other, v24, 0);
        assertEquals(2, other.getPersistentData().m_128451_("compoundv24_dose"), "two days keep the count");
        for (int i = 0; i < 72000; i++) {
            level.tick();
        }
        drink(other, v24, 0);
        assertEquals(1, other.getPersistentData().m_128451_("compoundv24_dose"), "three days reset it");
    }

    @Test
    void v1AndV24PoolsAreTheRegistryLessTheExcludedEffects() {
        Set<MobEffect> excluded = Set.of(MobEffects.f_19601_, MobEffects.f_19602_, MobEffects.f_19620_, MobEffects.f_19615_,
                MobEffects.f_19614_, MobEffects.f_19610_, MobEffects.f_19612_, MobEffects.f_19613_, MobEffects.f_19597_,
                MobEffects.f_19599_, MobEffects.f_19604_);
        Set<MobEffect> pool = new HashSet<>(ForgeRegistries.MOB_EFFECTS.getValues());
        pool.removeAll(excluded);
        for (Item item : new Item[]{caltevel.COMPOUND_V1.get(), caltevel.COMPOUND_V24.get()}) {
            Set<MobEffect> seen = new HashSet<>();
            for (long seed = 0; seed < 40; seed++) {
                LivingEntity drinker = GameTestSupport.creature(level, 0, 0, 0);
                drink(drinker, item, seed);
                for (MobEffectInstance effect : drinker.m_21221_().values()) {
                    seen.add(effect.m_19544_());
                    assertTrue(effect.m_19544_() != MobEffects.f_19606_ || effect.m_19564_() <= 3, "Resistance is held to 3");
                }
            }
            assertEquals(pool, seen, item.toString());
        }
    }
}
