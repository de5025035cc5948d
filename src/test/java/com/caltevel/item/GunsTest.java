package com.caltevel.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltevel.GameTestSupport;
import com.caltevel.caltevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A player at the origin looking along +z, a target 10 blocks ahead, its body at his eyes; shots through Item.m_7203_ and m_5929_. */
class GunsTest {
    private ServerLevel level;
    private ServerPlayer player;
    private LivingEntity target;

    @BeforeEach
    void world() {
        GameTestSupport.loadMod();
        level = new ServerLevel();
        player = new ServerPlayer(level);
        level.m_7967_(player);
        target = GameTestSupport.creature(level, 0, 1, 10);
    }

    /** The gun in hand and that many bullets in the main inventory; returns the bullets. */
    private ItemStack arm(Item gun, int bullets) {
        player.m_150109_().f_35974_.set(0, new ItemStack(gun));
        ItemStack ammo = new ItemStack(caltevel.BULLET.get(), bullets);
        player.m_150109_().f_35974_.set(1, ammo);
        return ammo;
    }

    private InteractionResult fire() {
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND).m_19089_();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
        }
    }

    private long shotsHeard() {
        return level.sounds.stream().filter(s -> s.m_11660_().toString().equals("caltevel:gun_shot")).count();
    }

    @Test
    void aPistolShotUsesABulletHitsTheFirstTargetFor12AndPushesItThenWaitsOutItsCooldown() {
        LivingEntity behind = GameTestSupport.creature(level, 0, 1, 20);
        ItemStack bullets = arm(caltevel.PISTOL.get(), 2);

        assertEquals(InteractionResult.CONSUME, fire());
        assertEquals(8.0F, target.m_21223_());
        assertTrue(target.m_20184_().f_82481_ > 0.3, "pushed away from the shooter");
        assertEquals(20.0F, behind.m_21223_());
        assertEquals(1, bullets.m_41613_());
        assertEquals(1, shotsHeard());

        ticks(11);
        assertEquals(InteractionResult.FAIL, fire());
        ticks(1);
        assertEquals(InteractionResult.CONSUME, fire());
        assertTrue(target.m_21224_());
        ticks(12);
        assertEquals(InteractionResult.FAIL, fire(), "no bullet left");
        assertEquals(2, shotsHeard());
    }

    @Test
    void theAk47FiresWithoutBulletsInCreativeEveryTwoTicksAndKicksTheAimUp() {
        player.m_150110_().f_35937_ = true;
        arm(caltevel.AK47.get(), 0);

        assertEquals(InteractionResult.CONSUME, fire());
        assertEquals(InteractionResult.FAIL, fire());
        ticks(2);
        assertEquals(InteractionResult.CONSUME, fire());
        assertEquals(8.0F, target.m_21223_(), "the second bullet falls in the target's hurt cooldown");
        assertEquals(-2.3F, player.m_146909_(), 1.0E-5F);
        assertEquals(2, shotsHeard());
    }

    @Test
    void theMinigunFiresEveryTickWhileHeldUntilTheBulletsRunOut() {
        ItemStack bullets = arm(caltevel.MINIGUN.get(), 3);

        assertEquals(InteractionResult.CONSUME, fire());
        assertTrue(player.m_6117_());
        ticks(1);
        assertEquals(2, bullets.m_41613_());
        assertEquals(8.0F, target.m_21223_());
        ticks(5);
        assertEquals(0, bullets.m_41613_());
        assertEquals(3, shotsHeard());
        assertEquals(-0.75F, player.m_146909_(), 1.0E-5F);
        player.m_5810_();
        assertEquals(InteractionResult.FAIL, fire());
        assertFalse(player.m_6117_());
    }

    @Test
    void aBulletInTheOffhandIsUsedWhenTheMainInventoryHasNone() {
        arm(caltevel.PISTOL.get(), 0);
        player.m_150109_().f_35976_.set(0, new ItemStack(caltevel.BULLET.get(), 1));

        assertEquals(InteractionResult.CONSUME, fire());
        assertTrue(player.m_21120_(InteractionHand.OFF_HAND).m_41619_());
        assertEquals(8.0F, target.m_21223_());
    }

    @Test
    void aShotInTheTopQuarterOfTheTargetIsAHeadShotFor20() {
        arm(caltevel.PISTOL.get(), 1);
        target.m_6034_(0, 0, 10);
        assertTrue(player.m_146892_().f_82480_ >= target.m_20206_() * 0.75, "the eyes are at the target's head height");

        fire();
        assertEquals(0.0F, target.m_21223_());
    }

    @Test
    void aBlockBetweenStopsTheShotButTheBulletIsSpent() {
        level.m_7731_(new BlockPos(0, 1, 5), Blocks.f_50069_.m_49966_(), 3);
        ItemStack bullets = arm(caltevel.PISTOL.get(), 1);

        assertEquals(InteractionResult.CONSUME, fire());
        assertEquals(20.0F, target.m_21223_());
        assertEquals(0, bullets.m_41613_());
        assertEquals(1, shotsHeard());
    }
}
